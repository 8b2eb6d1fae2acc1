/*
 * Builds the JSON bodies for the auth server's register, session, connect, disconnect,
 * connect-state, merge and device calls, then queues each one through the server gateway inherited
 * from RaveCoreSupport. Each public method follows the same path. Local checks or JSON building
 * can fail, and then the listener is called right away and nothing is sent. Otherwise a request is
 * created with a response handler and queued. The handler turns the server reply into a User, a
 * session id, a merged Rave id or a ConnectState, and turns a missing reply field into a
 * RaveException. Plugin-based calls take their endpoint, body and response mapping from the
 * RaveConnectPlugin they are given.
 */
package co.midalor.sdk.internal.core.auth;

import android.content.Context;
import android.os.Build;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.connect.RaveConnectPlugin.ConnectState;
import co.midalor.sdk.core.RaveAuthenticationManager.RaveConnectStateListener;
import co.midalor.sdk.internal.core.RaveAuthenticationManagerImpl;
import co.midalor.sdk.internal.core.RaveCoreSupport;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.RaveServerGateway.RaveJsonObjectRequest;
import co.midalor.sdk.internal.net.RaveServerGateway.RaveServerJSONResponseHandler;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that provides RaveSDK authentication-related methods.
 *
 */
public class RaveAuthRESTAPI extends RaveCoreSupport {

	/**
	 * Passed as the error tag when deleteSession reports to its listener through callSafely.
	 */
	private static final String TAG = RaveAuthRESTAPI.class.getSimpleName();
	
	/**
	 * Authentication manager supplied by the constructor and held for the lifetime of this object.
	 */
	private RaveAuthenticationManagerImpl authMgr;

	public RaveAuthRESTAPI(Context context, RaveAuthenticationManagerImpl authMgr) {
		super(context);
		this.authMgr = authMgr;
	}
	// ------------------------------------------------
	// Register
	// ------------------------------------------------
	public interface AuthUserListener {
		/**
		 * Callers here pass either a null user with an exception, or the parsed user with a null
		 * exception.
		 */
		public void onComplete(User user, RaveException exception);
	}

	/**
	 * Checks are done in order: username, display_name, name. The first failing check is reported
	 * on the caller's thread and the method returns, so later fields are not checked and no
	 * request is made.
	 */
	public void register(final String raveID, String username,
			String birthDate, String email, String displayName, String name,
			String gender, final AuthUserListener listener) {
		RaveException validationError = null;

		String endpoint = "/auth/register";

		// The bounds 3 and 64 go to validateStringLength, which returns null when the value
		// passes.
		if ((validationError = validateStringLength("username", username, 3, 64)) != null) {
			listener.onComplete(null, validationError);
			return;
		}

		if ((validationError = validateStringLength("display_name", displayName, 0, 255)) != null) {
			listener.onComplete(null, validationError);
			return;
		}

		if ((validationError = validateStringLength("name", name, 0, 255)) != null) {
			listener.onComplete(null, validationError);
			return;
		}

		// Any JSONException while building the body is reported below, and the method returns
		// before a request exists.
		JSONObject data = new JSONObject();
		try {
			data.put("app", (new JSONObject()).put("uuid",
					RaveSettings.get(RaveSettings.General.ApplicationID)));
			JSONObject rave = new JSONObject();
			// putOpt adds a pair only when the value is non-null, so fields passed as null are
			// left out of the "user" object rather than sent as JSON null.
			rave.putOpt("uuid", raveID);
			rave.putOpt("username", username);
			rave.putOpt("birthdate", birthDate);
			rave.putOpt("email", email);
			rave.putOpt("display_name", displayName);
			rave.putOpt("name", name);
			rave.putOpt("gender", gender);
			data.put("user", rave);
			JSONObject device = new JSONObject();
			String deviceId = MidaLor.getDeviceId();
			device.put("identifier", deviceId);
			// The device model string is sent as the device name; registerDeviceId sends it with
			// an "Android " prefix instead.
			device.put("name", android.os.Build.MODEL);
			data.put("device", device);
		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, data,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {

								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										User regUser = new User();
										// Unlike the plugin-based registration, the whole response
										// body is parsed as the user, with no "user" wrapper
										// object.
										UserParseResult parseResult = parseUser(
												regUser, response);
										listener.onComplete(parseResult.user,
												null);
									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		// Nothing goes to the server until the request is queued; the handler above runs only when
		// the reply arrives.
		getServerGateway().queueRequest(request);

	}

	/**
	 * Same request as register, but with no field checks. The user object holds only the Rave id,
	 * and it is empty when raveID is null because putOpt skips null values.
	 */
	public void registerAnonymous(final String raveID, final AuthUserListener listener) {
		String endpoint = "/auth/register";

		JSONObject data = new JSONObject();
		try {
			data.put("app", (new JSONObject()).put("uuid",
					RaveSettings.get(RaveSettings.General.ApplicationID)));

			JSONObject rave = new JSONObject();
			rave.putOpt("uuid", raveID);
			data.put("user", rave);

			JSONObject device = new JSONObject();
			String deviceId = MidaLor.getDeviceId();
			device.put("identifier", deviceId);
			device.put("name", android.os.Build.MODEL);
			data.put("device", device);
		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, data,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {

								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										User regUser = new User();
										UserParseResult parseResult = parseUser(
												regUser, response);
										listener.onComplete(parseResult.user,
												null);
									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(request);

	}

	/**
	 * The endpoint template depends on the plugin. With no third-party source it is
	 * "/auth/register/%s", filled later with the URL-encoded auth key. For example, key "abc"
	 * gives "/auth/register/abc". With a source it is the fixed "/auth/register/third_party", and
	 * the extra format argument is ignored.
	 */
	public void registerUsingConnectPlugin(RaveConnectPlugin connectPlugin,
			final AuthUserListener listener) {
		String thirdPartySource = connectPlugin.getThirdPartySource();
		String endpoint = thirdPartySource == null ? "/auth/register/%s"
				: "/auth/register/third_party";

		// A plugin without a current token fails at once, before any body is built or request is
		// queued.
		if (connectPlugin.getCurrentToken() == null) {
			listener.onComplete(null, new RaveException("RaveConnectPlugin ["
					+ connectPlugin.getDisplayName()
					+ "] does not have a token available"));
			return;
		}

		JSONObject data = new JSONObject();

		try {
			data.put("app",
					(new JSONObject()).put("uuid",
							RaveSettings.get(RaveSettings.General.ApplicationID)));

			if (thirdPartySource != null)
				data.put("source", thirdPartySource);

			// Nests the plugin's auth dictionary under its auth key in the body; see addDeepJSON.
			addDeepJSON(data, connectPlugin.getRaveAuthKey(), connectPlugin
					.getRaveAuthDictionary());

			JSONObject device = new JSONObject();
			String deviceId = MidaLor.getDeviceId();
			device.put("identifier", deviceId);
			device.put("name", android.os.Build.MODEL);
			data.put("device", device);
		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		// String.format is applied to both templates. The third_party template has no %s, so the
		// encoded key is simply dropped.
		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(
						String.format(endpoint,
								urlEncode(connectPlugin.getRaveAuthKey())),
						data, new RaveServerJSONResponseHandler() {

							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										User regUser = new User();
										UserParseResult parseResult = parseUser(
												regUser,
												response.getJSONObject("user"));
										listener.onComplete(parseResult.user,
												null);

									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(request);

	}

	// ------------------------------------------------
	// Create session
	// ------------------------------------------------
	public interface AuthSidListener {
		/**
		 * Callers here pass either a session id with a null exception, or null with an exception.
		 */
		public void onComplete(String sid, RaveException exception);
	}

	/**
	 * Convenience overload that uses this device's id from MidaLor.getDeviceId().
	 */
	public void createSession(String username, String raveID,
			final AuthSidListener listener) {
		String deviceId = MidaLor.getDeviceId();
		createSession(username, raveID, deviceId, listener);
	}

	public void createSession(String username, String raveID, String deviceId,
			final AuthSidListener listener) {
		String endpoint = "/auth/sessions";

		JSONObject data = new JSONObject();

		try {
			data.put("app", (new JSONObject()).put("uuid",
					RaveSettings
							.get(RaveSettings.General.ApplicationID)));
			JSONObject userObj = new JSONObject();
			// The Rave id wins when both are given; the username is sent only when raveID is null.
			if (raveID != null)
				userObj.put("uuid", raveID);
			else
				userObj.put("username", username);
			data.put("user", userObj);

			// This overload sends only the device identifier, with no device name, unlike the
			// other request bodies here.
			JSONObject device = new JSONObject().put("identifier", deviceId);
			data.put("device", device);
		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, data,
						new RaveServerJSONResponseHandler() {

							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										// The session id must be in the reply's "sid" field. If it
										// is missing, getString throws and the listener gets a
										// RaveException.
										String sid = response.getString("sid");
										listener.onComplete(sid, null);
									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(request);

	}

	/**
	 * Uses the same endpoint choice and token check as registerUsingConnectPlugin, but the reply
	 * is read only for its session id.
	 */
	public void createSessionUsingConnectPlugin(
			RaveConnectPlugin connectPlugin, final AuthSidListener listener) {
		String thirdPartySource = connectPlugin.getThirdPartySource();
		String endpoint = thirdPartySource == null ? "/auth/sessions/%s"
				: "/auth/sessions/third_party";

		if (connectPlugin.getCurrentToken() == null) {
			listener.onComplete(null, new RaveException("RaveConnectPlugin ["
					+ connectPlugin.getDisplayName()
					+ "] does not have a token available"));
			return;
		}

		JSONObject data = new JSONObject();

		try {
			data.put("app",
					(new JSONObject()).put("uuid",
							RaveSettings.get(RaveSettings.General.ApplicationID)));

			if (thirdPartySource != null)
				data.put("source", thirdPartySource);

			addDeepJSON(data, connectPlugin.getRaveAuthKey(), connectPlugin
					.getRaveAuthDictionary());

			JSONObject device = new JSONObject()
					.put("identifier", MidaLor.getDeviceId());
			device.put("name", android.os.Build.MODEL);
			data.put("device", device);

		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		// Formatting happens after the body is built; for the third_party template the encoded key
		// argument is ignored.
		endpoint = String.format(endpoint,
				urlEncode(connectPlugin.getRaveAuthKey()));

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, data,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										String sid = response.getString("sid");
										listener.onComplete(sid, null);
									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(request);

	}
	
	// ------------------------------------------------
	// Destroy session
	// ------------------------------------------------	
	public void deleteSession(final RaveCompletionListener listener) {
		// Sends a DELETE with no body. The handler ignores both the response and any exception, so
		// the listener always gets a null error.
		String endpoint = "/auth/sessions";
		
		JsonObjectRequest request = getServerGateway().createJSONDELETERequest(endpoint, null,
				new RaveServerJSONResponseHandler() {
					
					@Override
					public void onResponse(JSONObject response, RaveException exception) {
						callSafely(TAG, listener, null);
					}
				});
		
		getServerGateway().queueRequest(request);		
	}

	// ------------------------------------------------
	// Connect & disconnect
	// ------------------------------------------------
	public interface AuthConnectStateListener {
		/**
		 * On success, user and changeSet come from parseIntoCurrentUser and connectState from the
		 * plugin. On failure the first three arguments are all null.
		 */
		public void onComplete(User user, Collection<String> changeSet,
				ConnectState connectState, RaveException exception);
	}

	/**
	 * Posts the plugin's auth data to "/me/<encoded auth key>", or to "/me/third_party" with a
	 * "source" field. The reply's "user" object is then merged into the current user.
	 */
	public void connectViaPlugin(final RaveConnectPlugin plugin,
			boolean override, final AuthConnectStateListener listener) {
		String endpoint = "/me/%s";
		JsonObjectRequest request = null;

		JSONObject data = new JSONObject();
		try {
			addDeepJSON(data, plugin.getRaveAuthKey(),
					plugin.getRaveAuthDictionary());
			// The caller's override flag is sent as "force".
			data.put("force", override);
			String thirdPartySource = plugin.getThirdPartySource();
			if (thirdPartySource != null) {
				// The "/me/%s" template is filled in after addDeepJSON has succeeded, so a JSON
				// failure returns before any endpoint is built.
				endpoint = String.format(endpoint, "third_party");
				data.put("source", thirdPartySource);
			} else {
				endpoint = String.format(endpoint,
						urlEncode(plugin.getRaveAuthKey()));
			}

		} catch (JSONException e) {
			listener.onComplete(null, null, null, new RaveException(e));
			return;
		}

		request = getServerGateway().createJSONPOSTRequest(endpoint, data,
				new RaveServerJSONResponseHandler() {
					@Override
					public void onResponse(JSONObject response,
							RaveException exception) {
						if (exception != null) {
							listener.onComplete(null, null, null, exception);
						} else {
							try {
								JSONObject userJSONObj = response
										.getJSONObject("user");
								// The returned change set lists what parsing altered on the
								// current user, and it is handed to the listener unchanged.
								UserParseResult parseResult = parseIntoCurrentUser(userJSONObj);
								ConnectState connectState = plugin
										.mapConnectResponse(response);

								listener.onComplete(parseResult.user,
										parseResult.changeSet, connectState,
										null);

							} catch (JSONException e) {
								listener.onComplete(null, null, null,
										new RaveException(e));
							}
						}

					}
				});

		getServerGateway().queueRequest(request);
	}

	/**
	 * Sends a DELETE with no body. With a third-party source the path becomes
	 * "/me/third_party?source=<encoded source>"; for example, source "xyz" gives
	 * "/me/third_party?source=xyz". Otherwise it is "/me/<encoded auth key>".
	 */
	public void disconnectViaPlugin(final RaveConnectPlugin plugin,
			final AuthConnectStateListener listener) {
		String endpoint = "/me/%s";
		// No POST Body
		String thirdPartySource = plugin.getThirdPartySource();
		if (thirdPartySource != null) {
			// The "?source=%s" suffix is added to the template before formatting, so the two
			// arguments fill "third_party" and then the encoded source, in that order.
			endpoint = String.format(endpoint + "?source=%s", "third_party",
					urlEncode(thirdPartySource));
		} else {
			endpoint = String.format(endpoint,
					urlEncode(plugin.getRaveAuthKey()));
		}

		JsonObjectRequest jsObjRequest = getServerGateway()
				.createJSONDELETERequest(endpoint, null,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {

								if (exception != null) {
									listener.onComplete(null, null, null,
											exception);
								} else {
									try {
										JSONObject userJSONObj = response
												.getJSONObject("user");
										UserParseResult parseResult = parseIntoCurrentUser(userJSONObj);
										ConnectState connectState = plugin
												.mapConnectResponse(response);

										listener.onComplete(parseResult.user,
												parseResult.changeSet,
												connectState, null);
									} catch (JSONException e) {
										listener.onComplete(null, null, null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(jsObjRequest);

	}
	
	// ------------------------------------------------
	// Fetch the connect status of a plugin
	// ------------------------------------------------	
	public void fetchConnectStateOf(final RaveConnectPlugin plugin, final AuthConnectStateListener listener) {
		// Builds a GET path the same way as disconnectViaPlugin, then may add an expected_uid
		// query parameter.
		String endpoint = "/me/%s";
		// No POST Body
		String thirdPartySource = plugin.getThirdPartySource();
		// Records whether a query string has already been started, so the next parameter gets "&"
		// instead of "?".
		boolean needAnd = false;
		if (thirdPartySource != null) {
			endpoint = String.format(endpoint + "?source=%s", "third_party",
					urlEncode(thirdPartySource));
			needAnd = true;
		} else {
			endpoint = String.format(endpoint,
					urlEncode(plugin.getRaveAuthKey()));
		}
		
		String expectedUid = plugin.getCurrentUid();
		// With uid "u1", key "k" and no source, the path is "/me/k?expected_uid=u1". With source
		// "s" it is "/me/third_party?source=s&expected_uid=u1".
		if (expectedUid != null) {
			if (needAnd) {
				endpoint += "&";
			} else {
				endpoint += "?";
			}
			endpoint += "expected_uid=" + urlEncode(expectedUid);
		}
		
		JsonObjectRequest jsObjRequest = getServerGateway().createJSONGETRequest(endpoint, null,
				new RaveServerJSONResponseHandler() {
					@Override
					public void onResponse(JSONObject response, RaveException exception) {
						if (exception != null) {
							listener.onComplete(null, null, null, exception);
						} else {
							try {
								JSONObject userJSONObj = response.getJSONObject("user");
								UserParseResult parseResult = parseIntoCurrentUser(userJSONObj);
								ConnectState connectState = plugin.mapConnectResponse(response);

								listener.onComplete(parseResult.user,
										parseResult.changeSet,
										connectState, null);
							} catch (JSONException e) {
								listener.onComplete(null, null, null,
										new RaveException(e));
							}
						}
					}
				});

		getServerGateway().queueRequest(jsObjRequest);
		
	}
	
	// ------------------------------------------------
	// Merge 2 accounts
	// ------------------------------------------------	
	public interface AuthMergeListener {
		/**
		 * On success, resultRaveId is the uuid in the reply's "user" object.
		 */
		public void onComplete(String resultRaveId, RaveException exception);
	}	
	
	/**
	 * Posts the plugin's auth dictionary, nested under its auth key, to "/me/merge", and reports
	 * the uuid of the resulting user.
	 */
	public void mergeAccountWith(RaveConnectPlugin plugin,
			final AuthMergeListener listener) {
		JSONObject authJson = null;
		try {
			authJson = new JSONObject();
			addDeepJSON(authJson, plugin.getRaveAuthKey(),
					plugin.getRaveAuthDictionary());
		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		if (authJson == null) {
			listener.onComplete(null, new RaveException("Unsupported plugin ["
					+ plugin.getDisplayName() + "]"));
			return;
		}

		String endpoint = "/me/merge";

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, authJson,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										JSONObject userObj = response
												.getJSONObject("user");
										String rave = userObj
												.getString("uuid");
										listener.onComplete(rave, null);

									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		getServerGateway().queueRequest(request);
	}
	
	/**
	 * Overload with no session id, so the request is sent without the setSid override below.
	 */
	public void mergeAccountWith(String raveId, String deviceId,
			AuthMergeListener listener) {
		mergeAccountWith(raveId, deviceId, null, listener);
	}
	
	/**
	 * The body has the shape {"rave":{"user":{"uuid":raveId},"device":{"identifier":deviceId}}}.
	 * The call can run under a given session id.
	 */
	public void mergeAccountWith(String raveId, String deviceId, String sid,
			final AuthMergeListener listener) {
		JSONObject authJson = null;
		try {
			authJson = new JSONObject();
			JSONObject raveJson = new JSONObject();
			authJson.put("rave", raveJson);
			raveJson.put("user", new JSONObject().put("uuid", raveId));
			raveJson.put("device",
					new JSONObject().put("identifier", deviceId));

		} catch (JSONException e) {
			listener.onComplete(null, new RaveException(e));
			return;
		}

		String endpoint = "/me/merge";

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, authJson,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								if (exception != null) {
									listener.onComplete(null, exception);
								} else {
									try {
										JSONObject userObj = response
												.getJSONObject("user");
										String rave = userObj
												.getString("uuid");
										listener.onComplete(rave, null);

									} catch (JSONException e) {
										listener.onComplete(null,
												new RaveException(e));
									}
								}

							}
						});

		// The session id is set on the request after the request is created and before it is
		// queued. When sid is null the request is left as the gateway built it.
		if (sid != null)
			request.setSid(sid);
		getServerGateway().queueRequest(request);

	}
	
	// ------------------------------------------------
	// Register deviceId
	// ------------------------------------------------
	public void registerDeviceId(String deviceId,
			final RaveCompletionListener listener) {
		// Posts {"device":{"identifier":deviceId,"name":"Android <model>"}}. When Build.MODEL is
		// null, the name is just "Android ".
		String endpoint = "/me/device";

		JSONObject data = null;
		try {
			data = new JSONObject().put(
					"device",
					new JSONObject().put("identifier", deviceId).put("name",
							"Android " + (android.os.Build.MODEL == null ? ""
									: android.os.Build.MODEL)));
		} catch (JSONException e) {
			listener.onComplete(new RaveException(e));
			return;
		}

		RaveJsonObjectRequest request = getServerGateway()
				.createJSONPOSTRequest(endpoint, data,
						new RaveServerJSONResponseHandler() {
							@Override
							public void onResponse(JSONObject response,
									RaveException exception) {
								// Server error codes 205 and 449 are reported to the listener as
								// success by clearing the exception. Any other error is passed
								// through as it is.
								if (exception != null
										&& (exception.getErrorCode() == 205 || exception
												.getErrorCode() == 449)) {
									exception = null;
								}
								listener.onComplete(exception);
							}
						});

		getServerGateway().queueRequest(request);
	}
	
	// ------------------------------------------------
	// Other internal utilities
	// ------------------------------------------------	
	protected void callSafely(String errorTag, boolean isConnected, String provider, RaveConnectStateListener listener, RaveException exception) {
		// A null listener is skipped. Any Throwable thrown by the listener is logged under
		// errorTag and not rethrown, so it cannot escape into the caller.
		if(listener != null) {
			try {
				listener.onComplete(isConnected, provider, exception);
			} catch(Throwable t) {
				RaveLog.e(errorTag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
			}
		}	
	}
	
	/**
	 * Converts a map into a new JSONObject and stores it in json under keyname, replacing any
	 * existing value. Nested maps are converted recursively, and other values are stored through
	 * JSONObject.put. For example, keyname "k" and map {a=1, b={c=2}} give json.k =
	 * {"a":1,"b":{"c":2}}.
	 */
	@SuppressWarnings("unchecked")
	private void addDeepJSON(JSONObject json, String keyname, Map<String, ?> map)
			throws JSONException {
		JSONObject obj = new JSONObject();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			Object value = map.get(key);
			if (value instanceof Map) {
				addDeepJSON(obj, key, (Map<String, ?>) value);
			} else {
				obj.put(key, value);
			}
		}
		// The nested object is attached only after all its keys have been added. If a put throws
		// part way through, json is left without keyname.
		json.put(keyname, obj);
	}	
}
