package co.midalor.sdk.core;

/**
 * An achievement of the application, with the current user's unlock state.
 */
public interface RaveAchievement {

	public String getKey();

	public String getName();

	public String getDescription();

	public String getImageUrl();

	/**
	 * True once the current user has unlocked the achievement.
	 */
	public boolean isUnlocked();
}
