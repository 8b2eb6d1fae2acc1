package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.core.AccessTokenListener;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.RaveAccessTokenManager;
import co.midalor.sdk.internal.RaveUserManager;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.internal.net.action.v2.me.IMeApiController;
import co.midalor.sdk.internal.net.action.v2.me.MeApiController;
import co.midalor.sdk.internal.net.action.v2.me.pojo.ContainerForPostGiftsResponseEntity;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the RaveUsersManager. The current user is read from and written to the
 * server as JSON through the gateway ("/me"); uploads, lookups of other users and identities go
 * through the "me" and "users" API controllers.
 */
public class RaveUsersManagerImpl extends RaveCoreSupport implements RaveUsersManager, RaveCoreUsers {

	private static final String TAG = "RaveUsersManager";

	private static final String PATH_ME = "/me";
	private static final String PATH_USERS_BY_THIRD_PARTY_ID = "/users?third_party_id=%s";

	/**
	 * Number of users fetchRandomUsersForApplication asks for when the caller gives no size.
	 */
	private static final int DEFAULT_RANDOM_USERS_COUNT = 10;

	private final List<RaveCurrentUserObserver> currentUserObservers = new ArrayList<RaveCurrentUserObserver>();

	public RaveUsersManagerImpl(Context context) {
		super(context);
	}

	// Current user

	@Override
	public RaveUserImpl getCurrent() {
		// The current user is the cached user of the logged in Rave id.
		RaveMetaUser metaUser = ((RaveCoreAuthentication) MidaLor.authenticationManager).getMetaUser();
		String raveId = metaUser != null ? metaUser.getRaveId() : null;
		if (raveId == null) {
			return null;
		}
		User user = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(raveId);
		return user != null ? new RaveUserImpl(user) : null;
	}

	@Override
	public void updateCurrent(final RaveCompletionListener handler) {
		assertInitialized();

		JsonObjectRequest req = getServerGateway().createJSONGETRequest(PATH_ME, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
			@Override
			public void onResponse(JSONObject data, RaveException error) {
				if (error != null) {
					callSafely(TAG, handler, error);
				} else {
					saveCurrentUserResponse(data, handler);
				}
			}
		});
		getServerGateway().queueRequest(req);
	}

	/**
	 * Stores the user of a "/me" response as the current user (telling the observers what
	 * changed) and completes the handler.
	 */
	private void saveCurrentUserResponse(JSONObject data, RaveCompletionListener handler) {
		try {
			// The user comes as the "user" member of the data, or as the data itself
			JSONObject jsonUser = data == null ? null : data.has("user") ? data.getJSONObject("user") : data;
			if (jsonUser == null || jsonUser.isNull("uuid")) {
				callSafely(TAG, handler, new RaveException("No user in server response"));
				return;
			}
			UserParseResult result = parseIntoCurrentUser(jsonUser);
			saveToCurrentUser(result.user, result.changeSet, true);
			callSafely(TAG, handler, null);
		} catch (JSONException e) {
			callSafely(TAG, handler, new RaveException(e));
		}
	}

	@Override
	public void pushCurrent(final RaveCompletionListener handler) {
		assertInitialized();

		// Sends the current user's fields, including changes made through its setters.
		RaveUserImpl current = getCurrent();
		if (current == null) {
			callSafely(TAG, handler, new RaveException("No current user"));
			return;
		}

		RaveUserChanges changes = new RaveUserChanges();
		changes.setDisplayName(current.getDisplayName());
		changes.setRealName(current.getRealName());
		changes.setEmail(current.getEmail());
		changes.setBirthdate(current.getBirthdate());
		changes.setGender(current.getGender());
		pushUserChanges(current.getUsername(), changes, handler);
	}

	@Override
	public void pushUserChanges(final RaveUserChanges changes, final RaveCompletionListener handler) {
		assertInitialized();

		if (!validateNotNull("changes", changes, handler)) {
			return;
		}
		pushUserChanges(null, changes, handler);
	}

	/**
	 * PUTs the set (non-null) fields to "/me" and stores the user the server sends back.
	 */
	private void pushUserChanges(String username, RaveUserChanges changes, final RaveCompletionListener handler) {
		// Same limits as the registration; the first failing field is reported.
		RaveException validationError = validateStringLength("username", username, 3, 64);
		if (validationError == null) {
			validationError = validateStringLength("display_name", changes.displayName, 0, 255);
		}
		if (validationError == null) {
			validationError = validateStringLength("name", changes.realName, 0, 255);
		}
		if (validationError != null) {
			callSafely(TAG, handler, validationError);
			return;
		}

		JSONObject requestJson = new JSONObject();
		try {
			JSONObject user = new JSONObject();
			// putOpt leaves out null values, so only the given fields are changed
			user.putOpt("username", username);
			user.putOpt("display_name", changes.displayName);
			user.putOpt("name", changes.realName);
			user.putOpt("email", changes.email);
			user.putOpt("gender", changes.gender);
			if (changes.birthdate != null) {
				user.put("birthdate", toServerDate(changes.birthdate));
			}
			requestJson.put("user", user);
		} catch (JSONException e) {
			callSafely(TAG, handler, new RaveException(e));
			return;
		}

		JsonObjectRequest req = getServerGateway().createJSONPUTRequest(PATH_ME, requestJson, new RaveServerGateway.RaveServerJSONResponseHandler() {
			@Override
			public void onResponse(JSONObject data, RaveException error) {
				if (error != null) {
					callSafely(TAG, handler, error);
				} else if (data != null && (data.has("user") || data.has("uuid"))) {
					saveCurrentUserResponse(data, handler);
				} else {
					// The server answered without the user: read it back
					updateCurrent(handler);
				}
			}
		});
		getServerGateway().queueRequest(req);
	}

	@Override
	public void pushProfilePicture(final String path, final RaveCompletionListener handler) {
		assertInitialized();

		if (!validateNotNullOrEmpty("path", path, handler)) {
			return;
		}

		RaveUserImpl current = getCurrent();
		final String oldPictureUrl = current != null ? current.getDaoUser().getPImageUrl() : null;

		MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
			@Override
			public void publishResult(int operationCode, Object resultObj) {
				// The me manager has stored the user the upload answered with; the observers
				// hear of the new picture here.
				RaveUserImpl updated = getCurrent();
				String newPictureUrl = updated != null ? updated.getDaoUser().getPImageUrl() : null;
				if (newPictureUrl != null && !newPictureUrl.equals(oldPictureUrl)) {
					fireUserDataChanged(Collections.singleton("pictureURL"));
				}
				callSafely(TAG, handler, null);
			}

			@Override
			public void error(int errorCode, String message) {
				callSafely(TAG, handler, createException(errorCode, message));
			}
		});
		getMeApiController().postProfileImage(path);
	}

	@Override
	public void addCurrentUserObserver(final RaveCurrentUserObserver observer) {
		synchronized (currentUserObservers) {
			if (observer != null && !currentUserObservers.contains(observer)) {
				currentUserObservers.add(observer);
			}
		}
	}

	@Override
	public void removeCurrentUserObserver(final RaveCurrentUserObserver observer) {
		synchronized (currentUserObservers) {
			currentUserObservers.remove(observer);
		}
	}

	@Override
	public void fireUserDataChanged(Collection<String> changedKeys) {
		// A copy, so an observer may add or remove observers while being told.
		List<RaveCurrentUserObserver> observers;
		synchronized (currentUserObservers) {
			observers = new ArrayList<RaveCurrentUserObserver>(currentUserObservers);
		}
		for (RaveCurrentUserObserver observer : observers) {
			try {
				observer.userChanged(changedKeys);
			} catch (Throwable t) {
				RaveLog.e(TAG, "Error calling userChanged for observer " + observer.getClass().getName(), t);
			}
		}
	}

	// Other users

	@Override
	public void fetchRandomUsersForApplication(RaveUsersListener callback) {
		fetchRandomUsersForApplication(null, callback);
	}

	@Override
	public void fetchRandomUsersForApplication(String rave_id, RaveUsersListener callback) {
		fetchRandomUsersForApplication(rave_id, true, DEFAULT_RANDOM_USERS_COUNT, callback);
	}

	/**
	 * @param rave_id the id of the application whose users are wanted; null means this application
	 */
	@Override
	public void fetchRandomUsersForApplication(String rave_id, boolean isRandom, int size, final RaveUsersListener callback) {
		assertInitialized();

		String applicationId = rave_id != null ? rave_id : RaveSettings.get(RaveSettings.General.ApplicationID);

		MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
			@Override
			public void publishResult(int operationCode, Object resultObj) {
				callSafely(TAG, callback, toRaveUsers(resultObj), null);
			}

			@Override
			public void error(int errorCode, String message) {
				callSafely(TAG, callback, null, createException(errorCode, message));
			}
		});
		getMeApiController().getRandomUsersForApplication(applicationId, isRandom, size);
	}

	private List<RaveUser> toRaveUsers(Object resultObj) {
		List<RaveUser> raveUsers = new ArrayList<RaveUser>();
		List<User> users = null;
		// {"users": [...], "total_users": n}
		if (resultObj instanceof ContainerForPostGiftsResponseEntity) {
			users = ((ContainerForPostGiftsResponseEntity) resultObj).getUsers();
		}
		if (users != null) {
			for (User user : users) {
				raveUsers.add(new RaveUserImpl(user));
			}
		}
		return raveUsers;
	}

	@Override
	public RaveUser getUserById(final String userId) {
		assertInitialized();

		User user = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(userId);
		return user != null ? new RaveUserImpl(user) : null;
	}

	@Override
	public void updateUserById(final String userId, final RaveCompletionListener handler) {
		assertInitialized();

		if (!validateNotNullOrEmpty("userId", userId, handler)) {
			return;
		}
		// The users manager stores the fetched user in the cache, where getUserById reads it.
		RaveUserManager userManager = MidaLor.getManager().getUsersManager();
		userManager.setOperationCallback(createCompletionCallback(TAG, handler));
		userManager.getUsersByUuid(userId);
	}

	@Override
	public void checkAccountExists(String displayName, final RaveAccountExistsListener existsListener) {
		assertInitialized();

		RaveUserManager userManager = MidaLor.getManager().getUsersManager();
		userManager.setOperationCallback(createAccountExistsCallback(existsListener));
		userManager.checkUser(displayName);
	}

	@Override
	public void checkThirdPartyAccountExists(String thirdPartyId, final RaveAccountExistsListener handler) {
		assertInitialized();

		// A user lookup by field, like the users API's: {"users": [...]}
		String path = String.format(PATH_USERS_BY_THIRD_PARTY_ID, urlEncode(thirdPartyId));
		JsonObjectRequest req = getServerGateway().createJSONGETRequest(path, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
			@Override
			public void onResponse(JSONObject data, RaveException error) {
				if (error != null) {
					callSafely(handler, false, false, error);
					return;
				}
				JSONArray users = data != null ? data.optJSONArray("users") : null;
				boolean exists = users != null && users.length() > 0;
				boolean linked = false;
				for (int i = 0; exists && i < users.length(); i++) {
					JSONObject user = users.optJSONObject(i);
					if (user != null && (!user.isNull("fb_uid") || !user.isNull("gplus_uid") || !user.isNull("tw_uid"))) {
						linked = true;
					}
				}
				callSafely(handler, exists, linked, null);
			}
		});
		getServerGateway().queueRequest(req);
	}

	/**
	 * The account exists when the lookup found a user; it is linked when that user is connected
	 * to a social network (Facebook, Google+ or Twitter), as in checkThirdPartyAccountExists.
	 */
	private IOperationManager.IOperationCallback createAccountExistsCallback(final RaveAccountExistsListener listener) {
		return new IOperationManager.IOperationCallback() {
			@Override
			public void publishResult(int operationCode, Object resultObj) {
				// The users manager publishes the list of users found
				List<User> users = resultObj instanceof List ? (List<User>) resultObj : null;
				boolean exists = users != null && !users.isEmpty();
				boolean linked = false;
				if (exists) {
					for (User user : users) {
						if (user.getFbUid() != null || user.getGplusUid() != null || user.getTwUid() != null) {
							linked = true;
						}
					}
				}
				callSafely(listener, exists, linked, null);
			}

			@Override
			public void error(int errorCode, String message) {
				callSafely(listener, false, false, createException(errorCode, message));
			}
		};
	}

	private void callSafely(RaveAccountExistsListener listener, boolean exists, boolean linked, RaveException exception) {
		if (listener != null) {
			try {
				listener.onComplete(exists, linked, exception);
			} catch (Throwable t) {
				RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
			}
		}
	}

	// Access token and identities

	@Override
	public void fetchAccessToken(AccessTokenListener callback) {
		assertInitialized();

		RaveAccessTokenManager.fetchAccessToken(getContext(), callback);
	}

	@Override
	public void fetchIdentities(RaveIdentitiesListener callback) {
		assertInitialized();

		MidaLor.getManager().getMeManager().setOperationCallback(createIdentitiesCallback(callback));
		getMeApiController().fetchIdentities();
	}

	@Override
	public void fetchIdentitiesForApplication(RaveIdentitiesListener callback) {
		assertInitialized();

		MidaLor.getManager().getMeManager().setOperationCallback(createIdentitiesCallback(callback));
		getMeApiController().fetchIdentitiesForApplication();
	}

	private IOperationManager.IOperationCallback createIdentitiesCallback(final RaveIdentitiesListener listener) {
		return new IOperationManager.IOperationCallback() {
			@Override
			public void publishResult(int operationCode, Object resultObj) {
				// The data is a plain JSON tree: a list of identity names, or an object keyed by them
				List<String> identities = new ArrayList<String>();
				if (resultObj instanceof List) {
					for (Object identity : (List<?>) resultObj) {
						identities.add(String.valueOf(identity));
					}
				} else if (resultObj instanceof Map) {
					for (Object identity : ((Map<?, ?>) resultObj).keySet()) {
						identities.add(String.valueOf(identity));
					}
				}
				callSafely(listener, identities, null);
			}

			@Override
			public void error(int errorCode, String message) {
				callSafely(listener, null, createException(errorCode, message));
			}
		};
	}

	private void callSafely(RaveIdentitiesListener listener, List<String> identities, RaveException exception) {
		if (listener != null) {
			try {
				listener.onComplete(identities, exception);
			} catch (Throwable t) {
				RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
			}
		}
	}

	/**
	 * The "me" API controller. Its results reach the callback set on the me manager, which also
	 * installs the controller's response processor.
	 */
	private IMeApiController getMeApiController() {
		return MidaLor.getManager().getRegisteredController(MeApiController.class);
	}
}
