/*
 * Posts a gift request built by the caller. The entity constructor chains to the no-argument one
 * for the path, method and response class, then wraps the entity.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.RequestGiftRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.RequestGiftResponseEntity;

/**
 * POST me/gift/request with {"request": {"uuid" or "key", "users": [...]}}.
 */
public class RequestGift extends AbsNetworkAction<RequestGiftRequestEntity> {

    private static final String PATH = "gift/request";

    public RequestGift() {
        super(PATH, ActionMethod.POST, RequestGiftResponseEntity.class);
    }

    /**
     * The entity is passed through unchanged and becomes the request body.
     */
    public RequestGift(RequestGiftRequestEntity entity) {
        this();
        initEntity(new RequestEntityHolder<RequestGiftRequestEntity>(entity));
    }
}
