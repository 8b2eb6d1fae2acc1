/*
 * Sends the user's Facebook token with the connected flag set. The response is read as
 * FacebookResponseEntity, and errors are read as FacebookErrorEntity. The token constructor chains
 * to the no-argument one before wrapping the body.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookResponseEntity;

/**
 * POST me/facebook with the Facebook access token.
 */
public class PostFacebookToken extends AbsNetworkAction<FacebookEntity> {

    private static final String PATH = "facebook";

    public PostFacebookToken() {
        super(PATH, ActionMethod.POST, FacebookResponseEntity.class, FacebookErrorEntity.class);
    }

    public PostFacebookToken(String token) {
        this();
        FacebookEntity entity = new FacebookEntity();
        entity.setToken(token);
        // Connected is set to true for every token sent through this constructor; nothing here
        // ever sends false.
        entity.setConnected(true);
        initEntity(new RequestEntityHolder<FacebookEntity>(entity));
    }
}
