package co.midalor.sdk.core;

/**
 * Decides, after a token conflict, whether the current user is merged into the account that
 * already owns the third-party login.
 */
public interface RaveMergePolicy {

	public interface RaveMergeDecisionListener {
		public void mergeDecision(boolean shouldMerge);
	}

	/**
	 * @param user the account that already owns the login
	 * @param listener to be told the decision, once, possibly later
	 */
	public void makeUserMergeDecision(RaveMergeUser user, RaveMergeDecisionListener listener);
}
