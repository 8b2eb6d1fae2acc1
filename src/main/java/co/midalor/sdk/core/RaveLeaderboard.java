/*
 * Declares one leaderboard: its metadata, the player's high score and positions, and score
 * submission. Score data comes in pairs: an update method refreshes a set of scores
 * asynchronously, and a getter with the same range arguments returns them as a List of RaveScore.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;

import java.util.List;

public interface RaveLeaderboard {
	
	public String getName();
	public String getKey();
	public String getDesc();
	public boolean isAscending();
	public Integer getSorter();
	public Integer getHighScore();
	public Integer getGlobalPosition();
	public Integer getFriendsPosition();
	public void submitScore(int score, RaveCompletionListener completionListener);
	/**
	 * The global and friends ranges take an offset and a count, while the My and Adjacent variants
	 * take only a count.
	 */
	public void updateGlobalScores(int offset, int count, RaveCompletionListener completionListener);
	public List<RaveScore> getGlobalScores(int offset, int count);
	public void updateFriendsScores(int offset, int count, RaveCompletionListener completionListener);
	public List<RaveScore> getFriendsScores(int offset, int count);
	public void updateMyGlobalScores(int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyGlobalScores(int count);
	public void updateMyFriendsScores(int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyFriendsScores(int count);
	public void updateMyGlobalScoresAdjacent(int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyGlobalScoresAdjacent(int count);
	public void updateMyFriendsScoresAdjacent(int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyFriendsScoresAdjacent(int count);

}
