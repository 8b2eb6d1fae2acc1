package co.midalor.sdk.core;

/**
 *  Represents application-level information, such as name, description, and unique application id
 *
 */
public interface RaveApplication {
	
	/**
	 *  The user-friendly name of this application. Example: "Diamond Dash".
	 */
	public String getName();

    /**
     * The id of this Rave Application
     */
    public String getApplicationId();

    /**
     * The Facebook object id (as opposed to the id of a Facebook user)
     */
    public String getFacebookObjectId();

	/**
	 *  The description of this application
	 */
	public String getApplicationDescription();

    /**
     *  The image URL for this application
     */
    public String getImageUrl();

    /**
     * Returns only a key string; the leaderboard object must be looked up separately.
     */
    public String getDefaultLeaderboardKey();
}
