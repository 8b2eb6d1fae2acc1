/*
 * Connects the common API controller to the local database. Request methods send achievement,
 * leaderboard, recommendation and gift calls through the mediator's CommonApiController and return
 * at once. Replies arrive later at MyResponseProcessor, which stores achievements and leaderboards
 * through their DAOs and recommended apps through the cache, then publishes each payload. The list
 * and cursor getters read only locally stored rows, so they show whatever the last successful
 * fetch wrote.
 */
package co.midalor.sdk.internal;

import android.database.Cursor;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.cache.RaveCommonCache;
import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.dao.AchievementDao;
import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.dao.LeaderboardDao;
import co.midalor.sdk.internal.net.action.v2.CommonApiController;
import co.midalor.sdk.internal.net.action.v2.ICommonApiResponseProcessor;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.DeleteGiftContentResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.GetGameRecommendationsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.GetGiftContentResponseEntity;
import co.midalor.util.logger.RaveLog;

import java.util.List;

public class RaveCommonManager extends RaveBaseManager<ICommonApiResponseProcessor, CommonApiController> {
    private static final String TAG = RaveCommonManager.class.getSimpleName();

    /**
     * Operation id sent with every result this class publishes; no per-request id is kept, so a
     * listener cannot match a result to one particular call.
     */
    private static final int DEF_OP_ID = -1;

    /**
     * Built in the constructor from the same mediator; GetGameRecommendations writes the returned
     * applications into it.
     */
    private RaveCommonCache cache;

    public RaveCommonCache getCache() {
		return cache;
	}

	public RaveCommonManager(RaveSessionMediator mediator) {
        super(mediator);

        cache = new RaveCommonCache(mediator);
    }

    private AchievementDao getAchievementDao() {
        return mMediator.getDaoSession().getAchievementDao();
    }

    private LeaderboardDao getLeaderboardDao() {
        return mMediator.getDaoSession().getLeaderboardDao();
    }

    /**
     * Returns achievements whose Unlocked column equals the flag, so false gives the locked ones;
     * the query is rebuilt on every call.
     */
    public List<Achievement> getAchiewementsList(boolean unlocked) {
        return getAchievementDao().queryBuilder().where(AchievementDao.Properties.Unlocked.eq(unlocked)).build().list();
    }

    /**
     * Null when no row matches; if several rows share the key, the first one in the returned list
     * is used.
     */
    public Achievement getAchievementByKey(String key) {
        List<Achievement> achList = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Key.eq(key)).list();

        if (achList != null && achList.size() >= 1) {
            return achList.get(0);
        }
        return null;
    }

    public List<Leaderboard> getLeaderboardsList() {
        return getLeaderboardDao().loadAll();
    }

    /**
     * Raw cursor over every column and row of the LEADERBOARD table; the caller owns it and has to
     * close it.
     */
    public Cursor getLeaderboardsCursor() {
        return getLeaderboardDao().getDatabase().query("LEADERBOARD", null, null, null, null, null, null);
    }

    /**
     * Only sends the request under the configured application id; the reply reaches
     * GetAchievements, which stores rows that getAchiewementsList can then read.
     */
    public void getAchievements() {
        mMediator.getApiController(CommonApiController.class)
				.getAchievements(
						RaveSettings.get("RaveApplicationID"));
    }

    public void getLeaderboards() {
        mMediator.getApiController(CommonApiController.class)
        		.getLeaderboards(RaveSettings.get("RaveApplicationID"));
    }

    /**
     * The only request here that takes an explicit application uuid instead of the configured
     * RaveApplicationID.
     */
    public void getLeaderboard(String appUuid, String key){
        mMediator.getApiController(CommonApiController.class)
        		.getLeaderboard(appUuid, key);
    }

    /**
     * The controller receives limit before offset, the reverse of this method's parameter order.
     */
    public void getGameRecommendations(int offset, int limit) {
    	mMediator.getApiController(CommonApiController.class)
    			.getGameRecommedations(
    					RaveSettings.get("RaveApplicationID"),
    					limit, offset);
    }

    @Override
	public Class<CommonApiController> getApiController() {
		return CommonApiController.class;
	}

    /**
     * Raw cursor over all APPLICATION rows; the caller has to close it.
     */
    public Cursor getGamesRecommendations(){
        return mMediator.getDaoSession().getDatabase().query("APPLICATION",
                                                            null, null, null, null, null, null);
    }

    public List<Application> getGamesRecommendationsList(){
        return mMediator.getDaoSession().getApplicationDao().loadAll();
    }

	@Override
	public ICommonApiResponseProcessor getResponseProcessor() {
		// Returns a new inner-class instance on each call, which reaches this manager's DAOs,
		// cache and publish methods.
		return new MyResponseProcessor();
	}

	public class MyResponseProcessor implements ICommonApiResponseProcessor {

		@Override
		public void Error(ErrorEntity error) {
			RaveLog.i(TAG, "error:"+error);
			// Both the code and the message are taken from the nested error object.
			publishError(error.getError().getCode(), error.getError().getMessage());
		}

		@Override
		public void GetAchievements(GetAchievementsResponseEntity result) {
			RaveLog.d(TAG, "GetAchievements:"+result);
			// Stored in one transaction; a row with the same primary key is overwritten, and
			// stored rows missing from the response stay in place.
			getAchievementDao().insertOrReplaceInTx(result.getData());
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void GetLeaderboards(GetLeaderboardsResponseEntity result) {
			RaveLog.d(TAG, "GetLeaderboards:"+result);
			getLeaderboardDao().insertOrReplaceInTx(result.getData());
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void GetGameRecommendations(
				GetGameRecommendationsResponseEntity result) {
			RaveLog.d(TAG, "GetGameRecommendations:"+result);
			// Apps are saved before publishing, so a listener that reads stored data on
			// notification already sees the new list.
			getCache().saveApps(result.getApplications());
			publishOperationResult(DEF_OP_ID, result.getApplications());
		}

		@Override
		public void GetGiftContent(GetGiftContentResponseEntity result) {
			// Gift responses are passed to listeners without being stored locally.
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void DeleteGiftContent(DeleteGiftContentResponseEntity result) {
			publishOperationResult(DEF_OP_ID, result.getData());
		}

	}

	public void fetchGiftTypeForExternalId(String externalOpenId, String externalSource) {
		mMediator.getApiController(CommonApiController.class)
				.fetchGiftTypeForExternalId(externalOpenId, externalSource);
	}

	public void detachGiftTypeForExternalId(String externalOpenId, String externalSource) {
		mMediator.getApiController(CommonApiController.class)
				.detachGiftTypeForExternalId(externalOpenId, externalSource);
	}
}
