/*
 * Builds a DELETE action for one achievement and formats the uuid into the path on each getPath
 * call. It implements IPendingAction, so it may be stored while offline and sent later. The uuid
 * is its only state of its own and passes through writeExternal and readExternal for that.
 * MeApiController.deleteAchievement creates it.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DELETE me/achievements/{uuid}: resets one achievement of the user.
 */
public class DeleteAchievement extends AbsNetworkAction<EmptyRequestEntity> implements IPendingAction {

    private static final String PATH = "achievements/%s";

    private String mAchievementUuid;

    public DeleteAchievement() {
        // Empty base path; getPath supplies the real one from the uuid.
        super("", ActionMethod.DELETE, BaseResponseEntity.class);
    }

    public DeleteAchievement(String achievementUuid) {
        this();
        mAchievementUuid = achievementUuid;
    }

    public String getAchievementUuid() {
        return mAchievementUuid;
    }

    @Override
    public String getPath() {
        // For uuid "a1" this gives "achievements/a1"; an unset uuid gives "achievements/null".
        return String.format(PATH, mAchievementUuid);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Read after the base state, in the order writeExternal writes it.
        mAchievementUuid = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mAchievementUuid);
    }
}
