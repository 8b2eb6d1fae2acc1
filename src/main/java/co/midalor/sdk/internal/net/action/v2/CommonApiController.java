/*
 * Builds API actions for application-level requests and hands each one to initAction from the base
 * controller, returning that call's result. Query values are put into a map and passed through
 * prepareAction before initAction, so they are already part of the action when it is handed over.
 */
package co.midalor.sdk.internal.net.action.v2;

import android.os.Handler;
import android.text.TextUtils;

import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.sdk.internal.net.controllers.AbsApiController;

import java.util.HashMap;
import java.util.Map;

public class CommonApiController extends AbsApiController<ICommonApiResponseProcessor>
		implements ICommonApiController {

	private int DEF_INT_VALUE_FOR_QUERY_PARAMS = -1;
	private static final String PATH_SEGMENT = "applications";
	
	public CommonApiController(final Handler pHandler, final IActionController pActionController) {
		super(pHandler, pActionController, PATH_SEGMENT);
	}

	@Override
	public int getAchievements(final String uuId) {
		final GetAchievements action = new GetAchievements();
		action.setAppUuid(uuId);
		return this.initAction(action);
	}

	@Override
	public int getLeaderboards(final String uuId) {
		return 0;
	}

	@Override
	public int getLeaderboard(final String uuId, final String pBoardId) {
		return 0;
	}

	private void addIntValueToMapProcedure(final Map<String, String> map, final String key, final int currentValue) {
		if (!(null == map
				|| currentValue == this.DEF_INT_VALUE_FOR_QUERY_PARAMS
										|| TextUtils.isEmpty(key))){

			map.put(key, Integer.toString(currentValue));
		}
	}

	@Override
	public int getGameRecommedations(final String pGameId, final int pCount, final int pIndex) {
		// pIndex becomes offset, pCount becomes limit and pGameId becomes app_uuid, so pCount 10
		// and pIndex 20 send limit=10 and offset=20.
		final GetGameRecommendations action = new GetGameRecommendations();
		final Map<String, String> map = new HashMap<String, String>(2);
		map.put("offset", Integer.toString(pIndex));
		map.put("limit", Integer.toString(pCount));
		map.put("app_uuid", pGameId);
		action.prepareAction(map);
		return this.initAction(action);
	}

	@Override
	public int getScheduledActionId(final IAction<?> action) {
		// Ignores its argument and always returns IAction.RESULT_FAIL (-1).
		return IAction.RESULT_FAIL;
	}

	@Override
	public int fetchGiftTypeForExternalId(final String externalId, final String source) {
		// The identifiers go both into the action's constructor and into the ref and source query
		// parameters.
		final GetGiftContent action = new GetGiftContent(source, externalId);
		final Map<String, String> map = new HashMap<String, String>(2);
		map.put("ref", externalId);
		map.put("source", source);
		action.prepareAction(map);
		return this.initAction(action, true);
	}

	@Override
	public int detachGiftTypeForExternalId(final String externalId, final String source) {
		// Unlike the fetch, no query map is prepared; the identifiers reach the request only
		// through the constructor.
		final DeleteGiftContent action = new DeleteGiftContent(source, externalId);
		return this.initAction(action, true);
	}

}
