/*
 * Keeps a local database copy of one player's data, built on the greenDAO session from the
 * mediator: users and friends, the sources and app links of friends, achievements, leaderboards
 * with cached score pages, gifts, gift requests and apps. Most save methods reconcile rather than
 * append: they look up rows by a natural key (uuid or leaderboard key), reuse that row's id so
 * insertOrReplace or update overwrites it, and then delete cached rows that the new list no longer
 * holds. Leaderboard score pages are stored as view rows keyed by every query parameter, so
 * loadLeaderboardView only finds what saveLeaderboardView stored under the same values. Friend
 * data spans three tables that must change together: USER rows with the friend kind, ContactSource
 * rows joined by the user's uuid, and USER_APPLICATION rows joined by the user's row id.
 */
package co.midalor.sdk.internal.cache;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveLeaderboards;
import co.midalor.sdk.internal.RaveSessionMediator;
import co.midalor.sdk.internal.core.RaveContactImpl;
import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.dao.AchievementDao;
import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.dao.ApplicationDao;
import co.midalor.sdk.internal.dao.ContactSource;
import co.midalor.sdk.internal.dao.ContactSourceDao;
import co.midalor.sdk.internal.dao.DaoSession;
import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.dao.GiftDao;
import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.dao.GiftRequestDao;
import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.dao.LeaderboardDao;
import co.midalor.sdk.internal.dao.LeaderboardView;
import co.midalor.sdk.internal.dao.LeaderboardViewDao;
import co.midalor.sdk.internal.dao.Resources;
import co.midalor.sdk.internal.dao.ResourcesDao;
import co.midalor.sdk.internal.dao.Score;
import co.midalor.sdk.internal.dao.ScoreDao;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.dao.UserApplication;
import co.midalor.sdk.internal.dao.UserApplicationDao;
import co.midalor.sdk.internal.dao.UserDao;
import co.midalor.sdk.internal.net.action.v2.enums.UserKind;
import co.midalor.sdk.internal.net.action.v2.me.GetLeaderboardScores;
import co.midalor.sdk.internal.net.action.v2.me.pojo.Contact;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookContact;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;
import co.midalor.util.logger.RaveLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RaveMeCache {

    /**
     * Log tag used by every RaveLog call in this class.
     */
    private static final String TAG = "RaveMeCache";

    /**
     * Marker for an unset query value; it equals the -1 that saveLeaderboardView stores for page,
     * page size, adjacent or score when the query map lacks that entry.
     */
    public static final int NOT_SPECIFIED = -1;

    /**
     * Every DAO getter below asks the mediator for its session on each call, so no DAO is held by
     * this class.
     */
    private RaveSessionMediator mMediator;

    public RaveMeCache(RaveSessionMediator mediator) {
        mMediator = mediator;
    }

    private UserDao getUserDao() {
        return mMediator.getDaoSession().getUserDao();
    }

    /**
     * The uuid decides whether this is an insert or a replace. Copying the cached row id makes
     * insertOrReplace overwrite that row instead of adding a second row with the same uuid. The
     * cached third-party id wins over whatever the caller's user holds, so saving a fresh server
     * user keeps a token stored earlier. The kind is stored as the enum ordinal, which
     * loadContacts and the friend queries compare against.
     */
    public void saveUser(UserKind kind, User user) {
        RaveLog.d(TAG, "Saving user (" + kind + ") [" + user.getUuid() + "]");
        User cachedUser = loadUserByUuid(user.getUuid());
        if (cachedUser != null) {
            RaveLog.d(TAG, "Found cached user " + cachedUser.getId());
            user.setId(cachedUser.getId());
            user.setThirdPartyId(cachedUser.getThirdPartyId());
        }
        user.setKind(kind.ordinal());
        getUserDao().insertOrReplace(user);
    }

    /**
     * Unlike saveUser, only six profile fields are copied onto an existing row, so kind, id and
     * third-party id on that row stay as they were. With no cached row the user is inserted as
     * given, kind included.
     */
    public void saveUserPartial(User user) {
        RaveLog.d(TAG, "Saving user (partial) " + user.getUuid());
        User cachedUser = loadUserByUuid(user.getUuid());
        if (cachedUser != null) {
            cachedUser.setUuid(user.getUuid());
            cachedUser.setUsername(user.getUsername());
            cachedUser.setName(user.getName());
            cachedUser.setDisplayName(user.getDisplayName());
            cachedUser.setUsernameState(user.getUsernameState());
            cachedUser.setPImageUrl(user.getPImageUrl());
            // update() works on the cached entity itself, which was loaded through the DAO and so
            // is tied to the session.
            cachedUser.update();
        }
        else {
            getUserDao().insert(user);
        }
    }

    /**
     * Does nothing beyond a warning when the uuid is not cached. Otherwise the token is written
     * and the user is saved as ACTIVE kind, so this also changes the kind of that user row.
     */
    public void saveUserThirdPartyToken(String uuid, String token) {
        User u = loadUserByUuid(uuid);
        if (u == null) {
            RaveLog.w(TAG, "No user found for " + uuid);
        }
        else {
            u.setThirdPartyId(token);
            saveUser(UserKind.ACTIVE, u);
        }
    }

    /**
     * A null uuid gives null rather than running a query, and loadUserByUuid turns that into a
     * null user.
     */
    private List<User> loadUserListByUuid(String uuid) {
        if (uuid == null) {
            return null;
        }
        return getUserDao().queryBuilder().where(UserDao.Properties.Uuid.eq(uuid)).build().list();
    }

    /**
     * Returns the first row with this uuid, or null when there is none or the uuid is null.
     */
    public User loadUserByUuid(String uuid) {
        List<User> userList = loadUserListByUuid(uuid);
        if (userList != null && userList.size() >= 1) {
            return userList.get(0);
        }
        else {
            return null;
        }
    }
    
    
    private AchievementDao getAchievementDao() {
    	return mMediator.getDaoSession().getAchievementDao();
    }
    
    /**
     * With delete set, the cache is made to hold exactly the given keys. For example, with A and B
     * cached and B and C given, A is deleted, B is updated in place and C is inserted. With delete
     * false, nothing is removed and only updates and inserts run. Matching uses the key, not the
     * uuid, so a changed uuid for the same key is written onto the existing row.
     */
    public void saveAchievements(List<Achievement> achievements, boolean delete) {
    	// Snapshot taken before any change. Deleted rows stay in this list, but their keys are
    	// absent from the new list, so the update loop never picks them.
    	List<Achievement> currentAchievements = getAchievementDao().loadAll();

    	if (delete) {
    		// First remove from the local cache, any of the achievements that did not arrive in the response
    		Iterator<Achievement> it = currentAchievements.iterator();
    		while (it.hasNext()) {
    			Achievement achievement = it.next();
    			boolean found = false;
    			for (Achievement otherAchiev : achievements) {
    				if (achievement.getKey().equals(otherAchiev.getKey())) {
    					// we will update it below
    					found = true;
    					break;
    				}
    			}
    			if (found == false) {
    				// delete it
    				RaveLog.d(TAG, "Deleting achievement from cache " + achievement.getKey());
    				getAchievementDao().delete(achievement);
    			}
    		}
    	}
    	
    	// now update all of the values in the db that currently exist there,
    	// and insert those that don't
    	for (Achievement achiev : achievements) {
    		Achievement current = null;
    		for (Achievement currentAchiev : currentAchievements) {
    			if (achiev.getKey().equals(currentAchiev.getKey())) {
    				current = currentAchiev;
    				break;
    			}
    		}

    		if (current != null) {
    			current.setName(achiev.getName());
    			current.setDescription(achiev.getDescription());
    			current.setSorter(achiev.getSorter());
    			current.setUnlocked(achiev.getUnlocked());
    			current.setImageUrl(achiev.getImageUrl());
    			current.setUuid(achiev.getUuid());
    			// Key is not copied, since the match was made on it, and the row keeps its id.
    			getAchievementDao().update(current);
    		}
    		else {
    			// A key not cached before is inserted as is. A key that appears twice in the given
    			// list is inserted once and then still inserted again, because the snapshot is not
    			// refreshed.
    			getAchievementDao().insert(achiev);
    		}
    	}
    }
    
    /**
     * Replaces by primary key, so the caller's entity must carry the row id for an existing row to
     * be overwritten.
     */
    public void updateAchievement(Achievement achievement) {
    	getAchievementDao().insertOrReplace(achievement);
    }
    
    /**
     * Looks up by uuid; an unknown uuid is a no-op.
     */
    public void deleteAchievement(String achievementUuid) {
    	Achievement a = loadAchievementByUuid(achievementUuid);
    	if (a != null) {
    		getAchievementDao().delete(a);
    	}
    }

    public List<Achievement> loadAchievements() {
    	return getAchievementDao().queryBuilder().build().list();
    }
    
    /**
     * Filters on the stored unlocked flag, giving either only the unlocked or only the locked
     * achievements.
     */
    public List<Achievement> loadAchievements(boolean unlocked) {
    	return getAchievementDao().queryBuilder().where(AchievementDao.Properties.Unlocked.eq(unlocked)).build().list();
    }
    
    /**
     * First match by key, or null when no row has it.
     */
    public Achievement loadAchievementByKey(String key) {
    	List<Achievement> achList = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Key.eq(key)).list();
    	if (achList != null && achList.size() >= 1) {
    		return achList.get(0);
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * First match by uuid, or null when no row has it.
     */
    public Achievement loadAchievementByUuid(String achievementUuid) {
    	List<Achievement> achList = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Uuid.eq(achievementUuid)).list();
    	if (achList != null && achList.size() >= 1) {
    		return achList.get(0);
    	}
    	else {
    		return null;
    	}
    }
    
    private LeaderboardDao getLeaderboardDao() {
    	return mMediator.getDaoSession().getLeaderboardDao();
    }
    
    /**
     * Always reconciles to the given list: leaderboards whose key is missing from it are deleted
     * together with their cached views and scores. A matched leaderboard gets only name,
     * description, sorter and sort order copied, so its cached high score, positions and entries
     * survive a refresh. An empty list removes every cached leaderboard.
     */
    public void saveLeaderboards(List<Leaderboard> leaderboards) {
    	List<Leaderboard> currentLbs = getLeaderboardDao().loadAll();
    	
    	Iterator<Leaderboard> it = currentLbs.iterator();
    	while (it.hasNext()) {
    		Leaderboard lb = it.next();
    		boolean found = false;
    		for (Leaderboard otherLb : leaderboards) {
    			if (lb.getKey().equals(otherLb.getKey())) {
    				// found matching
    				found = true;
    				break;
    			}
    		}
    		if (found == false) {
    			// delete it
    			RaveLog.d(TAG, "Deleting Leaderboard from cache " + lb.getKey());
    			// Views are removed first because they point at the leaderboard by key and would
    			// otherwise remain as orphans.
    			deleteLeaderboardViews(lb.getKey());
    			getLeaderboardDao().delete(lb);
    		}
    	}
    	
    	// now update all of the values in the db that currently exist there,
    	// and insert those that don't
    	for (Leaderboard lb : leaderboards) {
    		Leaderboard current = null;
    		for (Leaderboard currentLb : currentLbs) {
    			if (lb.getKey().equals(currentLb.getKey())) {
    				current = currentLb;
    				break;
    			}
    		}
    		
    		if (current != null) {
    			current.setName(lb.getName());
    			current.setDescription(lb.getDescription());
    			current.setSorter(lb.getSorter());
    			current.setIsAsc(lb.getIsAsc());
    			getLeaderboardDao().update(current);
    		}
    		else {
    			getLeaderboardDao().insert(lb);
    		}
    	}
    }
    
    /**
     * Returns whether left (the candidate) should replace right (the stored score). Ascending
     * means lower wins: for 10 against 12, 12 >= 10 gives true. Descending means higher wins: for
     * 80 against 100, it gives false. Ties count as better in both orders.
     */
    private boolean scoreIsBetter(boolean ascending, int left, int right) {
    	if (ascending) {
    		return right >= left;
    	}
    	else {
    		return left >= right;
    	}
    }
    
    /**
     * Merges one leaderboard into its cached row by key, or inserts it when the key is new.
     */
    public void saveLeaderboard(Leaderboard leaderboard) {
    	List<Leaderboard> matches = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(leaderboard.getKey())).build().list();
    	if (matches.size() > 0) {
    		Leaderboard current = matches.get(0);
			current.setName(leaderboard.getName());
			current.setDescription(leaderboard.getDescription());
			current.setSorter(leaderboard.getSorter());
			current.setIsAsc(leaderboard.getIsAsc());
			
			// Sometimes we will be updating the leaderborad
			// but only to update our high score, or our
			// local position.  Make sure those fields
			// aren't accidentally overwritten with null
			
			boolean isAscending = current.getIsAsc();
			if (leaderboard.getHighScore() != null) {
				if (current.getHighScore() != null) {
					// Only a better or equal incoming score replaces the cached one. For example,
					// descending with 120 incoming and 100 cached, the cache becomes 120.
					if (scoreIsBetter(isAscending, leaderboard.getHighScore(), current.getHighScore())) {
						current.setHighScore(leaderboard.getHighScore());
					}
					else if (scoreIsBetter(isAscending, leaderboard.getHighScore(), current.getHighScore()) == false) {
						// Score posted locally already, but pending delivery
						// to the server
						// Try to post now
						RaveLeaderboards.submitScore(leaderboard.getKey(), current.getHighScore(), new RaveCompletionListener() {

							@Override
							public void onComplete(RaveException exception) {
								if (exception == null) {
									RaveLog.d(TAG, "Successfully posted score");
								}
								else {
									RaveLog.w(TAG, "Error posting the score to the server - " + exception.getMessage());
								}
								
							}
						});
					}
				}
				else {
					// No cached score yet, so the incoming one is taken as is.
					current.setHighScore(leaderboard.getHighScore());
				}
			}
			// Positions and entries are written only when present, so a partial update that lacks
			// them leaves the cached values alone.
			if (leaderboard.getGlobalPosition() != null) {
				current.setGlobalPosition(leaderboard.getGlobalPosition());
			}
			if (leaderboard.getContactsPosition() != null) {
				current.setContactsPosition(leaderboard.getContactsPosition());
			}
			if (leaderboard.getEntries() != null) {
				current.setEntries(leaderboard.getEntries());
			}
			
			getLeaderboardDao().update(current);
    		
    	}
    	else {
    		getLeaderboardDao().insert(leaderboard);
    	}
    }

    /**
     * Null when the key is not cached, or when the cached leaderboard has no high score yet.
     */
    public Integer getHighScore(String lbKey) {
	    List<Leaderboard> matches = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(lbKey)).build().list();
	    if (matches.size() > 0) {
	        return matches.get(0).getHighScore();
	    }

	    return null;
    }

    /**
     * Records a locally posted score. It is kept only when it beats or ties the cached high score,
     * or when none is cached. A key that is not cached makes this a no-op, and nothing is sent to
     * the server here.
     */
    public void saveScoreToLocalLB(String lbKey, Integer score) {
	    List<Leaderboard> matches = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(lbKey)).build().list();
	    if (matches.size() > 0) {
	        Leaderboard current = matches.get(0);

		    if (current.getHighScore() != null) {
			    if (scoreIsBetter(current.getIsAsc(), score, current.getHighScore())) {
				    current.setHighScore(score);
			    }
		    }
		    else {
			    current.setHighScore(score);
		    }
		    getLeaderboardDao().update(current);
	    }
    }

    public List<Leaderboard> loadLeaderboards() {
    	return getLeaderboardDao().loadAll();
    }
    
    public Leaderboard loadLeaderboardByKey(String key) {
    	List<Leaderboard> result = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(key)).build().list();
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
    	return null;
    }

    private LeaderboardViewDao getLeaderboardViewDao() {
        return mMediator.getDaoSession().getLeaderboardViewDao();
    }
    
    /**
     * The seven arguments must equal the ones saveLeaderboardView derived from the query; a page
     * cached as page=2, pageSize=25, score=-1 is missed when asked for with score=0. Null key or
     * uuid are matched with IS NULL because an SQL equality with NULL never holds. Returns null
     * when nothing matches. If several rows match, the first is used and a warning is logged.
     */
    public LeaderboardView loadLeaderboardView(String key,
    		int page, int pageSize, String uuid, int score, int adjacent, boolean isFriends) {
    	RaveLog.d(TAG, "Attempting to load leaderboard view for key=" + key + " page=" + page + " pageSize=" + pageSize +
    			" useruuid=" + uuid + " score=" + score + " adjacent=" + adjacent + " isFriends=" + isFriends);
    	QueryBuilder<LeaderboardView> qb;

        qb = getLeaderboardViewDao().queryBuilder();
        if (key == null) {
        	qb = qb.where(LeaderboardViewDao.Properties.LeaderboardKey.isNull());
        }
        else {
        	qb = qb.where(LeaderboardViewDao.Properties.LeaderboardKey.eq(key));
        }
        qb = qb.where(LeaderboardViewDao.Properties.QPage.eq(page));
        qb = qb.where(LeaderboardViewDao.Properties.QPageSize.eq(pageSize));
        if (uuid == null) {
        	qb = qb.where(LeaderboardViewDao.Properties.QUserUuid.isNull());
        }
        else {
        	qb = qb.where(LeaderboardViewDao.Properties.QUserUuid.eq(uuid));
        }
        qb = qb.where(LeaderboardViewDao.Properties.QScore.eq(score));
        qb = qb.where(LeaderboardViewDao.Properties.QAdjacent.eq(adjacent));
        qb = qb.where(LeaderboardViewDao.Properties.QIsFriends.eq(isFriends));
        List<LeaderboardView> views = qb.build().list();
        if (views != null && views.size() > 0) {
        	if (views.size() > 1) {
        		RaveLog.w(TAG, "Multiple leaderboard views found matching criteria!");
        	}
        	LeaderboardView view = views.get(0);
        	// getScoreList loads the view's scores on first access, so this log line also runs
        	// that query.
        	RaveLog.d(TAG, "Found view with " + view.getScoreList().size() + " scores");
        	RaveLog.d(TAG, "LB View ID is " + view.getId());
        	return view;
        }
        RaveLog.d(TAG, "No leaderboard view found for key=" + key + " page=" + page + " pageSize=" + pageSize +
    					" useruuid=" + uuid + " score=" + score + " adjacent=" + adjacent + " isFriends=" + isFriends);
        return null;
    }
    
    /**
     * Stores one server page of leaderboard scores under the parameters of the request that
     * fetched it. Only a GetLeaderboardScores action is handled; any other action returns without
     * saving. Each query value is parsed from the request's query map, and a value missing from it
     * is stored as -1. A present but non-numeric value makes Integer.parseInt throw before
     * anything is written.
     */
    public void saveLeaderboardView(GetLeaderboardScoresResponseEntity result, Object action) {
    	GetLeaderboardScoresResponseEntity.ContainerForLeaderboardScores resultData = result.getData();
    	String key, userUuid;
    	int page=-1, pageSize=-1, adjacent=-1, score=-1;
    	boolean isFriends;

    	if (action instanceof GetLeaderboardScores) {
    		GetLeaderboardScores leaderboardByQueryAction = (GetLeaderboardScores)action;
    		Map<String, String> queryMap = leaderboardByQueryAction.getQueryMap();
	    	key = leaderboardByQueryAction.getLeaderboardKey();
	    	userUuid = queryMap.get("user_uuid");
	        String pageString = queryMap.get("page");
	        String pageSizeString = queryMap.get("page_size");
	        String adjacentString = queryMap.get("adjacent");
	        String scoreString = queryMap.get("score");
	        if (pageString != null) {
	        	page = Integer.parseInt(pageString);
	        }
	        if (pageSizeString != null) {
	        	pageSize = Integer.parseInt(pageSizeString);
	        }
	        if (adjacentString != null) {
	        	adjacent = Integer.parseInt(adjacentString);
	        }
	        if (scoreString != null) {
	        	score = Integer.parseInt(scoreString);
	        }
	        isFriends = leaderboardByQueryAction.getWithFriends();
    	}
    	else {
    		return;
    	}
    	
    	// This lookup uses the same seven column conditions as loadLeaderboardView, so a later
    	// load with the same values finds this row.
    	DaoSession daoSession = mMediator.getDaoSession();
        LeaderboardViewDao leaderboardViewDao = daoSession.getLeaderboardViewDao();
        QueryBuilder<LeaderboardView> leaderboardViewQueryBuilder = leaderboardViewDao.queryBuilder();
        if (key == null) {
        	leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.isNull());
        }
        else {
        	leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.eq(key));
        }
        leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QPage.eq(page));
        leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QPageSize.eq(pageSize));
        if (userUuid == null) {
        	leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QUserUuid.isNull());
        }
        else {
        	leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QUserUuid.eq(userUuid));
        }
        leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QScore.eq(score));
        leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QAdjacent.eq(adjacent));
        leaderboardViewQueryBuilder = leaderboardViewQueryBuilder.where(LeaderboardViewDao.Properties.QIsFriends.eq(isFriends));
        List<LeaderboardView> leaderboardViews = leaderboardViewQueryBuilder.build().list();
       
        LeaderboardView view = null;
        // Exactly one match is reused as is.
        if (leaderboardViews.size() == 1) {
        	view = leaderboardViews.get(0);
        }
        else if (leaderboardViews.size() > 1) {
        	// Duplicates are collapsed onto the first row. The rest are deleted so later loads
        	// stop warning about multiple views.
        	view = leaderboardViews.get(0);
        	RaveLog.d(TAG, "Deleting " + (leaderboardViews.size()-1) + " extra leaderboard views");
        	for (int i = 1 ; i < leaderboardViews.size() ; i++) {
        		getLeaderboardViewDao().delete(leaderboardViews.get(i));
        	}
        }
        else {
        	// A new view is inserted right away so that it has a row id before the scores are
        	// linked to it.
        	view = new LeaderboardView();
	        view.setLeaderboardKey(key);
	        view.setQPage(page);
	        view.setQPageSize(pageSize);
	        view.setQUserUuid(userUuid);
	        view.setQScore(score);
	        view.setQAdjacent(adjacent);
	        view.setQIsFriends(isFriends);
	        leaderboardViewDao.insert(view);
        }
        
        RaveLog.d(TAG, "Saving leaderboard view for key=" + key + " page=" + page + " pageSize=" + pageSize +
        		" useruuid=" + userUuid + " score=" + score + " adjacent=" + adjacent + " isFriends=" + isFriends);
        
        RaveLog.d(TAG, "LB View ID is " + view.getId());
        
        ScoreDao scoreDao = daoSession.getScoreDao();
        // Our policy is to always overwrite the old view with the new one
        // This possibly deletes scores that we may have queried individually
        // However, it keeps our logic simple, and the cache doesn't have to
        // worry about duplicates and paging differences
        
        // Delete old scores
        scoreDao.deleteInTx(view.getScoreList());
        // reset the internal list
        view.resetScoreList();
        
        
        // Each score is linked to the view's id. A minimal user row with uuid, display name and
        // image is created for any score holder not yet cached, so user lookups by a score's uuid
        // find something. Existing users are not changed here.
        List<Score> scores = resultData.getScores();
        for (Score s : scores) {
        	s.setLeaderboardViewId(view.getId());
        	// Check to see if we happen to already have that user cached
        	User u = loadUserByUuid(s.getUserUuid());
        	if (u == null) {
        		// need to insert a new cache entry
        		u = new User();
        		u.setUuid(s.getUserUuid());
        		u.setDisplayName(s.getUserDisplayName());
        		u.setPImageUrl(s.getUserProfileImageUrl());
        		getUserDao().insert(u);
        	}
        }
        RaveLog.d(TAG, "Saving " + scores.size() + " scores");
        // All scores go in one transaction after the loop, so the view ids are set first.
        scoreDao.insertInTx(scores);
    }
    
    /**
     * Removes every view stored for this key together with their scores, scores first so none are
     * left pointing at a deleted view.
     */
    private void deleteLeaderboardViews(String key) {
    	RaveLog.d(TAG, "Deleting Leaderboard Views for key " + key);
    	List<LeaderboardView> views = getLeaderboardViewDao().queryBuilder().where(LeaderboardViewDao.Properties.LeaderboardKey.eq(key)).build().list();
    	for (LeaderboardView view : views) {
    		// delete the scores
    		getScoreDao().deleteInTx(view.getScoreList());
    	}
	    getLeaderboardViewDao().deleteInTx(views);
    }
    
    private ScoreDao getScoreDao() {
    	return mMediator.getDaoSession().getScoreDao();
    }
    
    /**
     * Scores belonging to one stored view; a null id matches nothing, since the equality compares
     * with NULL.
     */
    public List<Score> loadScoresByLeaderboardViewId(Long leaderboardViewId) {
    	return getScoreDao().queryBuilder().where(ScoreDao.Properties.LeaderboardViewId.eq(leaderboardViewId)).build().list();
    }

    private GiftDao getGiftDao() {
        return mMediator.getDaoSession().getGiftDao();
    }

    /**
     * Replaces the whole gift table with the given list; an empty list leaves it empty.
     */
    public void saveGifts(List<Gift> gifts) {
        getGiftDao().deleteAll();
        getGiftDao().insertInTx(gifts);
    }

    /**
     * Adds or overwrites a single gift by primary key without touching the others.
     */
    public void saveGift(Gift gift) {
        getGiftDao().insertOrReplaceInTx(new Gift[] {gift});
    }

    /**
     * Looks up by uuid; an unknown uuid is a no-op.
     */
    public void deleteGift(String giftUuid) {
        Gift gift = loadGiftByUuid(giftUuid);
        if (gift != null) {
            getGiftDao().delete(gift);
        }
    }

    public List<Gift> loadGifts() {
        return getGiftDao().loadAll();
    }

    /**
     * First gift with this uuid, or null.
     */
    public Gift loadGiftByUuid(String giftUuid) {
        List<Gift> result = getGiftDao().queryBuilder().where(GiftDao.Properties.Uuid.eq(giftUuid)).build().list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public long countGifts() {
        return getGiftDao().count();
    }

    private GiftRequestDao getGiftRequestDao() {
        return mMediator.getDaoSession().getGiftRequestDao();
    }

    /**
     * Replaces the whole gift request table with the given list.
     */
    public void saveGiftRequests(List<GiftRequest> giftRequests) {
        getGiftRequestDao().deleteAll();
        getGiftRequestDao().insertInTx(giftRequests);
    }

    /**
     * Looks up by uuid; an unknown uuid is a no-op.
     */
    public void deleteGiftRequest(String giftRequestUuid) {
        GiftRequest giftRequest = loadGiftRequestByUuid(giftRequestUuid);
        if (giftRequest != null) {
            getGiftRequestDao().delete(giftRequest);
        }
    }

    public List<GiftRequest> loadGiftRequests() {
        return getGiftRequestDao().loadAll();
    }

    /**
     * First gift request with this uuid, or null.
     */
    public GiftRequest loadGiftRequestByUuid(String giftRequestUuid) {
        List<GiftRequest> result = getGiftRequestDao().queryBuilder().where(GiftRequestDao.Properties.Uuid.eq(giftRequestUuid)).build().list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    private ContactSourceDao getContactSourceDao() {
        return mMediator.getDaoSession().getContactSourceDao();
    }

    /**
     * One page of friends, taking limit and offset in that order, unlike loadApps. ContactSource
     * rows are joined through the user's uuid, stored in their userId column, not through the row
     * id. Each contact gets its list of source names and the user's third-party source.
     */
    public List<Contact> loadContacts(int limit, int offset) {

        List<User> listOfFriends = getUserDao().queryBuilder()
                .where(UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal()))
                .offset(offset)
                .limit(limit)
                .list();
        List<Contact> contactList = new ArrayList<Contact>(listOfFriends.size());

        for (User user : listOfFriends) {
            Contact contact = new Contact();
            contact.user = user;
            List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list();
            contact.source = getSourceStrings(sources);
            contact.third_party_source = user.getThirdPartySource();
            contactList.add(contact);
        }

        return contactList;
    }

    /**
     * Same as the paged form but returns every cached friend.
     */
    public List<Contact> loadContacts() {

        List<User> listOfFriends = getUserDao().queryBuilder()
                .where(
                        UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal()))
                .list();
        List<Contact> contactList = new ArrayList<Contact>(listOfFriends.size());

        for (User user : listOfFriends) {
            Contact contact = new Contact();
            contact.user = user;
            List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list();
            contact.source = getSourceStrings(sources);
            contact.third_party_source = user.getThirdPartySource();
            contactList.add(contact);
        }

        return contactList;
    }

    /**
     * Makes the friend rows of USER match the given list. Each contact is written as a friend,
     * reusing the row id of any cached user with the same uuid, and its sources are rewritten.
     * Friend rows whose ids were not written in this call are then deleted with one raw SQL
     * statement.
     */
    public void saveContacts(List<Contact> contactList) {

    	// Sized to the list, but only the first updatedIdsCount slots are filled and used, since a
    	// user without an id after the insert is skipped.
    	long [] updatedIds = new long [contactList.size()];
    	int updatedIdsCount = 0;
    	
        for (Contact contact : contactList) {        	
            // Must separately set the user id for updates.
            Long id = getUserIdByUuid(contact.user.getUuid());
            contact.user.setId(id);
            contact.user.setKind(UserKind.FRIEND.ordinal());
            contact.user.setThirdPartySource(contact.third_party_source);
            // After the insert, greenDAO puts the row id on the entity, so a user that was new
            // gets its id here.
            getUserDao().insertOrReplaceInTx(new User[] {contact.user});
            
            // Get the auto-increment id
            id = contact.user.getId();
            
            // Keep track of all the other friend user ids that were updated
            if (id != null) {
            	updatedIds[updatedIdsCount++] = id.longValue();
            }
            else {
            	RaveLog.e(TAG, "Expected user " + contact.user.getUuid() + " to have ID after insert into db");
            }
            
            // Now update the sources table
            // Just remove any existing entries out, and add new ones
            // Safe due to the logic for saveContacts only working for "friends"
            // And the assumption that there will never be another source for friends
            List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(contact.user.getUuid())).build().list();
            // Sources are replaced, not merged: old rows for this uuid are deleted before the new
            // names are inserted.
            getContactSourceDao().deleteInTx(sources);
            List<String> sourceStrings = contact.source;
            if (sourceStrings != null) {
	            for (String source : sourceStrings) {
		            ContactSource cs = new ContactSource();
		            cs.setSource(source);
		            cs.setUserId(contact.user.getUuid());
		            getContactSourceDao().insert(cs);
	            }
            }
        }
        
        // Remove all of the other users that should no longer be in the friend
        String idList = getIdSQLList(updatedIds, updatedIdsCount);
        // The statement reads KIND = friend AND _ID NOT IN (ids). For example, with friends 3, 5
        // and 7 cached and 3 and 7 written now, row 5 is deleted. Users of other kinds are never
        // touched.
        getUserDao().getDatabase().delete("USER", UserDao.Properties.Kind.columnName + "=" + UserKind.FRIEND.ordinal() + 
        		" AND " + UserDao.Properties.Id.columnName + " NOT IN (" + idList + ")" , null);
    }

    /*
     * The purpose of this method is to create a comma separated list
     * of the first count values in the integer array ids
     * This allows the caller to add the output to a "not in (1,3,6,10)" for example.
     */
    private String getIdSQLList(long [] ids, int count) {
    	// For ids {4, 9, 0} and count 2 the result is "4,9"; slots from count onward are ignored.
    	StringBuffer buf = new StringBuffer();
    	for (int i = 0 ; i < count ; i++) {
    		if (i != 0) {
    			buf.append(',');
    		}
    		buf.append(ids[i]);
    	}
    	return buf.toString();
    }

    /**
     * Deletes only the user row by its key. The contact's ContactSource and USER_APPLICATION rows
     * are not removed here.
     */
    public void deleteContact(Contact contact) {
        getUserDao().delete(contact.user);
    }

    /**
     * Looks up by uuid; an unknown uuid is a no-op.
     */
    public void deleteContact(String userUuid) {
        User u = loadUserByUuid(userUuid);
        if (u != null) {
            getUserDao().delete(u);
        }
    }
    
    /**
     * Friends that have a ContactSource row named "facebook". Each one is returned with the single
     * source "facebook", and friends without it are left out.
     */
    public List<FacebookContact> loadFacebookContacts() {
        
    	List<User> listOfFriends = getUserDao().queryBuilder()
                .where(
                        UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal()))
                .list();
        List<FacebookContact> contactList = new ArrayList<FacebookContact>(listOfFriends.size());

        for (User user : listOfFriends) {
            FacebookContact contact = new FacebookContact();
            contact.user = user;
            List<ContactSource> sources = getContactSourceDao().queryBuilder()
                    .where(ContactSourceDao.Properties.UserId.eq(user.getUuid()))
                    .build()
                    .list();
            List<String> sourceStrings = getSourceStrings(sources);
            if (sources != null && sourceStrings.contains("facebook")) {
            	contact.source = "facebook";
            	contactList.add(contact);
            }
        }

        return contactList;
    }
    
    /**
     * Adds or refreshes the given Facebook friends, then deletes the user rows of Facebook friends
     * that were cached before this call but are missing from the list. Sources are only added,
     * never removed, so a friend keeps sources from other saves.
     */
    public void saveFacebookContacts(List<FacebookContact> contactList) {

    	// Snapshot taken before saving, so users first added in this call can never be candidates
    	// for the delete below.
    	List<FacebookContact> currentFBContacts = loadFacebookContacts();
    	
    	HashSet<Long> newIds = new HashSet<Long>();
    	
        for (FacebookContact contact : contactList) {
            // Must separately set the user id for updates.
            Long id = getUserIdByUuid(contact.user.getUuid());
            contact.user.setId(id);
            contact.user.setKind(UserKind.FRIEND.ordinal());
            getUserDao().insertOrReplaceInTx(new User[] {contact.user});
            
            id = contact.user.getId();
            if (id != null) {
            	newIds.add(id);
            }
            else {
            	RaveLog.e(TAG, "Expected user " + contact.user.getUuid() + " to have ID after insert into db");
            }
            
            // Now update the sources table
            // Just add the facebook source to the source list
            String source = contact.source;
            if (source != null) {
                // The source row is added only when this uuid does not already have one with the
                // same name, so repeated saves do not duplicate it.
                List<ContactSource> sources = getContactSourceDao().queryBuilder()
                        .where(ContactSourceDao.Properties.UserId.eq(contact.user.getUuid()),
                        ContactSourceDao.Properties.Source.eq(source))
                        .build()
                        .list();
                if (sources.size() == 0) {
                	ContactSource cs = new ContactSource();
	                cs.setSource(source);
	                cs.setUserId(contact.user.getUuid());
	                getContactSourceDao().insert(cs);
                }
            }
        }
        
        // now delete all of the users that weren't included in the most recent query
        // but only the ones that are facebook contacts
        Long[] deleteList = new Long[currentFBContacts.size()];
        int deleteListCount = 0;
        for (FacebookContact c : currentFBContacts) {
        	if (!newIds.contains(c.user.getId())) {
        		deleteList[deleteListCount++] = c.user.getId();
        	}
        }
        if (deleteListCount > 0) {
        	getUserDao().deleteByKeyInTx(deleteList);
        }

    }

    /**
     * Keeps the order of the rows given and includes duplicate names; an empty list gives an empty
     * result.
     */
    private List<String> getSourceStrings(List<ContactSource> sources) {
        ArrayList<String> sourceStrings = new ArrayList<String>();
        for (ContactSource source : sources) {
            sourceStrings.add(source.getSource());
        }
        return sourceStrings;
    }

    private UserApplicationDao getUserApplicationDao() {
        return mMediator.getDaoSession().getUserApplicationDao();
    }

    /**
     * The raw clause is appended after greenDAO's own SELECT of USER under the alias T, so the
     * leading comma adds USER_APPLICATION as a joined table. The rows returned are friends with a
     * link to this application uuid. Single quotes in the id are doubled to keep it inside the SQL
     * string literal.
     */
    public List<Contact> loadFriends(String applicationId) {
        // Friends that use the specified app

        List<User> listOfFriends = getUserDao().queryRaw(
                ", " +
                        "USER_APPLICATION " +
                        "WHERE " +
                        "T." + UserDao.Properties.Kind.columnName + " = " + UserKind.FRIEND.ordinal() + " " +
                        "AND " +
                        "T._id = " + "USER_APPLICATION" + "." + UserApplicationDao.Properties.UserId.columnName + " " +
                        "AND " +
                        "USER_APPLICATION" + "." + UserApplicationDao.Properties.ApplicationUuid.columnName + " = '" + String.valueOf(applicationId).replace("'", "''") + "'"
        );

        List<Contact> contactList = new ArrayList<Contact>(listOfFriends.size());

        for (User user : listOfFriends) {
            Contact contact = new Contact();
            contact.user = user;
            List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list();
            contact.source = getSourceStrings(sources);
            contact.third_party_source = user.getThirdPartySource();
            contactList.add(contact);
        }

        return contactList;

    }

    /**
     * The user itself is never deleted here; only its link to this app is removed. So a friend
     * dropped from one app keeps its row and its links to other apps.
     */
    public void saveFriends(List<Contact> contactList, String appId) {
        // Will add the friends to the user table
        // Will add the relationship from the user to the app
        // Will also remove user/app relationships for users that
        // aren't included in this list, so the db always has
        // a full accurate list of friends who use the app

        List<Contact> currentFriendsUsingApp = loadFriends(appId);
        
        // Build a list of the ids of all the friends whose users were inserted or replaced
        HashSet<Long> newIds = new HashSet<Long>();

        for (Contact contact : contactList) {
        	// First save the user as a friend to the user table
            contact.user.setKind(UserKind.FRIEND.ordinal());
            // Reuses the cached row id for this uuid so insertOrReplace overwrites it, and leaves
            // the id unset for a new user so one is assigned.
            Long userId = getUserIdByUuid(contact.user.getUuid());
            if (userId != null) {
            	contact.user.setId(userId);
            }
            contact.user.setThirdPartySource(contact.third_party_source);
            getUserDao().insertOrReplaceInTx(new User[] {contact.user});
            userId = contact.user.getId();
            newIds.add(userId);
            // Now update the sources
            // Just remove any existing entries out, and add new ones
            // Safe due to the logic for saveContacts only working for "friends"
            // And the assumption that there will never be another source for friends
            List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(contact.user.getUuid())).build().list();
            getContactSourceDao().deleteInTx(sources);
            List<String> sourceStrings = contact.source;
            if (sourceStrings != null) {
	            for (String source : sourceStrings) {
		            ContactSource cs = new ContactSource();
		            cs.setSource(source);
		            cs.setUserId(contact.user.getUuid());
		            getContactSourceDao().insert(cs);
	            }
            }

            // Then add the app relationship

            List<UserApplication> apps = getUserApplicationDao().queryBuilder()
                    .where(UserApplicationDao.Properties.UserId.eq(userId),
                            UserApplicationDao.Properties.ApplicationUuid.eq(appId))
                    .build()
                    .list();

            // A link is added only when none exists for this user and app, so repeated saves keep
            // one row per pair.
            if (apps.size() == 0) {
                // Doesn't exist already
                // Add the new relation
                apps = contact.user.getUserApplications();
                UserApplication ua = new UserApplication();
                ua.setUserId(contact.user.getId());
                ua.setApplicationUuid(appId);
                getUserApplicationDao().insert(ua);
                apps.add(ua);
            }
        }

        // Remove all users of the specified app from the intersection table that aren't included here
        // Add all of the ids of users not to be removed to a list
        
        Long [] deleteList = new Long [currentFriendsUsingApp.size()];
        int deleteListCount = 0;
        
        for (Contact c : currentFriendsUsingApp) {
        	if (!newIds.contains(c.user.getId())) {
        		deleteList[deleteListCount++] = c.user.getId(); 
        	}
        }
        for (int i = 0 ; i < deleteListCount ; i++) {
        	Long userId = deleteList[i]; 
            List<UserApplication> apps = getUserApplicationDao().queryBuilder()
                    .where(UserApplicationDao.Properties.UserId.eq(userId),
                            UserApplicationDao.Properties.ApplicationUuid.eq(appId))
                    .build()
                    .list();

            // Deletes only the link rows for this app, leaving the user row and its sources in
            // place.
            getUserApplicationDao().deleteInTx(apps);
        }
    }

    /**
     * Row id of the first user with this uuid, or null when none is cached; the save methods use
     * null to mean a new user.
     */
    private Long getUserIdByUuid(String uuid) {
    	List<User> users = getUserDao().queryBuilder().where(UserDao.Properties.Uuid.eq(uuid)).build().list();
    	if (users.size() > 0) {
    		return users.get(0).getId();
    	}
    	return null;
    }
    
    private ApplicationDao getApplicationDao() {
        return mMediator.getDaoSession().getApplicationDao();
    }

    /**
     * Takes offset then limit, in the opposite order to loadContacts.
     */
    public List<Application> loadApps(int offset, int limit) {
        return getApplicationDao().queryBuilder().offset(offset).limit(limit).list();
    }

    /**
     * Each app's resources row is written first so its row id can be stored on the app as resId
     * before the app is written. Both writes replace by primary key, so an existing app or
     * resources row is overwritten rather than added twice.
     */
    public void saveApps(List<Application> apps) {
        ResourcesDao resDao = mMediator.getDaoSession().getResourcesDao();
        ApplicationDao appDao = mMediator.getDaoSession().getApplicationDao();
        for (Application app : apps) {
            Resources res = app.getResources();
            long id = resDao.insertOrReplace(res);
            app.setResId(id);
            appDao.insertOrReplace(app);
        }
    }

    /**
     * Empties every table this class writes, users included.
     */
    public void clear() {
        RaveLog.d(TAG, "Clearing user cache");
        getUserDao().deleteAll();
        getUserApplicationDao().deleteAll();
        getScoreDao().deleteAll();
        getContactSourceDao().deleteAll();
        getAchievementDao().deleteAll();
        getLeaderboardDao().deleteAll();
        getLeaderboardViewDao().deleteAll();
        getApplicationDao().deleteAll();
        getGiftDao().deleteAll();
        getGiftRequestDao().deleteAll();
        RaveLog.v(TAG, "Me Cache cleared");
    }

    /**
     * Like clear, but keeps user rows whose uuid equals raveId. Rows with a null uuid are deleted
     * too, and user.delete() works on each loaded entity through the session.
     */
    public void clearExcept(String raveId) {
        RaveLog.d(TAG, "Clearing user cache except " + raveId);
        List<User> users = getUserDao().loadAll();
        for (User user : users) {
            if (user.getUuid() == null || !user.getUuid().equals(raveId)) {
                user.delete();
            }
        }
        getUserApplicationDao().deleteAll();
        getScoreDao().deleteAll();
        getContactSourceDao().deleteAll();
        getAchievementDao().deleteAll();
        getLeaderboardDao().deleteAll();
        getLeaderboardViewDao().deleteAll();
        getApplicationDao().deleteAll();
        getGiftDao().deleteAll();
        getGiftRequestDao().deleteAll();
        RaveLog.v(TAG, "Me Cache cleared");
    }

    /**
     * Builds a public contact from the cached user with this uuid, its sources and its third-party
     * source. The user must be cached, since its fields are read without a null check.
     */
    public RaveContact getContactByRaveId(String raveId) {
        User user = loadUserByUuid(raveId);
        Contact contact = new Contact();
        contact.user = user;
        List<ContactSource> sources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list();
        contact.source = getSourceStrings(sources);
        contact.third_party_source = user.getThirdPartySource();
        return new RaveContactImpl(contact);
    }
}
