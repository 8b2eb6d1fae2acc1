/*
 * Binds the data payload of the envelope to one Leaderboard object rather than a list.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": leaderboard}
 */
public class GetLeaderboardResponseEntity extends BaseResponseEntity<Leaderboard> {

    private static final long serialVersionUID = 793000687231502160L;
}
