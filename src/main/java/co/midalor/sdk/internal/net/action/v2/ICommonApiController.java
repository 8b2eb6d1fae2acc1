/*
 * Application-level requests for achievements, leaderboards, game recommendations and gift
 * content, each returning an int to the caller.
 */
package co.midalor.sdk.internal.net.action.v2;

public interface ICommonApiController {

	int getAchievements(final String pApiKey);

	int getLeaderboard(final String pApiKey, final String pBoardId);

	int getLeaderboards(final String pApiKey);

	int getGameRecommedations(String pGameId, int pCount, int pIndex);

	int fetchGiftTypeForExternalId(String externalId, String source);

	int detachGiftTypeForExternalId(String externalId, String source);

}
