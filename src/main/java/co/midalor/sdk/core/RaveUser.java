/*
 * Declares a user's profile as getters and setters for display name, username, email, real name,
 * picture URL, gender and birthdate. Rave id, third-party ids and account state are read-only.
 */
package co.midalor.sdk.core;

import java.util.Date;

public interface RaveUser {
	
	/**
	 * isGuest is a separate flag and is not one of these states.
	 */
	public enum RaveUserState{
	    NONE,
	    ANONYMOUS,
	    PERSONALIZED,
	    AUTHENTICATED
	};

	public RaveUserState getAccountState();
	
	public boolean isGuest();
	
	public String getDisplayName();

	public void setDisplayName(String displayName);

	public String getUsername();

	public void setUsername(String username);

	public String getEmail();

	public void setEmail(String email);

	public String getRaveId();

	public String getRealName();
	
	public void setRealName(String realName);

	public String getFacebookId();

	public String getTwitterId();

	public String getGooglePlusId();

    public String getThirdPartyId();

    /**
     * The picture url
     * @return The picture url
     */
	public String getPictureURL();

	public void setPictureURL(String pictureURL);

	public String getGender();
	
	public void setGender(String gender);

	public Date getBirthdate();

	public void setBirthdate(Date birthdate);

}
