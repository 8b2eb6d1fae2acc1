package co.midalor.sdk.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.util.logger.RaveLog;

/**
 * Decides when the local user cache is cleared. It remembers, across runs, which user the cached
 * data belongs to: data of another user is dropped as soon as a different user is known, and
 * everything is dropped on logout.
 */
public class RaveCachePolicy {

    private static final String TAG = "RaveCachePolicy";

    private static final String PREFS_NAME = "RaveCachePolicy";
    private static final String KEY_CACHE_OWNER = "cacheOwner";

    private final SharedPreferences prefs;

    public RaveCachePolicy(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getCurrentRaveId() {
        if (!(MidaLor.authenticationManager instanceof RaveCoreAuthentication)) {
            return null;
        }
        RaveMetaUser metaUser = ((RaveCoreAuthentication) MidaLor.authenticationManager).getMetaUser();
        return metaUser == null ? null : metaUser.getRaveId();
    }

    private static RaveMeCache getCache() {
        return RaveSystemManager.getInstance().getMeManager().getCache();
    }

    private String getCacheOwner() {
        return prefs.getString(KEY_CACHE_OWNER, null);
    }

    private void setCacheOwner(String raveId) {
        prefs.edit().putString(KEY_CACHE_OWNER, raveId).commit();
    }

    /**
     * Drops the cached data of any user other than the current one, then records the current user
     * as owner. Does nothing while no user is known.
     */
    private void checkOwner() {
        String current = getCurrentRaveId();
        if (current == null) {
            return;
        }
        String owner = getCacheOwner();
        if (owner != null && !owner.equals(current)) {
            RaveLog.d(TAG, "Cache belongs to " + owner + ", clearing it for " + current);
            getCache().clearExcept(current);
        }
        setCacheOwner(current);
    }

    /**
     * On start the stored user may have changed while the SDK was not running.
     */
    public void onRaveInit() {
        checkOwner();
    }

    public void onLogin() {
        checkOwner();
    }

    /**
     * After logout nothing cached belongs to anyone any more.
     */
    public void onLogout() {
        RaveLog.d(TAG, "Logout, clearing the cache");
        getCache().clear();
        setCacheOwner(null);
    }

    /**
     * A different user is now current: everything cached for the previous one goes, and the
     * current user's own record stays.
     */
    public void resetForNewUser() {
        String current = getCurrentRaveId();
        RaveLog.d(TAG, "New user " + current + ", clearing the cache");
        getCache().clearExcept(current);
        setCacheOwner(current);
    }
}
