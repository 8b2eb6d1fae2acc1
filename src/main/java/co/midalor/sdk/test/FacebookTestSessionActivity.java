/*
 * Debug screen for creating and clearing Facebook login sessions. onCreate sets the app id from
 * RaveSettings, turns on several SDK logging behaviors, initializes the SDK and builds a code-only
 * layout of a status label and four buttons. The two create buttons run createSession, which
 * registers a login callback on callbackManager and starts a read-permission login; results arrive
 * through onActivityResult, which forwards them to callbackManager. A special session moves the
 * new token into private SharedPreferences and clears the current AccessToken, so updateUI can
 * report a default session, a special one, both or none.
 */
package co.midalor.sdk.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.midalor.sdk.RaveCanceledException;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FacebookTestSessionActivity extends Activity {

	private static final String TAG = "FacebookTestSessionActivity";

	private static final String SHARED_PREF_KEY = "co.midalor.fbtest";
	private static final String SHARED_PREF_KEY_SPECIAL_TOKEN = "SpecialToken";
	
	/**
	 * Receives the results forwarded by onActivityResult and hands them to the callback registered
	 * in createSession.
	 */
	private CallbackManager callbackManager;

	/**
	 * Written by createSession with the last requested mode; the completion listener there reads
	 * its own captured parameter instead.
	 */
	private static boolean specialStorage = false;
	
	private TextView statusLabel;
	private Button createNormalSession;
	private Button createSpecialSession;
	private Button clearSession;
	private Button requestPermissionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FacebookSdk.setApplicationId(RaveSettings.get(RaveSettings.Facebook.ApplicationId));

		FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);

		FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
			@Override
			public void onInitialized() {
				RaveLog.d(TAG, "Facebook SDK initialized");
			}
		});

		callbackManager = CallbackManager.Factory.create();
		callbackManager = CallbackManager.Factory.create();

		createUI();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the label on every resume, so it reflects sessions changed while the screen
		// was away.
		updateUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this forwarding the registered login callback does not fire and the status label
		// is not refreshed after a login.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void createUI() {
		LinearLayout.LayoutParams generalParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by all five views, giving each full width and a 20dp bottom
		// margin.
		generalParams.setMargins(0, 0, 0, toPx(20));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.BLACK);
		layout.setPadding(toPx(50), toPx(50), toPx(50), toPx(50));

		statusLabel = new TextView(this);
		statusLabel.setText("Status");
		statusLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		statusLabel.setLayoutParams(generalParams);
		statusLabel.setTextColor(Color.WHITE);

		createNormalSession = new Button(this);
		createNormalSession.setText("Create Normal Session");
		createNormalSession.setGravity(Gravity.CENTER_HORIZONTAL);
		createNormalSession.setLayoutParams(generalParams);
		createNormalSession.setTextColor(Color.WHITE);
		createNormalSession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createSession(false);
			}

		});

		createSpecialSession = new Button(this);
		createSpecialSession.setText("Create Special Session");
		createSpecialSession.setGravity(Gravity.CENTER_HORIZONTAL);
		createSpecialSession.setLayoutParams(generalParams);
		createSpecialSession.setTextColor(Color.WHITE);
		createSpecialSession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createSession(true);
			}

		});
		
		clearSession = new Button(this);
		clearSession.setText("Clear Session");
		clearSession.setGravity(Gravity.CENTER_HORIZONTAL);
		clearSession.setLayoutParams(generalParams);
		clearSession.setTextColor(Color.WHITE);
		clearSession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both kinds of session: the SDK logout for the default one and a null
				// write for the stored special token.
				LoginManager.getInstance().logOut();

				Toast.makeText(FacebookTestSessionActivity.this, "Session Cleared", Toast.LENGTH_SHORT).show();
				setSpecialFacebookToken(FacebookTestSessionActivity.this, null);
				updateUI();
			}

		});
		
		requestPermissionButton = new Button(this);
		requestPermissionButton.setText("Request extended permission");
		requestPermissionButton.setGravity(Gravity.CENTER_HORIZONTAL);
		requestPermissionButton.setLayoutParams(generalParams);
		requestPermissionButton.setTextColor(Color.WHITE);
		requestPermissionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only refreshes the status label; no permission request is made here.
				updateUI();
			}

		});

		layout.addView(statusLabel);
		layout.addView(createNormalSession);
		layout.addView(createSpecialSession);
		layout.addView(clearSession);
		layout.addView(requestPermissionButton);

		setContentView(layout);

	}

	/**
	 * Converts dp to whole pixels using densityDpi over the 160 baseline, truncating the fraction;
	 * for example 20dp at 480dpi gives 20 * 3 = 60px, and 50dp at 240dpi gives 75px.
	 */
	protected int toPx(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	private void updateUI() {
		// A default session is a non-null current AccessToken; a special session is any stored
		// token string, with no expiry check.
		boolean hasDefaultSession = checkForDefaultSession();
		boolean hasSpecialSession = getSpecialFacebookToken(this) != null;

		if (hasDefaultSession && hasSpecialSession) {
			statusLabel.setText("Special and Default Session Exists");
		} else if (hasDefaultSession) {
			statusLabel.setText("Default Session Exists");
		} else if (hasSpecialSession) {
			statusLabel.setText("Special Session Exists");
		} else {
			statusLabel.setText("No Session Found");
		}

	}

	private FacebookCallback<LoginResult> createLoginCallback(final RaveCompletionListener listener) {
		return new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				RaveLog.d(TAG, "Success");

				// Each outcome re-registers callbackManager with a null callback before reporting
				// to the listener; success reports null, cancel a RaveCanceledException and errors
				// a RaveException wrapping the Facebook one.
				LoginManager.getInstance().registerCallback(callbackManager, null);
				listener.onComplete(null);
			}

			@Override
			public void onCancel() {
				RaveLog.d(TAG, "Cancel");

				LoginManager.getInstance().registerCallback(callbackManager, null);
				listener.onComplete(new RaveCanceledException("canceled"));
			}

			@Override
			public void onError(FacebookException exception) {
				RaveLog.d(TAG, "Error - " + exception);

				LoginManager.getInstance().registerCallback(callbackManager, null);
				listener.onComplete(new RaveException(exception));
			}
		};
	}
	
	public void createSession(boolean specialStorage) {
		FacebookTestSessionActivity.specialStorage = specialStorage;

		List<String> permissions = new ArrayList<String>();
		// Splits the comma-separated ReadPermissions setting into trimmed names, so "email,
		// user_friends" gives [email, user_friends]; an empty setting gives an empty list.
		StringTokenizer st = new StringTokenizer(RaveSettings.get(RaveSettings.Facebook.ReadPermissions), ",");
		while (st.hasMoreTokens()) {
			permissions.add(st.nextToken().trim());
		}

		RaveLog.d(TAG, "logging into Facebook with Read Permissions");

		// The callback is registered before logInWithReadPermissions starts the login, since
		// results come back through callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager, createLoginCallback(
				new RaveCompletionListener() {
					@Override
					public void onComplete(RaveException exception) {

						// for the special case the token is moved into own storage and the default session is cleared
						if (exception == null && specialStorage && AccessToken.getCurrentAccessToken() != null) {
							String tokenKey = AccessToken.getCurrentAccessToken().getToken();
							if (tokenKey != null && !"".equals(tokenKey)) {
								Log.i(TAG, "Saving token for special case");
								FacebookTestSessionActivity.setSpecialFacebookToken(FacebookTestSessionActivity.this, tokenKey);
								// Clearing the current token after saving it leaves only the
								// special session, so the following updateUI reports it alone.
								AccessToken.setCurrentAccessToken(null);
							}
						}

						// Runs for every outcome, including cancel and error, so the label matches
						// the stored state.
						updateUI();
					}
				})
		);

		LoginManager.getInstance().logInWithReadPermissions(this, permissions);
	}

	private boolean checkForDefaultSession() {
		AccessToken session = AccessToken.getCurrentAccessToken();
		if( session != null) {
			return true;
		}

		return false;
	}
	
	public static void setSpecialFacebookToken(Context context, String token) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
		// commit writes synchronously; a null token removes the key, which is how Clear Session
		// drops the special token.
		prefs.edit().putString(SHARED_PREF_KEY_SPECIAL_TOKEN, token).commit();
	}

	public static String getSpecialFacebookToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
		// Returns null when no special token is stored.
		return prefs.getString(SHARED_PREF_KEY_SPECIAL_TOKEN, null);
	}

	public interface SessionKeyListener {
		void onSessionKey(String sessionKey);
	}
	
}
