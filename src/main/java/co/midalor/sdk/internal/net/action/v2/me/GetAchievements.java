/*
 * Builds a GET action with a fixed path and no body or fields; MeApiController.getAchievements
 * sends it. Its simple name is the same as that of the application-level GetAchievements in the
 * parent package.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementsResponseEntity;

/**
 * GET me/achievements: the application's achievements with the user's progress.
 */
public class GetAchievements extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "achievements";

    public GetAchievements() {
        super(PATH, ActionMethod.GET, GetAchievementsResponseEntity.class);
    }
}
