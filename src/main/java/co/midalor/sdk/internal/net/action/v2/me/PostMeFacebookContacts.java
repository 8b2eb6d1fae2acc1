/*
 * Sends a Facebook token, with connected set to true, to the Facebook contacts path. The body is
 * built the same way as in PostFacebookToken, but the reply is read as
 * PostMeFacebookContactsResponseEntity. Errors use FacebookErrorEntity.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostMeFacebookContactsResponseEntity;

/**
 * POST me/contacts/facebook with the Facebook token: adds the user's Facebook friends as contacts.
 */
public class PostMeFacebookContacts extends AbsNetworkAction<FacebookEntity> {

    private static final String PATH = "contacts/facebook";

    public PostMeFacebookContacts() {
        // The response class differs from PostFacebookToken even though the request body has the
        // same shape.
        super(PATH, ActionMethod.POST, PostMeFacebookContactsResponseEntity.class, FacebookErrorEntity.class);
    }

    public PostMeFacebookContacts(String token) {
        this();
        FacebookEntity entity = new FacebookEntity();
        entity.setToken(token);
        entity.setConnected(true);
        initEntity(new RequestEntityHolder<FacebookEntity>(entity));
    }
}
