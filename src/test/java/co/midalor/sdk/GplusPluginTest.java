/*
 * Tests the Google+ connect plugin through the SDK: login, importing visible people as contacts,
 * sharing and gifting to them, a deep link that opens the app, disconnecting, and reusing a stored
 * token after a restart. The tests drive the Play services classes themselves: setVisiblePeople
 * decides who the plugin sees, and setSignInRequired makes a connection need sign-in, which the
 * tests either answer through a screen or let fail. answerScreen answers each screen the plugin
 * opens; its result code decides between success and cancel, and the Intent it returns lets the
 * test read what was sent.
 */
package co.midalor.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager.RaveContactsFilter;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveSharingManager.RaveShareRequest;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.StandInServer;

public class GplusPluginTest extends ConnectPluginTestBase {
	/**
	 * This is the Google+ id the login gives, and the stored token starts with it followed by a
	 * colon, as the login test checks.
	 */
	private static final String ME = "test_user@co.midalor.sdk";

	private void startAndLogIn() {
		// Two visible people, the second without a picture; the fetches see them in this order.
		People.setVisiblePeople(new Person("p1", "Ann", "https://example.org/p1.png"), new Person("p2", "Bob", null));
		start("Google+");
		// A null exception means the login succeeded.
		assertNull(run(l -> MidaLor.loginWith("Google+", l)));
	}

	@Test
	public void logInAndImportPeople() {
		startAndLogIn();
		assertTrue(MidaLor.isAuthenticated());
		assertEquals(ME, MidaLor.getCurrentUser().getGooglePlusId());
		assertTrue(MidaLor.isPluginReady("Google+"));
		assertTrue(MidaLor.authenticationManager.getCurrentTokenFrom("Google+").startsWith(ME + ":"));
		List<RaveContact> people = fetchExternal("Google+", RaveContactsFilter.INCLUDE_ALL);
		// Both people are imported with INCLUDE_ALL, and the first keeps its picture URL.
		assertEquals(2, people.size());
		assertEquals("https://example.org/p1.png", people.get(0).getPictureURL());
		// A friend sync through the same plugin also ends without error.
		assertNull(run(l -> MidaLor.contactsManager.startFriendSyncFor("Google+", l)));
	}

	@Test
	public void accountPickerAnswersThroughTheProxyActivity() {
		start("Google+");
		GoogleApiClient.setSignInRequired(true);
		Result<RaveException> canceled = new Result<RaveException>();
		MidaLor.loginWith("Google+", e -> canceled.set(e));
		answerScreen(Activity.RESULT_CANCELED);
		// Canceling the account picker ends the login with a canceled exception, and the user
		// stays a guest.
		assertTrue(canceled.await() instanceof RaveCanceledException);
		assertTrue(MidaLor.isLoggedInAsGuest());
		// The flag is set again before the second try, so that this login also goes through the
		// picker.
		GoogleApiClient.setSignInRequired(true);
		Result<RaveException> picked = new Result<RaveException>();
		MidaLor.loginWith("Google+", e -> picked.set(e));
		answerScreen(Activity.RESULT_OK);
		assertNull(picked.await());
		assertEquals(ME, MidaLor.getCurrentUser().getGooglePlusId());
	}

	@Test
	public void shareGoesThroughTheProxyActivity() {
		startAndLogIn();
		List<RaveContact> people = fetchExternal("Google+", RaveContactsFilter.INCLUDE_ALL);
		Result<List<RaveShareRequest>> r = new Result<List<RaveShareRequest>>();
		MidaLor.sharingManager.shareVia("Google+", people, "Play with me", "fun", (requests, e) -> r.set(requests));
		Intent screen = answerScreen(Activity.RESULT_OK);
		// The share screen's intent carries the recipients' Google+ ids in the order of the people
		// list.
		assertEquals(Arrays.asList("p1", "p2"), screen.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_IDS));
		RaveShareRequest request = r.await().get(0);
		// The share request's only id is the deep link id the screen intent carried.
		assertEquals(Arrays.asList(PlusShare.getDeepLinkId(screen)), request.getRequestIds());
		assertEquals(Arrays.asList("p1", "p2"), request.getUserIds());
	}

	@Test
	public void giftToContactsAndShare() {
		StandInServer.addGiftType(APP_ID, "coin", "Coin", true, true);
		startAndLogIn();
		List<RaveContact> people = fetchExternal("Google+", RaveContactsFilter.INCLUDE_ALL);
		Result<List<RaveGiftsManager.RaveContactGiftResult>> r = new Result<List<RaveGiftsManager.RaveContactGiftResult>>();
		// The gift result arrives only after the share screen below is answered, so the listener
		// stores it for the test to await.
		MidaLor.giftsManager.sendGiftWithKeyToContactsAndShare("coin", people, "A coin", "For you", (requests, results, e) -> {
			assertNull(e);
			r.set(results);
		});
		String link = PlusShare.getDeepLinkId(answerScreen(Activity.RESULT_OK));
		// The test expects the Google+ entry at index 1 of the results.
		RaveGiftsManager.RaveContactGiftResult sent = r.await().get(1);
		assertEquals("Google+", sent.getPluginKeyName());
		assertEquals(Arrays.asList("p1", "p2"), sent.getExternalIds());
		Result<String> key = new Result<String>();
		// The coin key is stored under the post's deep link id as its external id.
		MidaLor.giftsManager.fetchGiftKeyForExternalId(link, "Google+", (k, e) -> key.set(k));
		assertEquals("coin", key.await());
	}

	@Test
	public void deepLinkGivesTheShareInstallId() {
		start("Google+");
		// the app, in the background, is opened from a Google+ post
		MidaLor.onStop(activity);
		startActivity(Robolectric.buildActivity(Activity.class, new Intent().putExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID, "d42")).setup().get());
		assertEquals("d42", MidaLor.sharingManager.getExternalIdForShareInstall("Google+"));
	}

	@Test
	public void disconnect() {
		startAndLogIn();
		assertNull(run(l -> MidaLor.authenticationManager.disconnectFrom("Google+", l)));
		assertNull(MidaLor.getCurrentUser().getGooglePlusId());
		// After disconnecting, both the user's Google+ id and the stored token are gone.
		assertNull(MidaLor.authenticationManager.getCurrentTokenFrom("Google+"));
	}

	@Test
	public void shareToPeopleAfterARestart() throws Exception {
		startAndLogIn();
		stopActivity();
		// the app process ends; the next one finds the user and the Google+ token stored
		startAsNewProcess();
		start("Google+");
		// The user is authenticated again without a login call, from what the earlier process
		// stored.
		assertTrue(MidaLor.isAuthenticated());
		Result<Boolean> ready = new Result<Boolean>();
		// The plugin reports itself ready using the stored token.
		MidaLor.checkReadinessOf("Google+", (r, e) -> ready.set(r));
		assertTrue(ready.await());
		// A contact built by hand, because the people fetch below is made to fail.
		RaveContact ann = MidaLor.contactsManager.createContactInstance("Google+", "p1", "Ann", null);
		// a connection that fails ends the fetch and the share with an error
		GoogleApiClient.setSignInRequired(true);
		Result<RaveException> fetchFailed = new Result<RaveException>();
		MidaLor.contactsManager.fetchExternalFrom("Google+", RaveContactsFilter.INCLUDE_ALL, (contacts, e) -> fetchFailed.set(e));
		// A failed connection reaches the listener as an exception, not as a result.
		assertNotNull(fetchFailed.await());
		GoogleApiClient.setSignInRequired(true);
		Result<RaveException> shareFailed = new Result<RaveException>();
		MidaLor.sharingManager.shareVia("Google+", Arrays.asList(ann), "Play with me", "fun", (requests, e) -> shareFailed.set(e));
		// The share fails the same way.
		assertNotNull(shareFailed.await());
		// The flag is not set for this share, so it reaches the share screen and succeeds with
		// ann's id.
		Result<List<RaveShareRequest>> r = new Result<List<RaveShareRequest>>();
		MidaLor.sharingManager.shareVia("Google+", Arrays.asList(ann), "Play with me", "fun", (requests, e) -> {
			assertNull(e);
			r.set(requests);
		});
		answerScreen(Activity.RESULT_OK);
		assertEquals(Arrays.asList("p1"), r.await().get(0).getUserIds());
	}
}
