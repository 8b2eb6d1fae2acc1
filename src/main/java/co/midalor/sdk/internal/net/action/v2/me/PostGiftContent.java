/*
 * Posts a prebuilt gift-content entity to the gift/content path. The entity-taking constructor
 * chains to the no-argument one, then wraps the caller's object unchanged. The class is also
 * marked IPendingAction.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostGiftContentRequestEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * POST me/gift/content with {"gift_content": {"source", "num", "ref", "key"}}: attaches a gift type
 * to an external request id.
 */
public class PostGiftContent extends AbsNetworkAction<PostGiftContentRequestEntity> implements IPendingAction {

    private static final String PATH = "gift/content";

    public PostGiftContent() {
        super(PATH, ActionMethod.POST, BaseResponseEntity.class);
    }

    /**
     * Wraps the given entity as is, without copying or checking it, so the caller's object becomes
     * the body.
     */
    public PostGiftContent(PostGiftContentRequestEntity entity) {
        this();
        initEntity(new RequestEntityHolder<PostGiftContentRequestEntity>(entity));
    }
}
