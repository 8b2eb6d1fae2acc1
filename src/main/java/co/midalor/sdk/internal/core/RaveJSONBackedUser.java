package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RaveUser read straight from a server user JSON object (for example the "user" member of a
 * response), without going through the user cache. The keys are the server names that
 * RaveCoreSupport.parseUser reads. Setters write back into the JSON object.
 */
public class RaveJSONBackedUser implements RaveUser {

	protected JSONObject userData;

	public RaveJSONBackedUser(JSONObject data) {
		this.userData = data;
	}

	/**
	 * A missing key and an explicit JSON null both read as null.
	 */
	private String getString(String key) {
		return userData.isNull(key) ? null : userData.optString(key);
	}

	private void putString(String key, String value) {
		try {
			userData.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			// A non-null key never fails here
		}
	}

	@Override
	public RaveUserState getAccountState() {
		// Same mapping as RaveUserImpl: exact lower-case names, anything else is NONE.
		String state = getString("state");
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

	@Override
	public boolean isGuest() {
		return getAccountState() == RaveUserState.ANONYMOUS;
	}

	@Override
	public String getDisplayName() {
		return getString("display_name");
	}

	@Override
	public void setDisplayName(String displayName) {
		putString("display_name", displayName);
	}

	@Override
	public String getUsername() {
		return getString("username");
	}

	@Override
	public void setUsername(String username) {
		putString("username", username);
	}

	@Override
	public String getEmail() {
		return getString("email");
	}

	@Override
	public void setEmail(String email) {
		putString("email", email);
	}

	@Override
	public String getRaveId() {
		return getString("uuid");
	}

	@Override
	public String getRealName() {
		return getString("name");
	}

	@Override
	public void setRealName(String realName) {
		putString("name", realName);
	}

	@Override
	public String getFacebookId() {
		return getString("fb_uid");
	}

	@Override
	public String getTwitterId() {
		return getString("tw_uid");
	}

	@Override
	public String getGooglePlusId() {
		return getString("gplus_uid");
	}

	@Override
	public String getThirdPartyId() {
		return getString("third_party_id");
	}

	@Override
	public String getPictureURL() {
		// Same rule as RaveUserImpl: a Facebook picture gets a size query.
		String url = getString("profile_image_url");
		if (url != null && "facebook".equals(getString("profile_image_source"))) {
			return url + "?width=100&height=100";
		}
		return url;
	}

	@Override
	public void setPictureURL(String pictureURL) {
		putString("profile_image_url", pictureURL);
	}

	@Override
	public String getGender() {
		return getString("gender");
	}

	@Override
	public void setGender(String gender) {
		putString("gender", gender);
	}

	@Override
	public Date getBirthdate() {
		return RaveCoreSupport.fromServerDate(getString("birthdate"));
	}

	@Override
	public void setBirthdate(Date birthdate) {
		putString("birthdate", birthdate == null ? null : RaveCoreSupport.toServerDate(birthdate));
	}
}
