/*
 * Builds a GET action with the fixed path "requests", no body and no fields.
 * MeApiController.getGiftRequests sends it without any query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftRequestsResponseEntity;

/**
 * GET me/requests: the gift requests the user received.
 */
public class GetGiftRequests extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "requests";

    public GetGiftRequests() {
        super(PATH, ActionMethod.GET, GetGiftRequestsResponseEntity.class);
    }
}
