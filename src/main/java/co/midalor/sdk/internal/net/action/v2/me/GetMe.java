/*
 * Builds a GET action with no body. Its empty path leaves the request at the controller's own
 * segment; MeApiController.getMe sends it.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetMeResponseEntity;

/**
 * GET me: the current user.
 */
public class GetMe extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "";

    public GetMe() {
        super(PATH, ActionMethod.GET, GetMeResponseEntity.class);
    }
}
