/*
 * Implements the achievements API on top of the shared me-manager's cache and the server gateway.
 * The two getters read only the cache and wrap each cached Achievement in RaveAchievementImpl.
 * updateAchievements asks the me-manager to refresh and reports back through the listener.
 * unlockAchievement queues a PUT to the server and then forwards the unlock to any mirror plugins
 * named in settings. Each public method first calls assertInitialized.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveAchievement;
import co.midalor.sdk.core.RaveAchievementsManager;
import co.midalor.sdk.internal.cache.RaveMeCache;
import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RaveAchievementsManagerImpl extends RaveCoreSupport implements
		RaveAchievementsManager {

	private static final String TAG = "RaveAchievementsManager";
	
	private static final String PATH_ME_APPLICATION_ACHIEVEMENTS = "/me/application/achievements/%s";

	public RaveAchievementsManagerImpl(Context context) {
		super(context);
	}

	@Override
	public RaveAchievement getAchievementByKey(String key) {
		assertInitialized();
		
        // Makes no network call; returns null when the cache holds no achievement with this key.
        Achievement a = MidaLor.getManager().getMeManager().getCache().loadAchievementByKey(key);

        if (a != null)
        	return new RaveAchievementImpl(a);
        else
        	return null;
	}

	@Override
	public List<RaveAchievement> getAchievements() {
		assertInitialized();
		
        RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
        // Each cached entry is wrapped in a new RaveAchievementImpl, in a freshly built list.
        List<Achievement> achievements = cache.loadAchievements();
        ArrayList<RaveAchievement> raveAchievements = new ArrayList<RaveAchievement>();
        for (Achievement a : achievements) {
        	raveAchievements.add(new RaveAchievementImpl(a));
        }
        
        return raveAchievements;
	}

	@Override
	public void updateAchievements(RaveCompletionListener listener) {
		assertInitialized();
		
		// The callback is set on the shared me-manager before the fetch starts, so the fetch can
		// report to this listener.
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getAchievements();
	}

	@Override
	public void unlockAchievement(String achievementKey, final RaveCompletionListener listener) {
		assertInitialized();
		
	    // A key of "first_win" gives the path "/me/application/achievements/first_win", sent as a
	    // PUT with a null body.
	    JsonObjectRequest req = getServerGateway().createJSONPUTRequest(String.format(PATH_ME_APPLICATION_ACHIEVEMENTS, achievementKey), null,
	            new RaveServerGateway.RaveServerJSONResponseHandler() {
			
			@Override
			public void onResponse(JSONObject data, RaveException error) {
				// callSafely hands the error to the listener; on success the error is null.
				RaveAchievementsManagerImpl.this.callSafely(TAG, listener, error);
			}
		});
	    req.setRetryPolicy(getPersistentRetryPolicy());
        MidaLor.getManager().getServerGateway().queueRequest(req);
        
        // Mirroring happens right after queueing, without waiting for the server. Plugins get a
        // null listener, so their result is not reported, and plugin keys that cannot be found are
        // logged and skipped.
        List<String> mirrorPlugins = RaveSettings.getAsList(RaveSettings.DataMirror.Achievements);
        if (mirrorPlugins != null) {
        	for (String pk : mirrorPlugins) {
        		RaveConnectPlugin p = (RaveConnectPlugin)MidaLor.authenticationManager.getConnectPlugin(pk);
        		if (p == null) {
        			RaveLog.e(TAG, "Listed mirror plugin for achievements is not found [" + pk + "]");
        		} else {
        			p.mirrorUnlockAchievement(achievementKey, null);
        		}
        	}
        }
	}

}
