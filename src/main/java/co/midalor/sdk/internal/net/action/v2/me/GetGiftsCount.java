/*
 * Builds a GET action with the fixed path "gift/count" and no body or fields.
 * MeApiController.getGiftsCount sends it without query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftsCountResponseEntity;

/**
 * GET me/gift/count: how many gifts the user has.
 */
public class GetGiftsCount extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "gift/count";

    public GetGiftsCount() {
        super(PATH, ActionMethod.GET, GetGiftsCountResponseEntity.class);
    }
}
