package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.dao.User;

import java.util.Date;

/**
 * Wraps a DAO User. Most getters and some setters dereference daoUser directly, so an instance
 * made with the no-arg constructor needs setUserData before use. Only the username, real name,
 * picture URL and gender setters tolerate a null daoUser.
 */
public class RaveUserImpl implements RaveUser {
	
	private User daoUser;
	
	public User getDaoUser() {
		return daoUser;
	}

	/**
	 * Creates a user without DAO data.
	 */
	public RaveUserImpl() {

	}

	public RaveUserImpl(User daoUser) {
		this.daoUser = daoUser;
	}
	
	/**
	 * Sets the daoUser
	 * 
	 * @param daoUser
	 */
	public void setUserData(User daoUser) {
		this.daoUser = daoUser;
	}
	
	/**
	 * Gets the user's display name
	 * 
	 * @return the user's display name
	 */
	public String getDisplayName(){
		return daoUser.getDisplayName();
	}
	
	/**
	 * Sets the user's display name
	 * 
	 * @param displayName
	 */
	public void setDisplayName(String displayName){
		daoUser.setDisplayName(displayName);
	}
	
	/**
	 * Gets the user's username
	 * 
	 * @return the user's username
	 */
	public String getUsername(){
		return daoUser.getUsername();
	}
	
	/**
	 * Sets the User's username
	 * 
	 * @param username
	 */
	public void setUsername(String username){
		if(daoUser != null){
			daoUser.setUsername(username);
		}
	}
	
	/**
	 * Gets the user's email
	 * 
	 * @return the user's email
	 */
	public String getEmail(){
		return daoUser.getEmail();
	}
	
	/**
	 * Sets the User's Email
	 * 
	 * @param email
	 */
	public void setEmail(String email){
		daoUser.setEmail(email);
	}
	
	/**
	 * Gets the user's Rave ID
	 * 
	 * @return the user's Rave ID
	 */
	public String getRaveId() {
		return daoUser.getUuid();
	}

	/**
	 * Gets the user's Real Name
	 * 
	 * @return the user's Real Name
	 */
	public String getRealName(){
		return daoUser.getName();
	}
	
	/**
	 * Sets the User's Real Name
	 * 
	 * @param realName
	 */
	public void setRealName(String realName){
		if(daoUser != null){
			daoUser.setName(realName);
		}
	}
	
	/**
	 * Gets the user's Facebook ID
	 * 
	 * @return the user's Facebook ID
	 */
	public String getFacebookId(){
		return daoUser.getFbUid();
	}
	
	/**
	 * Gets the user's Twitter ID
	 * 
	 * @return the user's Twitter ID
	 */
	public String getTwitterId(){
		return daoUser.getTwUid();
	}
	
	/**
	 * Gets the user's GooglePlus ID
	 * 
	 * @return the user's GooglePlus ID
	 */
	public String getGooglePlusId(){
		return daoUser.getGplusUid();
	}
	
	/**
	 * Gets the user's Third Party ID
	 * 
	 * @return the user's Third Party ID
	 */
	public String getThirdPartyId(){
		return daoUser.getThirdPartyId();
	}

	/**
	 * Gets the URL of the user's picture from their login provider
	 * 
	 * @return URL of the user's picture
	 */
	public String getPictureURL(){
		// For a "facebook" image source, a size query is appended, for example
		// "<url>?width=100&height=100". Any other source, or a null source or URL, returns the
		// stored URL unchanged.
		if(daoUser.getPImageSource() != null && daoUser.getPImageUrl() != null) {
			if(daoUser.getPImageSource().equals("facebook")) {
				return daoUser.getPImageUrl() + "?width=100&height=100";
			}
		}
		return daoUser.getPImageUrl();
	}
	
	/**
	 * Sets the User's picture URL
	 * 
	 * @param pictureURL
	 */
	public void setPictureURL(String pictureURL){
		if(daoUser != null){
			daoUser.setPImageUrl(pictureURL);
		}
	}
	
	/**
	 * Gets the gender of the user
	 * 
	 * @return user's gender 
	 */
	public String getGender(){
		return daoUser.getGender();
	}
	
	/**
	 * Sets the User's gender
	 * 
	 * @param gender
	 */
	public void setGender(String gender){
		if(daoUser != null){
			daoUser.setGender(gender);
		}
	}
	
	/**
	 * Gets the user's birthdate
	 * 
	 * @return user's birthdate
	 */
	public Date getBirthdate() {
		return daoUser.getBirthdate();
	}

	/**
	 * Sets the User's birthdate
	 * 
	 * @param birthDate
	 */
	public void setBirthdate(Date birthDate) {
		daoUser.setBirthdate(birthDate);
	}
	
	/**
	 * gets whether the user is a guest
	 * 
	 * @return true if called on a guest User
	 */
	public boolean isGuest(){
		// This is true only when the stored state is exactly "anonymous".
		return this.getAccountState().equals(RaveUserState.ANONYMOUS);
	}

	/**
	 * Gets the account state of the user
	 * 
	 * @return the account state of the user
	 */
	public RaveUserState getAccountState() {
		// The comparison is case-sensitive. Null or unrecognized state strings both map to NONE.
		String state = daoUser.getState();
		if (state == null) {
			return RaveUserState.NONE;
		} else if (state.equals("anonymous")) {
			return RaveUserState.ANONYMOUS;
		} else if (state.equals("authenticated")) {
			return RaveUserState.AUTHENTICATED;
		} else if (state.equals("personalized")) {
			return RaveUserState.PERSONALIZED;
		} else {
			return RaveUserState.NONE; 
		}
	}
}
