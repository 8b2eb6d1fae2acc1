/*
 * Builds a GET action with a fixed path and no body or fields of its own.
 * MeApiController.getLeaderboards sends it without any query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;

/**
 * GET me/leaderboards: the application's leaderboards with the user's positions.
 */
public class GetLeaderboards extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "leaderboards";

    public GetLeaderboards() {
        super(PATH, ActionMethod.GET, GetLeaderboardsResponseEntity.class);
    }
}
