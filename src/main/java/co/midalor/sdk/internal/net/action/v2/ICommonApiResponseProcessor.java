/*
 * Callbacks that receive parsed response entities for the application-level requests, one method
 * per response type, on top of the base response processor. Four of the five methods share names
 * with the action classes that CommonApiController creates, and each takes its matching response
 * entity class.
 */
package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.DeleteGiftContentResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.GetGameRecommendationsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.GetGiftContentResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;

public interface ICommonApiResponseProcessor extends IBaseResponseProcessor {

	void GetAchievements(final GetAchievementsResponseEntity pResp);

	void GetLeaderboards(final GetLeaderboardsResponseEntity pResp);

	void GetGameRecommendations(final GetGameRecommendationsResponseEntity pResp);

	void GetGiftContent(final GetGiftContentResponseEntity pResp);

	void DeleteGiftContent(final DeleteGiftContentResponseEntity pResp);

}
