/*
 * Binds the data payload of the envelope to a list of Leaderboard objects, one per leaderboard
 * returned.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [leaderboard, ...]}
 */
public class GetLeaderboardsResponseEntity extends BaseResponseEntity<List<Leaderboard>> {

    private static final long serialVersionUID = -962611047194562361L;
}
