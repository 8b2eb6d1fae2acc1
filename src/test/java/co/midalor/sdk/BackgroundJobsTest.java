/*
 * Robolectric tests of SDK behaviour that must outlive one app process: a contact add queued
 * offline and sent later, a device id that survives restarts and a data wipe, and cross-app login
 * with and without opt-out. Every test starts from newProcess, and each later start repeats
 * newProcess and then startSdk. Results go through the base helpers run and await, and a null from
 * run is asserted as success. setNetwork drives connectivity through the shadow
 * ConnectivityManager plus the system broadcast. wipeAppData clears the private prefs and
 * databases of the shared app context.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import co.midalor.sdk.core.RaveAuthenticationManager.RaveCALState;
import co.midalor.sdk.core.RaveUsersManager.RaveUserChanges;
import co.midalor.sdk.internal.dao.PendingActionDao;
import co.midalor.sdk.internal.net.action.v2.pending.PendingActionsSendingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Offline actions, the device id and cross-app login, each from a new process of the app. */
public class BackgroundJobsTest extends SdkTestBase {
	@Before
	public void begin() throws Exception {
		newProcess();
	}

	@Test
	public void actionMadeOfflineIsSentWhenTheNetworkReturns() throws Exception {
		assertNull(startSdk());
		String friend = pushChanges(null, "friend@example.com");
		assertNull(run(MidaLor.authenticationManager::logOut));
		// Logging out brings a new current user, so the add below is made by someone other than
		// friend and looks friend up by email.
		await(() -> !friend.equals(MidaLor.getCurrentUser().getRaveId()));

		setNetwork(false);
		MidaLor.contactsManager.addPhoneBookContactsByEmail(Arrays.asList("friend@example.com"), null);
		PendingActionDao pending = MidaLor.getManager().getMediator().getDaoSession().getPendingActionDao();
		// A count of one shows the add made offline was stored as a pending action instead of
		// failing.
		await(() -> pending.count() == 1);

		setNetwork(true);
		// Advances the main looper clock so any delayed work posted on reconnecting runs before
		// the sending service is started by hand.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		runService(PendingActionsSendingService.class);
		await(() -> pending.count() == 0);
		assertNull(run(MidaLor.contactsManager::updateAll));
		// The contact resolves to friend's RaveID only if the queued add really reached the
		// server.
		assertEquals(friend, MidaLor.contactsManager.getAll().get(0).getRaveId());
	}

	@Test
	public void deviceIdIsKeptAcrossRestartsAndReinstalls() throws Exception {
		assertNull(startSdk());
		String id = MidaLor.getDeviceId();
		newProcess();
		assertNull(startSdk());
		assertEquals(id, MidaLor.getDeviceId());
		newProcess();
		// With private data gone, the same id can only come from what wipeAppData leaves, the
		// device's shared storage.
		wipeAppData();
		assertNull(startSdk());
		assertEquals(id, MidaLor.getDeviceId());
	}

	@Test
	public void loginOfOneAppIsFoundByAnother() throws Exception {
		assertNull(startSdk());
		String raveId = MidaLor.getCurrentUser().getRaveId();
		newProcess();
		wipeAppData();
		assertNull(startSdk());
		assertEquals(raveId, MidaLor.getCurrentUser().getRaveId());
	}

	@Test
	public void appOptedOutOfCrossAppLoginKeepsItsUser() throws Exception {
		assertNull(startSdk());
		String known = pushChanges("Known", null);

		// The other app first starts without the storage permission, so with a guest of its own.
		newProcess();
		wipeAppData();
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertNull(startSdk());
		String guest = MidaLor.getCurrentUser().getRaveId();
		assertNotEquals(known, guest);
		// Opt-out is set while the guest is current. Granting the permission back then lets the
		// next start read the shared login, and the asserts show the opt-out keeps the guest
		// anyway.
		MidaLor.authenticationManager.setCALOptOut(true);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		newProcess();
		assertNull(startSdk());
		assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
		assertEquals(RaveCALState.STATE_OPTED_OUT, MidaLor.authenticationManager.getCALState());
	}

	/** Pushes changes of the current user and returns its RaveID. */
	private static String pushChanges(String displayName, String email) {
		RaveUserChanges changes = new RaveUserChanges();
		changes.setDisplayName(displayName);
		changes.setEmail(email);
		assertNull(run(l -> MidaLor.usersManager.pushUserChanges(changes, l)));
		return MidaLor.getCurrentUser().getRaveId();
	}

	/** The app's private data gone, as after a reinstall or in another app; the device's shared storage stays. */
	private void wipeAppData() {
		for (String prefs : new File(app.getDataDir(), "shared_prefs").list()) {
			// deleteSharedPreferences takes the name without ".xml", so "x.xml" becomes "x".
			app.deleteSharedPreferences(prefs.replace(".xml", ""));
		}
		for (String db : app.databaseList()) {
			app.deleteDatabase(db);
		}
	}

	/** Turns the mobile network on or off and tells the app, as the device does. */
	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments are detailed state, network type, subtype 0, available true, and connected
		// equal to on.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, on));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
		// Runs the broadcast's receivers on the main looper before returning, so the app has seen
		// the change by the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
