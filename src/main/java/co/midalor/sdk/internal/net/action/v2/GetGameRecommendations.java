package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.pojo.GetGameRecommendationsResponseEntity;

/**
 * GET applications/gamerecommendations?offset=&limit=&app_uuid=: games recommended for an
 * application when no user is logged in. Everything it sends is in the query map.
 */
public class GetGameRecommendations extends AbsNetworkAction<EmptyRequestEntity> {

	private static final String PATH = "gamerecommendations";

	public GetGameRecommendations() {
		super(PATH, ActionMethod.GET, GetGameRecommendationsResponseEntity.class);
	}
}
