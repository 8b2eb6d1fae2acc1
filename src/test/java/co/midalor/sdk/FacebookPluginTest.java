/*
 * Tests the Facebook connect plugin against the FacebookSdk test hooks it uses (setTestUserAnswer,
 * setTestUserFriends, setApplicationId). It covers login, a canceled login, connect and disconnect
 * under a policy, friend import and sync, posting, sharing and invites, a deferred app link, an
 * upgrade token, and the test session screen. startWith sets a Facebook app id per test and an
 * invite URL, then registers three plugins before the SDK starts. The test Facebook user is
 * test_user_ plus that app id, and the token begins with that id and a colon.
 */
package co.midalor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager.RaveContactsFilter;
import co.midalor.sdk.core.RaveSharingManager.RaveShareRequest;
import co.midalor.sdk.test.FacebookTestSessionActivity;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookPluginTest extends ConnectPluginTestBase {

	private void startWith(String fbAppId) {
		RaveSettings.set(RaveSettings.Facebook.ApplicationId, fbAppId);
		RaveSettings.set(RaveSettings.Facebook.AppInviteURL, "https://example.org/invite");
		start("Facebook", "Twitter", "Phonebook");
	}

	@Test
	public void registerAndLogIn() {
		startWith("fbLogin");
		assertNotNull(MidaLor.authenticationManager.getConnectPlugin("Facebook"));
		// Twitter and Phonebook were registered too, yet only Facebook is expected to come back as
		// a plugin.
		assertNull(MidaLor.authenticationManager.getConnectPlugin("Twitter"));
		assertNull(MidaLor.authenticationManager.getConnectPlugin("Phonebook"));
		// Not ready before login. Afterwards it is ready, and both isPluginReady and
		// checkReadinessOf report it.
		assertFalse(MidaLor.isPluginReady("Facebook"));
		assertNull(run(l -> MidaLor.loginWith("Facebook", l)));
		assertTrue(MidaLor.isAuthenticated());
		assertEquals("test_user_fbLogin", MidaLor.getCurrentUser().getFacebookId());
		assertTrue(MidaLor.isPluginReady("Facebook"));
		assertTrue(MidaLor.authenticationManager.getCurrentTokenFrom("Facebook").startsWith("test_user_fbLogin:"));
		Result<Boolean> ready = new Result<Boolean>();
		MidaLor.checkReadinessOf("Facebook", (r, e) -> ready.set(r));
		assertTrue(ready.await());
	}

	@Test
	public void canceledLoginLeavesTheGuest() {
		startWith("fbCancel");
		// The canceled answer makes loginWith end in RaveCanceledException, with the guest kept
		// and no token stored.
		FacebookSdk.setTestUserAnswer(Activity.RESULT_CANCELED);
		assertTrue(run(l -> MidaLor.loginWith("Facebook", l)) instanceof RaveCanceledException);
		assertTrue(MidaLor.isLoggedInAsGuest());
		assertNull(MidaLor.authenticationManager.getCurrentTokenFrom("Facebook"));
	}

	@Test
	public void connectAndDisconnectWithPolicy() {
		startWith("fbConnect");
		String guest = MidaLor.getCurrentUser().getRaveId();
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		// Unlike login, connect keeps the guest's RaveID and only adds the Facebook id to it.
		assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
		assertEquals("test_user_fbConnect", MidaLor.getCurrentUser().getFacebookId());
		Result<String> state = new Result<String>();
		MidaLor.authenticationManager.fetchConnectStateOf("Facebook", (connected, id, e) -> state.set(connected + " " + id));
		assertEquals("true test_user_fbConnect", state.await());
		// A policy answering false cancels the disconnect and the plugin stays ready. Answering
		// true below clears the token and the Facebook id.
		MidaLor.authenticationManager.setDisconnectPolicyFor("Facebook", (p, cb) -> cb.finishDisconnectHandling(false, null));
		assertTrue(run(l -> MidaLor.authenticationManager.disconnectFrom("Facebook", l)) instanceof RaveCanceledException);
		assertTrue(MidaLor.isPluginReady("Facebook"));
		MidaLor.authenticationManager.setDisconnectPolicyFor("Facebook", (p, cb) -> cb.finishDisconnectHandling(true, null));
		assertNull(run(l -> MidaLor.authenticationManager.disconnectFrom("Facebook", l)));
		assertFalse(MidaLor.isPluginReady("Facebook"));
		assertNull(MidaLor.authenticationManager.getCurrentTokenFrom("Facebook"));
		assertNull(MidaLor.getCurrentUser().getFacebookId());
	}

	@Test
	public void importFriendsAndSync() throws Exception {
		startWith("fbFriendA");
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		String friend = MidaLor.getCurrentUser().getRaveId();
		// the friend sync that follows the connect (AutoSyncFriends) ends before the log-out
		await(() -> ((RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin("Facebook")).getLastFriendsSyncDate() != null);
		assertNull(run(l -> MidaLor.authenticationManager.logOut(l)));
		await(() -> MidaLor.isLoggedInAsGuest());
		// another Facebook user on this device, a friend of the first
		FacebookSdk.setApplicationId("fbFriendB");
		// With the app id switched, the new Facebook user's friends are the first user
		// (test_user_fbFriendA) and "f2", who has no Rave account.
		FacebookSdk.setTestUserFriends(new JSONArray("[{\"id\":\"test_user_fbFriendA\",\"name\":\"A\"},{\"id\":\"f2\",\"name\":\"Zed\"}]"));
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		List<RaveContact> all = fetchExternal("Facebook", RaveContactsFilter.INCLUDE_ALL);
		assertEquals(2, all.size());
		// The contacts keep the friend list's order, so index 1 is f2.
		assertEquals("f2", all.get(1).getExternalIds().get("Facebook"));
		assertNull(run(l -> MidaLor.contactsManager.startFriendSyncFor("Facebook", l)));
		assertTrue(MidaLor.contactsManager.isFriendSyncEnabled("Facebook"));
		assertNull(run(l -> MidaLor.contactsManager.updateAll(l)));
		assertNotNull(MidaLor.contactsManager.getContactByRaveId(friend));
		List<RaveContact> using = fetchExternal("Facebook", RaveContactsFilter.INCLUDE_ONLY_USING_APP);
		// Only A uses the app, so filtering to app users leaves one contact of the two.
		assertEquals(1, using.size());
		assertEquals("A", using.get(0).getDisplayName());
	}

	@Test
	public void postShareAndInvite() {
		startWith("fbShare");
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		assertNull(run(l -> MidaLor.sharingManager.postToFacebook("Hello", l)));
		List<RaveShareRequest> requests = shareVia("Facebook", null);
		assertEquals("Facebook", requests.get(0).getPluginKeyName());
		// Sharing with null contacts still gives one request id.
		assertEquals(1, requests.get(0).getRequestIds().size());
		assertNull(run(l -> MidaLor.contactsManager.inviteToAppVia("Join me", null, "Facebook", l)));
		FacebookSdk.setTestUserAnswer(Activity.RESULT_CANCELED);
		// The same invite with a canceled answer fails as canceled instead of succeeding.
		assertTrue(run(l -> MidaLor.contactsManager.inviteToAppVia("Join me", null, "Facebook", l)) instanceof RaveCanceledException);
	}

	@Test
	public void deferredAppLinkGivesTheShareInstallId() {
		// Set before startWith and read with no await after it, so the referral value "r42" must
		// be picked up while starting.
		AppLinkData.setDeferredTargetUri(Uri.parse("https://example.org/invite?referral=r42"));
		startWith("fbLink");
		assertEquals("r42", MidaLor.sharingManager.getExternalIdForShareInstall("Facebook"));
	}

	@Test
	public void upgradeTokenConnectsItsAccount() {
		// Given before start. The Facebook id arrives later, so the test awaits it instead of
		// asserting at once.
		MidaLor.authenticationManager.useTokenForRaveUpgradeWith("Facebook", "test_user_fbUp:7");
		startWith("fbUp");
		await(() -> "test_user_fbUp".equals(MidaLor.getCurrentUser().getFacebookId()));
	}

	@Test
	public void testSessionScreen() {
		RaveSettings.set(RaveSettings.Facebook.ApplicationId, "fbScreen");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(app).checkActivities(true); // as a device: only a declared activity starts
		host.startActivity(new Intent(host, FacebookTestSessionActivity.class));
		Intent started = shadowOf(host).getNextStartedActivity();
		FacebookTestSessionActivity screen = Robolectric.buildActivity(FacebookTestSessionActivity.class, started).setup().get();
		// The content view's first child is the screen's layout. Child 0 is the status text, and
		// children 1 to 3 are the buttons.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		TextView status = (TextView) layout.getChildAt(0);
		assertEquals("No Session Found", status.getText().toString());
		String[] expected = { "Default Session Exists", "Special Session Exists", "No Session Found" };
		// Button n must show expected[n - 1], so button 2 shows "Special Session Exists". Idling
		// the looper lets the click's posted work finish before the text is read.
		for (int button = 1; button <= 3; button++) {
			layout.getChildAt(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[button - 1], status.getText().toString());
		}
	}
}
