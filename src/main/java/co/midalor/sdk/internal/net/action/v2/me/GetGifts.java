/*
 * Builds a GET action with the fixed path "gift" and no body or fields. MeApiController.getGifts
 * sends it without query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftsResponseEntity;

/**
 * GET me/gift: the gifts the user received.
 */
public class GetGifts extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "gift";

    public GetGifts() {
        super(PATH, ActionMethod.GET, GetGiftsResponseEntity.class);
    }
}
