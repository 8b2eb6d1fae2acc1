/*
 * Presents one stored leaderboard record through the public leaderboard interface. The name, key,
 * description, order, sorter and local standings are read from the wrapped record on each call.
 * Each submit, update and score-list method forwards to the shared leaderboards manager on
 * MidaLor, with this board's key as the first argument and the caller's arguments passed on
 * unchanged.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.core.RaveLeaderboard;
import co.midalor.sdk.core.RaveScore;
import co.midalor.sdk.internal.dao.Leaderboard;

import java.util.List;

/**
 * Implementation of the RaveLeaderboard, wrapping a Leaderboard record. The definition and the
 * local values (high score, positions) are those of the record when it was loaded; the score
 * methods go through the leaderboards manager with this board's key.
 */
public class RaveLeaderboardImpl implements RaveLeaderboard {

	/**
	 * Set only by the constructor. Every getter and every score call reads through it, so a null
	 * record makes each of them throw NullPointerException.
	 */
	private Leaderboard daoLeaderboard;

	public RaveLeaderboardImpl(Leaderboard leaderboard) {
		this.daoLeaderboard = leaderboard;
	}

	@Override
	public String getName() {
		return daoLeaderboard.getName();
	}

	@Override
	public String getKey() {
		return daoLeaderboard.getKey();
	}

	@Override
	public String getDesc() {
		return daoLeaderboard.getDescription();
	}

	@Override
	public boolean isAscending() {
		// A null flag counts as descending. For example, getIsAsc() returning null or FALSE gives
		// false, and only TRUE gives true.
		return Boolean.TRUE.equals(daoLeaderboard.getIsAsc());
	}

	@Override
	public Integer getSorter() {
		return daoLeaderboard.getSorter();
	}

	@Override
	public Integer getHighScore() {
		return daoLeaderboard.getHighScore();
	}

	@Override
	public Integer getGlobalPosition() {
		return daoLeaderboard.getGlobalPosition();
	}

	@Override
	public Integer getFriendsPosition() {
		// The record calls this value the contacts position. It is exposed here under the friends
		// name.
		return daoLeaderboard.getContactsPosition();
	}

	@Override
	public void submitScore(int score, RaveCompletionListener completionListener) {
		// getKey() is read again at every call, so the manager gets the key the record holds at
		// that moment.
		MidaLor.leaderboardsManager.submitScore(getKey(), score, completionListener);
	}

	@Override
	public void updateGlobalScores(int offset, int count, RaveCompletionListener completionListener) {
		MidaLor.leaderboardsManager.updateGlobalScores(getKey(), offset, count, completionListener);
	}

	@Override
	public List<RaveScore> getGlobalScores(int offset, int count) {
		// Returns whatever list the manager gives back for this key, offset and count. Nothing is
		// filtered or copied here.
		return MidaLor.leaderboardsManager.getGlobalScores(getKey(), offset, count);
	}

	@Override
	public void updateFriendsScores(int offset, int count, RaveCompletionListener completionListener) {
		MidaLor.leaderboardsManager.updateFriendsScores(getKey(), offset, count, completionListener);
	}

	@Override
	public List<RaveScore> getFriendsScores(int offset, int count) {
		return MidaLor.leaderboardsManager.getFriendsScores(getKey(), offset, count);
	}

	@Override
	public void updateMyGlobalScores(int count, RaveCompletionListener completionListener) {
		// The "my" variants take only a count and no offset. Their window is chosen by the
		// manager.
		MidaLor.leaderboardsManager.updateMyGlobalScores(getKey(), count, completionListener);
	}

	@Override
	public List<RaveScore> getMyGlobalScores(int count) {
		return MidaLor.leaderboardsManager.getMyGlobalScores(getKey(), count);
	}

	@Override
	public void updateMyFriendsScores(int count, RaveCompletionListener completionListener) {
		MidaLor.leaderboardsManager.updateMyFriendsScores(getKey(), count, completionListener);
	}

	@Override
	public List<RaveScore> getMyFriendsScores(int count) {
		return MidaLor.leaderboardsManager.getMyFriendsScores(getKey(), count);
	}

	@Override
	public void updateMyGlobalScoresAdjacent(int count, RaveCompletionListener completionListener) {
		// The adjacent variants follow the same key-plus-count form as the "my" variants.
		MidaLor.leaderboardsManager.updateMyGlobalScoresAdjacent(getKey(), count, completionListener);
	}

	@Override
	public List<RaveScore> getMyGlobalScoresAdjacent(int count) {
		return MidaLor.leaderboardsManager.getMyGlobalScoresAdjacent(getKey(), count);
	}

	@Override
	public void updateMyFriendsScoresAdjacent(int count, RaveCompletionListener completionListener) {
		MidaLor.leaderboardsManager.updateMyFriendsScoresAdjacent(getKey(), count, completionListener);
	}

	@Override
	public List<RaveScore> getMyFriendsScoresAdjacent(int count) {
		return MidaLor.leaderboardsManager.getMyFriendsScoresAdjacent(getKey(), count);
	}
}
