package co.midalor.sdk.internal.core;

import co.midalor.sdk.RaveCompletionListener;

import java.util.Date;

/**
 * RaveCoreLeaderboards
 * 
 * <p>
 * Internal Core Leaderboards interface.
 */
public interface RaveCoreLeaderboards {
	/**
	 * Posts the score to the server with the given time, skipping the login and guest checks of
	 * submitScore.
	 */
	public void submitScoreDirect(String leaderboardKey, int score, Date date, RaveCompletionListener listener);
}
