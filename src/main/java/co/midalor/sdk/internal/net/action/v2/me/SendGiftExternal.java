/*
 * Posts an external gift to the gift/external path. The reply is read as
 * SendGiftExternalResponseEntity. The entity constructor chains to the no-argument constructor,
 * then wraps the caller's entity unchanged.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftExternalRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftExternalResponseEntity;

/**
 * POST me/gift/external with {"external_gift": {"key", "facebook_uids", "gplus_uids"}}.
 */
public class SendGiftExternal extends AbsNetworkAction<SendGiftExternalRequestEntity> {

    private static final String PATH = "gift/external";

    public SendGiftExternal() {
        super(PATH, ActionMethod.POST, SendGiftExternalResponseEntity.class);
    }

    /**
     * Calls this() first, so the request settings exist before the body is attached.
     */
    public SendGiftExternal(SendGiftExternalRequestEntity entity) {
        this();
        initEntity(new RequestEntityHolder<SendGiftExternalRequestEntity>(entity));
    }
}
