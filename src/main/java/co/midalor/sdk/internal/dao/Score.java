package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table SCORE. One score in a cached leaderboard view, with the scoring user's
 * uuid, name and picture.
 */
public class Score implements Serializable {

	private Long id;
	private Long leaderboardViewId;
	private Integer score;
	private Integer position;
	private String userUuid;
	private String userDisplayName;
	private String userProfileImageUrl;

	public Score() {
	}

	public Score(Long id) {
		this.id = id;
	}

	public Score(Long id, Long leaderboardViewId, Integer score, Integer position, String userUuid, String userDisplayName, String userProfileImageUrl) {
		this.id = id;
		this.leaderboardViewId = leaderboardViewId;
		this.score = score;
		this.position = position;
		this.userUuid = userUuid;
		this.userDisplayName = userDisplayName;
		this.userProfileImageUrl = userProfileImageUrl;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLeaderboardViewId() {
		return leaderboardViewId;
	}

	public void setLeaderboardViewId(Long leaderboardViewId) {
		this.leaderboardViewId = leaderboardViewId;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getUserProfileImageUrl() {
		return userProfileImageUrl;
	}

	public void setUserProfileImageUrl(String userProfileImageUrl) {
		this.userProfileImageUrl = userProfileImageUrl;
	}

	/**
	 * Takes the scoring user as the server sends it ("user") and keeps its uuid, display name and
	 * picture in the flat fields.
	 */
	public void setUser(User user) {
		if (user != null) {
			this.userUuid = user.getUuid();
			this.userDisplayName = user.getDisplayName();
			this.userProfileImageUrl = user.getPImageUrl();
		}
	}

}
