/*
 * Keeps no state of its own. MeApiController.getFeedsByQuery fills its query map with the
 * builder's values and the feed type before passing it to initAction.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetActivitiesByQueryResponseEntity;

/**
 * GET me/activities with the feed query in the query map.
 */
public class GetActivities extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "activities";

    public GetActivities() {
        super(PATH, ActionMethod.GET, GetActivitiesByQueryResponseEntity.class);
    }
}
