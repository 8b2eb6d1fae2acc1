/*
 * Wraps a DAO Score as a RaveScore, passing every getter through except the position, which can be
 * replaced after construction.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveScore;
import co.midalor.sdk.internal.dao.Score;

/**
 * Implementation of the RaveScore.
 */
public class RaveScoreImpl implements RaveScore {
	
	private Score daoScore;
	private Integer overridePosition;
	
	public RaveScoreImpl(Score daoScore) {
		this.daoScore = daoScore;
	}

	@Override
	public String getUserRaveId() {
		return daoScore.getUserUuid();
	}

	@Override
	public String getUserDisplayName() {
		return daoScore.getUserDisplayName();
	}

	@Override
	public String getUserPictureUrl() {
		return daoScore.getUserProfileImageUrl();
	}

	@Override
	public Integer getScore() {
		return daoScore.getScore();
	}

	@Override
	public Integer getPosition() {
		if (overridePosition != null) {
			return overridePosition;
		}
		return daoScore.getPosition();
	}
	
	Score getDaoScore() {
		return daoScore;
	}
	
	/**
	 * Set by the leaderboard manager when it renumbers rows around an inserted or removed local
	 * score; the wrapped DAO score keeps its own value.
	 */
	public void overridePosition(Integer newPosition) {
		this.overridePosition = newPosition;
	}	

}
