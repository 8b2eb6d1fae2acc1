/*
 * Builds a GET action with a fixed path and no body or fields of its own.
 * MeApiController.getNextAchievement sends it without any query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetNextAchievementResponseEntity;

/**
 * GET me/nextachievement: the achievement the user is closest to.
 */
public class GetNextAchievement extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "nextachievement";

    public GetNextAchievement() {
        super(PATH, ActionMethod.GET, GetNextAchievementResponseEntity.class);
    }
}
