package co.midalor.sdk.internal.core.auth;

import co.midalor.sdk.core.RaveUser.RaveUserState;

/**
 * "MetaUser" is an underlying structure that tracks state
 * in reference to the primary user of an app. The state tracked
 * for user (parts of RaveUser) is the following:
 * 
 * - sid : The session ID referencing that user.
 * - raveId : The Rave UUID of that user.
 * - state : The RaveUserState of that user.
 * - username : The Rave username of that user.
 * - displayName : The RaveUser displayName.
 * - didLogOut : Was the RaveUser context logged out.
 * 
 *
 */
public class RaveMetaUser {

	private String sid;			// The SID
	private String raveId;		// Rave UUID
	/**
	 * A new meta user starts anonymous, with no sid or Rave id.
	 */
	private RaveUserState state = RaveUserState.ANONYMOUS;
	private String username;
	private String displayName;
	private boolean didLogOut;	// Did the user log out
		
	/**
	 * didLogOut starts false.
	 */
	public RaveMetaUser() {}
	
	/**
	 * Lets a caller create the logged-out marker state directly.
	 */
	public RaveMetaUser(boolean didLogOut) {
		this.didLogOut = didLogOut;
	}
	
	public String getSid() {
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public String getRaveId() {
		return raveId;
	}
	
	public void setRaveId(String raveId) {
		this.raveId = raveId;
	}
	
	public RaveUserState getState() {
		return state;
	}
	
	public void setState(RaveUserState state) {
		this.state = state;
	}
	
	public String getUsername() {
		return username;
	}
	

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public boolean didLogOut() {
		return didLogOut;
	}
	
	public void setDidLogOut(boolean didLogOut) {
		this.didLogOut = didLogOut;
	}	
	
	/**
	 * Includes every tracked field, including the sid.
	 */
	public String toString() {
		
		return "MetaUser " +
		"sid=" + this.sid + ", " +
		"RaveID=" + this.raveId + ", " + 
		"state=" + this.state + ", " +
		"username=" + this.username + ", " +
		"displayName=" + this.displayName + ", " +
		"didLogOut=" + this.didLogOut;
	}
	
}
