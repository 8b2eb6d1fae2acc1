/*
 * Provides the recommended-applications list, using the Me manager and its cache for a logged-in
 * player and the common manager and its cache otherwise. updateRecommendedApps sets the completion
 * callback and then requests recommendations with 0 and 100; getRecommendedApps reads the cache
 * with the same arguments, so it returns what the matching update stored.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveApplication;
import co.midalor.sdk.core.RavePromotionsManager;
import co.midalor.sdk.internal.dao.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the RavePromotionsManager.
 */
public class RavePromotionsManagerImpl extends RaveCoreSupport implements RavePromotionsManager {
	
	private static final String TAG = "RavePromotionsManager";
	
	public RavePromotionsManagerImpl(Context context) {
		super(context);
	}

	@Override
	public List<RaveApplication> getRecommendedApps() {
		assertInitialized();

		List<Application> apps = null;
		if (MidaLor.isLoggedIn()) {
			apps = MidaLor.getManager().getMeManager().getCache().loadApps(0, 100);
		} else {
			apps = MidaLor.getManager().getCommonManager().getCache().loadApps(0, 100);
		}

		List<RaveApplication> raveApps = new ArrayList<>();

		// A null cache result gives an empty list.
		if (apps != null) {
			for (Application app: apps) {
				raveApps.add(new RaveApplicationImpl(app));
			}
		}

		return raveApps;
	}

	@Override
	public void updateRecommendedApps(RaveCompletionListener listener) {
		assertInitialized();

		if (MidaLor.isLoggedIn()) {
			MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
			MidaLor.getManager().getMeManager().getGameRecommendations(0, 100);
		} else {
			MidaLor.getManager().getCommonManager().setOperationCallback(createCompletionCallback(TAG, listener));
			MidaLor.getManager().getCommonManager().getGameRecommendations(0, 100);
		}
	}
}
