/*
 * Builds a GET action with a fixed path and no body or fields; MeApiController.getFacebookContacts
 * sends it.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetFacebookContactsResponseEntity;

/**
 * GET me/contacts/facebook: the user's Facebook friends known to the server.
 */
public class GetFacebookContacts extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "contacts/facebook";

    public GetFacebookContacts() {
        // Names FacebookErrorEntity as the class an error reply is read into, in place of a
        // general error entity.
        super(PATH, ActionMethod.GET, GetFacebookContactsResponseEntity.class, FacebookErrorEntity.class);
    }
}
