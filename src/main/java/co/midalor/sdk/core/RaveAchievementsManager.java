/*
 * Declares achievement access: synchronous getters for the list and for lookup by key, and
 * asynchronous update and unlock calls that report through a RaveCompletionListener.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;

import java.util.List;

public interface RaveAchievementsManager {

    public List<RaveAchievement> getAchievements();

    public void updateAchievements(RaveCompletionListener completionListener);

    public RaveAchievement getAchievementByKey(String achievementKey);

    public void unlockAchievement(String achievementKey,
            RaveCompletionListener completionListener);
}
