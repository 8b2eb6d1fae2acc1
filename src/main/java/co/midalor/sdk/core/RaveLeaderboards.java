/*
 * Forwards a score submission, with its listener, unchanged to MidaLor's static leaderboards
 * manager; this class adds no checks.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;

/**
 * Static shortcuts to the leaderboards manager.
 */
public class RaveLeaderboards {

	public static void submitScore(String leaderboardKey, int score, RaveCompletionListener listener) {
		MidaLor.leaderboardsManager.submitScore(leaderboardKey, score, listener);
	}
}
