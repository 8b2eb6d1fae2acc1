/*
 * Posts a gift send to the gift path. The reply is read as SendGiftResponseEntity, and the
 * caller-built entity is wrapped as the body.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftResponseEntity;

/**
 * POST me/gift with {"gift": {"uuid" or "key", "users": [...]}}.
 */
public class SendGift extends AbsNetworkAction<SendGiftRequestEntity> {

    private static final String PATH = "gift";

    public SendGift() {
        super(PATH, ActionMethod.POST, SendGiftResponseEntity.class);
    }

    /**
     * Chains to the no-argument constructor before wrapping, so the path and method are set first.
     */
    public SendGift(SendGiftRequestEntity entity) {
        this();
        initEntity(new RequestEntityHolder<SendGiftRequestEntity>(entity));
    }
}
