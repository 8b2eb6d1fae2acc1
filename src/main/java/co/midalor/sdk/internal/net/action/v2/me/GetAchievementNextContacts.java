/*
 * Builds a GET action with a fixed path, no body and no fields of its own.
 * MeApiController.getAchievementNextContacts hands it to initAction without any query values.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementNextContactsResponseEntity;

/**
 * GET me/activity/contacts: contacts to brag to about the next achievement.
 */
public class GetAchievementNextContacts extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "activity/contacts";

    public GetAchievementNextContacts() {
        super(PATH, ActionMethod.GET, GetAchievementNextContactsResponseEntity.class);
    }
}
