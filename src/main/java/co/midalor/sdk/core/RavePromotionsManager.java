package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;

import java.util.List;

/**
 * Access point for the applications the Rave server recommends to the player.
 */
public interface RavePromotionsManager {

	/**
	 * Returns the recommended applications cached by the last updateRecommendedApps.
	 */
	public List<RaveApplication> getRecommendedApps();

	/**
	 * Fetches the recommended applications from the Rave server into the cache.
	 */
	public void updateRecommendedApps(RaveCompletionListener completionListener);
}
