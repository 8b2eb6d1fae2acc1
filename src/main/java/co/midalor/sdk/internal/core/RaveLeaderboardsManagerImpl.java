/*
 * Serves leaderboard definitions and score pages to callers, pairing each update method, which
 * sets a completion callback on the Me manager and then asks it to fetch from the server, with a
 * get method that reads the same data back from the Me cache. Score pages read from the cache
 * become RaveScoreImpl rows and then pass through injectLocalGlobalScore, which merges the
 * player's locally cached high score into the page and renumbers positions around it. Submitting a
 * score first records it in the local cache, then posts it to the server unless the player is a
 * guest, and mirrors it to any configured connect plugins.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveLeaderboard;
import co.midalor.sdk.core.RaveLeaderboardsManager;
import co.midalor.sdk.core.RaveScore;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.cache.RaveMeCache;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.dao.LeaderboardView;
import co.midalor.sdk.internal.dao.Score;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the RaveLeaderboardsManager.
 */
public class RaveLeaderboardsManagerImpl extends RaveCoreSupport implements RaveLeaderboardsManager, RaveCoreLeaderboards {
	
	private static final String TAG = "RaveLeaderboardsManager";
	/**
	 * Formatted with the leaderboard key to give the POST path for a submitted score.
	 */
	private static final String PATH_ME_APPLICATION_LEADERBOARDS_SCORES = "/me/application/leaderboards/%s/scores";
	
	public RaveLeaderboardsManagerImpl(Context context) {
		super(context);
	}
	
	
	// Leaderboards Definitions and User (Local) Score
	
	@Override
	public void updateLeaderboards(RaveCompletionListener listener) {
		assertInitialized();
		// The callback is set before the fetch starts so that the fetch's outcome reaches this
		// listener; the leaderboards then land in the Me cache that getLeaderboards reads.
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getLeaderboards();
	}
	@Override
	public List<RaveLeaderboard> getLeaderboards() {
		assertInitialized();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		ArrayList<RaveLeaderboard> raveLeaderboards = new ArrayList<>();
		// Reads only the cache, so it reflects the last updateLeaderboards or updateLeaderboard
		// call; each entry is wrapped in a new RaveLeaderboardImpl on every call.
		List<Leaderboard> leaderboards = cache.loadLeaderboards();
		for (Leaderboard l: leaderboards) {
			raveLeaderboards.add(new RaveLeaderboardImpl(l));
		}
		return raveLeaderboards;
	}
	@Override
	public void updateLeaderboard(String key, RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getLeaderboard(key);
	}
	@Override
	public RaveLeaderboard getLeaderboard(String leaderboardKey) {
		assertInitialized();
		List<RaveLeaderboard> lbs = getLeaderboards();
		if (lbs == null) {
			return null;
		}
		// Linear match on key over a freshly built list; a null or unknown key gives null.
		for (RaveLeaderboard lb: lbs) {
			if (lb.getKey().equals(leaderboardKey)) {
				return lb;
			}
		}
		return null;
	}

	@Override
	public void submitScore(String leaderboardKey, int score, RaveCompletionListener listener) {
		assertInitialized();
		// A caller who is not logged in fails at once, and nothing is cached or sent.
		if (!MidaLor.isLoggedIn()) {
			callSafely(TAG, listener, new RaveException("Not logged in"));
			return;
		}
		//Saving to local high scores
		MidaLor.getManager().getMeManager().getCache().saveScoreToLocalLB(leaderboardKey, score);
		// The score is already in the local leaderboard cache, so a guest gets success here
		// without any server request.
		if (MidaLor.isLoggedInAsGuest()) {
			callSafely(TAG, listener, null);
			return;
		}
		// In offline mode the request is queued without the listener and success is reported
		// straight away; otherwise the listener receives the server's answer.
		if (MidaLor.isOfflineMode()) {
			submitScoreDirect(leaderboardKey, score, new Date(), null);
			callSafely(TAG, listener, null);
		} else {
			submitScoreDirect(leaderboardKey, score, new Date(), listener);
		}
	}
	
	
	//Global And Friends Scores (Leaderboards Content)
	
	@Override
	public void submitScoreDirect(String leaderboardKey, int score, Date date, RaveCompletionListener listener) {
		// The body is {"leaderboard": {"score": ..., "timestamp": ...}}, with the date formatted
		// by toServerDate; if building it fails, the listener gets the exception and neither the
		// request nor the mirroring happens.
		JSONObject reqObj;
		try {
			reqObj = new JSONObject().put("leaderboard", new JSONObject()
					.put("score", score)
					.put("timestamp", toServerDate(date)));
		} catch (JSONException e) {
			callSafely(TAG, listener, new RaveException(e));
			return;
		}
		JsonObjectRequest req = getServerGateway().createJSONPOSTRequest(String.format(PATH_ME_APPLICATION_LEADERBOARDS_SCORES, leaderboardKey), reqObj, new RaveServerGateway.RaveServerJSONResponseHandler() {
			@Override
			public void onResponse(JSONObject data, RaveException error) {
				callSafely(TAG, listener, error);
			}
		});
		// Uses the inherited persistent retry policy in place of whatever the request was created
		// with.
		req.setRetryPolicy(getPersistentRetryPolicy());
		MidaLor.getManager().getServerGateway().queueRequest(req);
		
		// Mirroring reads the Leaderboards mirror setting and runs right after queueing, whatever
		// the server later answers. Listed plugins that cannot be found are logged and skipped.
		List<String> pluginNames = RaveSettings.getAsList(RaveSettings.DataMirror.Leaderboards);
		if (pluginNames != null) {
			for (String pluginKeyName: pluginNames) {
				RaveConnectPlugin plugin = (RaveConnectPlugin)MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
				if (plugin == null) {
					RaveLog.e(TAG, "Listed mirror plugin for leaderboards is not found [" + pluginKeyName + "]");
				} else {
					// Mirrors are called with no listener, so their outcome never reaches the
					// caller.
					plugin.mirrorSubmitScore(leaderboardKey, score, null);
				}
			}	
		}
	}
	@Override
	public void updateGlobalScores(String leaderboardKey, int page, int pageSize, RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		// The final false asks for global rows; updateFriendsScores passes true for friends.
		MidaLor.getManager().getMeManager().getLeaderboardScores(leaderboardKey, page, pageSize, false);
	}
	@Override
	public List<RaveScore> getGlobalScores(String leaderboardKey, int page, int pageSize) {
		assertInitialized();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		// Page-based read of the cached global rows; a null view is turned into an empty list by
		// postProcess.
		LeaderboardView view = cache.loadLeaderboardView(leaderboardKey, page, pageSize, null, -1, -1, false);
		return postProcess(leaderboardKey, view);
	}
	@Override
	public void updateFriendsScores(String leaderboardKey, int page, int pageSize, RaveCompletionListener listener) {		
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getLeaderboardScores(leaderboardKey, page, pageSize, true);
	}
	@Override
	public List<RaveScore> getFriendsScores(String leaderboardKey, int page, int pageSize) {
		assertInitialized();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		LeaderboardView view = cache.loadLeaderboardView(leaderboardKey, page, pageSize, null, -1, -1, true);
		return postProcess(leaderboardKey, view);
	}
	@Override
	public void updateMyGlobalScores(String leaderboardKey, int pageSize, RaveCompletionListener listener) {
		assertInitialized();
		String uuid = getCachedRaveID();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		// Guests with a cached high score ask for the rows around that score rather than around
		// their user id; getMyGlobalScores chooses the same way, so it reads back what this call
		// fetched.
		if (MidaLor.isLoggedInAsGuest()) {
			 Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(leaderboardKey);
			 if (highScore != null) {
				 MidaLor.getManager().getMeManager().getLeaderboardScoresForScore(leaderboardKey, highScore, pageSize);
			 } else {
				 MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(leaderboardKey, uuid, pageSize, false);
			 }
		} else {
			 MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(leaderboardKey, uuid, pageSize, false);
		}
	}
	@Override
	public List<RaveScore> getMyGlobalScores(String leaderboardKey, int pageSize) {
		assertInitialized();
		String uuid = getCachedRaveID();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		LeaderboardView view = null;
		if (MidaLor.isLoggedInAsGuest()) {
			 Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(leaderboardKey);
			 if (highScore != null) {
				 view = cache.loadLeaderboardView(leaderboardKey, -1, pageSize, null, highScore, -1, false);
			 } else {
				 view = cache.loadLeaderboardView(leaderboardKey, -1, pageSize, uuid, -1, -1, false);
			 }
		} else {
			view = cache.loadLeaderboardView(leaderboardKey, -1, pageSize, uuid, -1, -1, false);
		}
		return postProcess(leaderboardKey, view);
	}	
	@Override
	public void updateMyFriendsScores(String leaderboardKey, int pageSize, RaveCompletionListener listener) {
		assertInitialized();
		String uuid = getCachedRaveID();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		// Friends rows are always queried by user id, even for guests.
		MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(leaderboardKey, uuid, pageSize, true);
	}
	@Override
	public List<RaveScore> getMyFriendsScores(String leaderboardKey, int pageSize) {
		assertInitialized();
		String uuid = getCachedRaveID();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		LeaderboardView view = cache.loadLeaderboardView(leaderboardKey, -1, pageSize, uuid, -1, -1, true);
		return postProcess(leaderboardKey, view);
	}
	@Override
	public void updateMyGlobalScoresAdjacent(String leaderboardKey, int adjacent, RaveCompletionListener listener) {
		assertInitialized();
		String uuid = getCachedRaveID();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		// Same guest rule as updateMyGlobalScores, with a count of neighbouring rows in place of a
		// page size.
		if (MidaLor.isLoggedInAsGuest()) {
			 Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(leaderboardKey);
			 if (highScore != null) {
				 MidaLor.getManager().getMeManager().getLeaderboardScoresForScoreAdjacent(leaderboardKey, highScore, adjacent);
			 } else {
				 MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(leaderboardKey, uuid, adjacent, false);
			 }
		} else {
			MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(leaderboardKey, uuid, adjacent, false);
		}
	}
	@Override
	public List<RaveScore> getMyGlobalScoresAdjacent(String leaderboardKey, int adjacent) {
		assertInitialized();
		String uuid = getCachedRaveID();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		LeaderboardView view = null;
		if (MidaLor.isLoggedInAsGuest()) {
			 Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(leaderboardKey);
			 if (highScore != null) {
				 view = cache.loadLeaderboardView(leaderboardKey, -1, -1, null, highScore, adjacent, false);
			 } else {
				 view = cache.loadLeaderboardView(leaderboardKey, -1, -1, uuid, -1, adjacent, false);
			 }
		} else {
			view = cache.loadLeaderboardView(leaderboardKey, -1, -1, uuid, -1, adjacent, false);
		}
		return postProcess(leaderboardKey, view);
	}
	@Override
	public void updateMyFriendsScoresAdjacent(String leaderboardKey, int adjacent, RaveCompletionListener listener) {
		assertInitialized();
		String uuid = getCachedRaveID();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(leaderboardKey, uuid, adjacent, true);
	}
	@Override
	public List<RaveScore> getMyFriendsScoresAdjacent(String leaderboardKey, int adjacent) {
		assertInitialized();
		String uuid = getCachedRaveID();
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		LeaderboardView view = cache.loadLeaderboardView(leaderboardKey, -1, -1, uuid, -1, adjacent, true);
		return postProcess(leaderboardKey, view);
	}

	
	//DAO to Rave Conversion and Postprocessing
	
	private List<RaveScore> postProcess(String leaderboardKey, LeaderboardView view) {
		List<RaveScore> scores;
		// A null view gives an empty list, and injectLocalGlobalScore leaves it empty because it
		// finds no rows and no own row to replace.
		if (view != null) {
			scores = convert(view.getScoreList());
		} else {
			scores = new ArrayList<RaveScore>();
		}
		
		injectLocalGlobalScore(leaderboardKey, view, scores);
		
		return scores;
	}
	private List<RaveScore> convert(List<Score> scores) {
		// A null list gives an empty list; every row is a RaveScoreImpl, which removeScore and
		// injectScore rely on when they cast.
		ArrayList<RaveScore> raveScores = new ArrayList<>(scores == null ? 0 : scores.size());
		if (scores != null) {
			for (Score s: scores) {
				raveScores.add(new RaveScoreImpl(s));
			}	
		}
		return raveScores;
	}
	/**
	 * True when left ranks at or above right: lower wins on ascending boards, higher otherwise,
	 * and ties count as better. Example: descending, 80 vs 80 gives true; ascending, 90 vs 80
	 * gives false.
	 */
	private boolean scoreIsBetter(boolean ascending, int left, int right) {
		if (ascending) {
			return right >= left;
		} else {
			return left >= right;
		}
	}
	/**
	 * Edits the page list in place; nothing changes when the leaderboard is not cached or has no
	 * local high score.
	 */
	private void injectLocalGlobalScore(String leaderboardKey, LeaderboardView view, List<RaveScore> scores) {
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		Leaderboard lb = cache.loadLeaderboardByKey(leaderboardKey);
		String myRaveId = this.getCachedRaveID();
		
		if (MidaLor.isLoggedInAsGuest()) {
			// Guest rows are matched, and built by createFakeScore, with this fixed id instead of
			// the cached id.
			myRaveId = "00000000000000000000000000000000";
		}			
		
		if (lb != null) {
			Integer localScore = lb.getHighScore();
			
			if (localScore != null) {
				int highScore = 0;
				Integer myScoreInView = null;
				int myScoreInViewIdx = -1;
				
				int idx = 0;
				boolean inject = false;
				boolean removedOnPage = false;
				
				// highScore starts at 0 for descending boards and Integer.MAX_VALUE for ascending,
				// and follows the best row as the loop runs; on an empty page it keeps that start
				// value.
				boolean isAscending = lb.getIsAsc();
				if (isAscending) {
					highScore = Integer.MAX_VALUE;
				}
				
				for (RaveScore s: scores) {
					if (scoreIsBetter(isAscending, s.getScore(), highScore)) {
						highScore = s.getScore();
					}
					// If the player's id appears more than once, the last matching row is the one
					// kept.
					if (s.getUserRaveId().equals(myRaveId)) {
						myScoreInView = s.getScore();
						myScoreInViewIdx = idx;
					}
					++idx;
				}
				
				int firstPosition = 0;
				int myPositionInView = 0;
				if (myScoreInView != null) {
					// The own row is replaced only when the local score is at least as good; the
					// page's first position and the row's position are saved first because
					// removeScore renumbers later rows. Example: rows at 11, 12, 13 with the own
					// row at 12 leave 11, 12.
					if (scoreIsBetter(isAscending, localScore, myScoreInView) ) {
						firstPosition = scores.get(0).getPosition();
						myPositionInView = scores.get(myScoreInViewIdx).getPosition();
						//injecting over local user
						removeScore(myScoreInViewIdx, scores);
						inject = true;
						removedOnPage = true;
					}
				}
				if (MidaLor.isLoggedInAsGuest()) {
					//forcing to inject, since can't be local user on page
					inject = true;
				}
				if (inject) {
					// A null view, a missing page number or any page but 1 takes the search
					// branch, as does a local score that falls short of the page's best.
					if (view == null || view.getQPage() == null || view.getQPage() != 1 || !scoreIsBetter(isAscending, localScore, highScore)) {
						//not page 1, or local score doesn't beat the top score on the page
						int index = 0;
						int lastScore = 0;
						int position = 0;
						boolean injectBetween = false;
						// Finds the first row after index 0 where the local score is worse than
						// the previous row but at least as good as this one; the local row then
						// takes this row's index and position. Example, descending 100 (11), 80
						// (12), 60 (13) with local 70: the break comes at index 2, so 70 goes in
						// at 13 and 60 moves to 14.
						for (RaveScore s: scores) {
							position = s.getPosition();
							if (index > 0) {
								if (!scoreIsBetter(isAscending, localScore, lastScore) && scoreIsBetter(isAscending, localScore, s.getScore())) {
									injectBetween = true;
									break;
								}
							}
							lastScore = s.getScore();
							++index;
						}
						// When neither case holds, as for a guest whose score fits no gap on the
						// page, the page is left unchanged.
						if (injectBetween) {
							// A full page drops its last row so the page keeps its requested size
							// after the insert. Adjacent views have no page size (-1).
							boolean removeLast = view.getQPageSize() > 0 && scores.size() >= view.getQPageSize();
							injectScore(localScore, position, scores, index, removeLast);
							
						} else if (removedOnPage) {
							// Off page 1 the player keeps the place the page gives: the own row's
							// place for an unchanged score, else the page's first place.
							if (localScore.equals(myScoreInView)) {
								injectScore(localScore, myPositionInView, scores, myScoreInViewIdx, false);
							} else if (scoreIsBetter(isAscending, localScore, highScore)) {
								injectScore(localScore, firstPosition, scores, 0, false);
							} else {
								// The loop ran to the end here, so index is the list size and
								// position is the last row's, and the local row is appended one
								// place after it.
								injectScore(localScore, position + 1, scores, index, false);
							}
						}						
					} else {				
						//it is page 1 and the local score is the best, so it should be first
						boolean removeLast = !removedOnPage && view.getQPageSize() > 0 && scores.size() >= view.getQPageSize();
						// injectScore pushes every other row down one place; if the own row was
						// removed there is room, so nothing is trimmed.
						injectScore(localScore, 1, scores, 0, removeLast);
					}
				}
			}
		}
	}	
	/**
	 * Moves each later row up one place before removing the row, so positions stay consecutive;
	 * rows before it keep theirs.
	 */
	private void removeScore(int index, List<RaveScore> scores) {
		for (int i = index + 1; i < scores.size(); ++i) {
			RaveScore s = scores.get(i);
			((RaveScoreImpl)s).overridePosition(s.getPosition() - 1);
		}	
		scores.remove(index);
	}	
	/**
	 * Moves rows from index onward down one place, inserts the new row at index with the given
	 * position, and with removeLast drops the final row to keep the length. Example: positions 5,
	 * 6, 7, inserting at index 1 as 6, give 5, 6, 7, 8, or 5, 6, 7 when trimmed.
	 */
	private void injectScore(Integer score, Integer position, List<RaveScore> scores, int index, boolean removeLast) {
		for (int i = index; i < scores.size(); ++i) {
			RaveScore s = scores.get(i);
			((RaveScoreImpl)s).overridePosition(s.getPosition() + 1);
		}			
		scores.add(index, createFakeScore(score, position));
		if (removeLast) {
			scores.remove(scores.size() - 1);
		}
	}	
	/**
	 * Builds the local player's row: guests get the fixed id, the name "Guest" and an empty
	 * picture; a logged-in user their current profile; otherwise the cached meta-user id and name.
	 * Both Long fields are -1.
	 */
	private RaveScore createFakeScore(int score, int position) {
		
		if (MidaLor.isLoggedInAsGuest()) {
			return new RaveScoreImpl( new Score(Long.valueOf(-1), "00000000000000000000000000000000", "Guest", "", score, position, Long.valueOf(-1)));
		}
		RaveUser currentUser = MidaLor.getCurrentUser();
		if (currentUser != null) {
			return new RaveScoreImpl( new Score(Long.valueOf(-1), currentUser.getRaveId(), currentUser.getDisplayName(), currentUser.getPictureURL(), score, position, Long.valueOf(-1)));
		}
		return new RaveScoreImpl( new Score(Long.valueOf(-1), getCachedRaveID(), getCachedDisplayName(), "", score, position, Long.valueOf(-1)));
	}	
	
	
	//Local Score Helpers
	
	@Override
	public Integer getHighScore(String leaderboardKey) {
		// These three getters each read one field of the cached leaderboard and return null when
		// the key is not in the cache.
		assertInitialized();
		RaveLeaderboard leaderboard = getLeaderboard(leaderboardKey);
		if (leaderboard != null) {
			return leaderboard.getHighScore();
		}
		return null;
	}
	@Override
	public Integer getGlobalPosition(String leaderboardKey) {
		assertInitialized();
		RaveLeaderboard leaderboard = getLeaderboard(leaderboardKey);
		if (leaderboard != null) {
			return leaderboard.getGlobalPosition();
		}
		return null;
	}
	@Override
	public Integer getFriendsPosition(String leaderboardKey) {
		assertInitialized();
		RaveLeaderboard leaderboard = getLeaderboard(leaderboardKey);
		if (leaderboard != null) {
			return leaderboard.getFriendsPosition();
		}
		return null;
	}
	
	
	//Cache Access 
	
	private String getCachedRaveID() {
		RaveCoreAuthentication authenticationManager = (RaveCoreAuthentication)MidaLor.authenticationManager;
		RaveMetaUser metaUser = authenticationManager.getMetaUser();
		// Null when the authentication manager holds no meta user; the cast requires that manager
		// to be a RaveCoreAuthentication.
		return metaUser == null ? null : metaUser.getRaveId();
	}
	private String getCachedDisplayName() {
		RaveCoreAuthentication authenticationManager = (RaveCoreAuthentication)MidaLor.authenticationManager;
		RaveMetaUser metaUser = authenticationManager.getMetaUser();
		return metaUser == null ? null : metaUser.getDisplayName();
	}
	
}
