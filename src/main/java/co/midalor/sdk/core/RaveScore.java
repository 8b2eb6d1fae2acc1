/*
 * Declares a single leaderboard entry: the user's Rave id, score, position, display name and
 * picture URL.
 */
package co.midalor.sdk.core;

public interface RaveScore {
	public static final String SCORE_USER_RAVEID = "00000000000000000000000000000000";

	public String getUserRaveId();
	public Integer getScore();
	public Integer getPosition();
	public String getUserDisplayName();
	public String getUserPictureUrl();
}
