package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetContactsResponseEntity;

/**
 * GET me/contacts: the user's contacts; the query map may narrow them.
 */
public class GetContacts extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "contacts";

    public GetContacts() {
        super(PATH, ActionMethod.GET, GetContactsResponseEntity.class);
    }
}
