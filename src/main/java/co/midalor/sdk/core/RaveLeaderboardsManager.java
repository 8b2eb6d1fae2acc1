package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;

import java.util.List;

/**
 * Keyed counterpart of RaveLeaderboard, where every method first names the leaderboard by key.
 */
public interface RaveLeaderboardsManager {
	/**
	 * Method to get leaderboard object by key
	 * @param key Key by which to get the leaderboard we're looking for
	 * @return RaveLeaderBoard leaderboard object
	 */
	public RaveLeaderboard getLeaderboard(String key);
	/**
	 * The boxed Integer results may be null and must be checked before unboxing.
	 */
	public Integer getHighScore(String key);
	public Integer getGlobalPosition(String key);
	public Integer getFriendsPosition(String key);
	public List<RaveLeaderboard> getLeaderboards();
	public void updateLeaderboards(RaveCompletionListener completionListener);
	public void updateLeaderboard(String key, RaveCompletionListener completionListener);
    /**
     * Method for submitting score to a leaderboard identified by key
     * @param leaderboard String key of the leaderboard
     * @param score int score to submit
     * @param completionListener RaveCompletionListener callback listener
     */
	public void submitScore(String leaderboard, int score, RaveCompletionListener completionListener);
	
	/**
	 * The same offset and count pairing applies to the keyed update* and get* methods as to
	 * RaveLeaderboard.
	 */
	public void updateGlobalScores(String key,int offset, int count, RaveCompletionListener completionListener);
	public List<RaveScore> getGlobalScores(String key,int offset,int count);
	public void updateFriendsScores(String key,int offset, int count, RaveCompletionListener completionListener);
	public List<RaveScore> getFriendsScores(String key,int offset, int count);
	public void updateMyGlobalScores(String key,int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyGlobalScores(String key,int count);
	public void updateMyFriendsScores(String key,int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyFriendsScores(String key,int count);
	public void updateMyGlobalScoresAdjacent(String key,int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyGlobalScoresAdjacent(String key,int count);
	public void updateMyFriendsScoresAdjacent(String key,int count, RaveCompletionListener completionListener);
	public List<RaveScore> getMyFriendsScoresAdjacent(String key,int count);
}
