/*
 * Tests starting the SDK: a first start logs in a guest, logging out replaces it with a new guest,
 * and settings come from the app manifest or a JSON stream. A setting already set before the start
 * keeps its value. A legacy setting name acts as an alias of its key. A required setting that is
 * missing or malformed makes the start fail with a message. The login status listener some tests
 * set is removed after each test, so it collects no statuses in the next one.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;

import co.midalor.sdk.login.RaveLoginStatusListener;
import co.midalor.sdk.login.RaveLoginStatusListener.RaveLoginStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MidaLorStartTest extends SdkTestBase {
	/**
	 * Login statuses in the order the listener received them.
	 */
	private final List<RaveLoginStatus> statuses = new ArrayList<RaveLoginStatus>();

	@After
	public void dropListener() {
		MidaLor.authenticationManager.setLoginStatusListener(null);
	}

	private void listenToLoginStatus() {
		MidaLor.authenticationManager.setLoginStatusListener(new RaveLoginStatusListener() {
			@Override
			public void onLoginStatusChanged(RaveLoginStatus status, RaveException exception) {
				statuses.add(status);
			}
		});
	}

	private RaveException start(InputStream config) {
		// Initializes with the given config stream, or with null so the settings come from the
		// manifest, and returns the exception the start reports.
		return run(l -> MidaLor.initializeRave(app, config, l));
	}

	private static InputStream json(String json) {
		// Single quotes become double quotes so the JSON can be written inside Java strings
		// without escapes; as a result, no value may contain a single quote.
		return new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startLogsInAGuest() {
		listenToLoginStatus();
		assertNull(startSdk());
		assertTrue(MidaLor.isInitialized());
		assertTrue(MidaLor.isLoggedIn());
		assertTrue(MidaLor.isLoggedInAsGuest());
		assertFalse(MidaLor.isPersonalized());
		assertFalse(MidaLor.isAuthenticated());
		assertNotNull(MidaLor.getCurrentUser());
		assertTrue(MidaLor.getCurrentUser().isGuest());
		// A guest gets a 32-character id at once.
		assertEquals(32, MidaLor.getCurrentUser().getRaveId().length());
		// The start reports a single status, LOGGED_IN.
		assertEquals(Arrays.asList(RaveLoginStatus.LOGGED_IN), statuses);
	}

	@Test
	public void logOutGivesAFreshGuest() {
		assertNull(startSdk());
		String first = MidaLor.getCurrentUser().getRaveId();
		// The listener is added after the start, so only the logout's statuses are recorded.
		listenToLoginStatus();
		assertNull(run(MidaLor.authenticationManager::logOut));
		// The new guest arrives asynchronously, so the test waits until the id differs from the
		// first.
		await(() -> MidaLor.getCurrentUser() != null && !first.equals(MidaLor.getCurrentUser().getRaveId()));
		assertTrue(MidaLor.isLoggedInAsGuest());
		await(() -> statuses.size() == 2);
		// Logging out reports LOGGED_OUT, then LOGGED_IN for the new guest.
		assertEquals(Arrays.asList(RaveLoginStatus.LOGGED_OUT, RaveLoginStatus.LOGGED_IN), statuses);
	}

	@Test
	public void settingsComeFromTheManifest() throws Exception {
		Bundle metaData = new Bundle();
		metaData.putString(RaveSettings.General.ApplicationID, APP_ID);
		// The manifest's server URL has a trailing slash, which the stored setting no longer has.
		metaData.putString(RaveSettings.General.ServerURL, serverUrl + "/");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		assertNull(start(null));
		assertEquals(serverUrl, RaveSettings.get(RaveSettings.General.ServerURL));
		assertTrue(MidaLor.isLoggedInAsGuest());
	}

	@Test
	public void settingsComeFromAStreamUnlessSetBefore() {
		// LogLevel is set before the start, so the stream's debug value does not replace warn.
		RaveSettings.set(RaveSettings.General.LogLevel, "warn");
		// a manifest without one of the permissions the SDK checks; the app skips the check in its settings
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
		// The stream sets the Facebook application id to null and turns on SkipPermissionChecks,
		// which lets the start pass despite the reduced permission list.
		assertNull(start(json("{'RaveSettings.General.ApplicationID':'" + APP_ID + "','RaveSettings.General.ServerURL':'"
				+ serverUrl + "','RaveSettings.General.LogLevel':'debug','" + RaveSettings.Facebook.ApplicationId + "':null,'"
				+ RaveSettings.Android.SkipPermissionChecks + "':true}")));
		assertEquals(APP_ID, RaveSettings.get(RaveSettings.General.ApplicationID));
		assertEquals("warn", RaveSettings.get(RaveSettings.General.LogLevel));
		assertTrue(MidaLor.isLoggedInAsGuest());
	}

	@Test
	public void legacySettingNamesWorkLikeTheirKeys() {
		List<String> heard = new ArrayList<String>();
		RaveSettings.addSettingListener(RaveSettings.General.LogLevel, (name, value) -> heard.add("key:" + value));
		RaveSettings.addSettingListener(RaveSettings.RaveLogLevel, (name, value) -> heard.add("legacy:" + value));
		assertNull(start(json("{'RaveSettings.General.ApplicationID':'" + APP_ID + "','RaveSettings.General.ServerURL':'"
				+ serverUrl + "','RaveLogLevel':'verbose'}")));
		// A value set through the legacy name RaveLogLevel reaches the listeners of both the key
		// and the legacy name, the key's listener first.
		assertEquals(Arrays.asList("key:verbose", "legacy:verbose"), heard);

		// A custom integer setting registered under two names; a value of 3 set under GameLevel
		// reads back as 3 under both.
		RaveSettings.addSetting("Game.Level", "GameLevel",
				new RaveSettings.RaveSetting(RaveSettings.SettingType.INTEGER, false, "1"));
		RaveSettings.set("GameLevel", 3);
		assertEquals(3, RaveSettings.getAsInteger("GameLevel"));
		assertEquals(3, RaveSettings.getAsInteger("Game.Level"));
	}

	@Test
	public void badRequiredSettingsAreRefused() {
		String id = "'RaveSettings.General.ApplicationID':'", url = "'RaveSettings.General.ServerURL':'" + serverUrl + "'";
		// Each case is a settings body plus the text its error must contain: no application id, an
		// id one character short, an upper-case id, and an http server URL.
		String[][] cases = { { url, "applicationid\" is not set" }, { id + APP_ID.substring(1) + "'," + url, "UUID length" },
				{ id + APP_ID.toUpperCase() + "'," + url, "hexadecimal" },
				{ id + APP_ID + "'," + url.replace("https:", "http:"), "starting with https" } };
		for (String[] c : cases) {
			// Settings are reset between cases, so one case's values do not carry into the next.
			RaveSettings.reset();
			RaveException e = start(json("{" + c[0] + "}"));
			// The assertion message names the case and the exception, so a failure shows which
			// case went wrong.
			assertTrue(c[0] + " -> " + e, e != null && e.getMessage().contains(c[1]));
		}
	}
}
