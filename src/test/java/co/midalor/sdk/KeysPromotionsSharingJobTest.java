/*
 * Tests app data keys, recommended apps and sharing with no connect plugin. The key test walks a
 * user's keys through selection and deactivation, then a merge with another account that leaves
 * two selected keys unresolved. It watches both the fetch calls and the state observer. As in the
 * other job tests, listener arguments are packed into arrays so the assertions can index them in
 * parameter order.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.midalor.sdk.core.RaveAppDataKeysManager;
import co.midalor.sdk.core.RaveApplication;
import co.midalor.sdk.core.RaveSharingManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import standin.server.StandInServer;

public class KeysPromotionsSharingJobTest extends OtherUsersTestBase {
	/**
	 * Two 32-character keys of the same form as user ids.
	 */
	private static final String KEY2 = "22222222222222222222222222222222";
	private static final String KEY3 = "33333333333333333333333333333333";

	private static Object[] keys(Consumer<RaveAppDataKeysManager.RaveAppDataKeysStateListener> job) {
		Result<Object[]> done = new Result<Object[]>();
		// Index 0 is the selected key, 1 the rejected keys, 2 the unresolved keys and 3 the
		// exception.
		job.accept((selected, rejected, unresolved, e) -> done.set(new Object[] {selected, rejected, unresolved, e}));
		return done.await();
	}

	private static Object[] keyList(Consumer<RaveAppDataKeysManager.AppDataKeyListListener> job) {
		Result<Object[]> done = new Result<Object[]>();
		// Lists become sorted sets so comparisons ignore order, and a null list stays null instead
		// of failing.
		job.accept((list, e) -> done.set(new Object[] {list == null ? null : new TreeSet<String>(list), e}));
		return done.await();
	}

	@Test
	public void appDataKeysAreSelectedDeactivatedAndObserved() throws Exception {
		RaveAppDataKeysManager keys = MidaLor.appDataKeysManager;
		keys.setStateObserver(null); // an earlier test's observer would hear the first state
		assertNull(startSdk());
		String me = MidaLor.getCurrentUser().getRaveId();
		List<Object[]> observed = new ArrayList<Object[]>();
		// no key yet: the observer makes the user's own id the selected key
		keys.setStateObserver((selected, unresolved) -> observed.add(new Object[] {selected, unresolved}));
		// The observer is called asynchronously, so the test waits for its first call before
		// reading it.
		await(() -> observed.size() == 1);
		assertEquals(me, observed.get(0)[0]);
		// Right after start, the user's own id is selected and nothing is rejected or unresolved.
		assertEquals(Arrays.asList(me, Arrays.asList(), Arrays.asList(), null), Arrays.asList(keys(keys::fetchCurrentState)));

		assertNull(run(l -> keys.selectKey(KEY2, l)));
		assertEquals(KEY2, keys.getLastSelectedKey());
		Result<String> selected = new Result<String>();
		keys.fetchSelected((key, e) -> selected.set(key));
		assertEquals(KEY2, selected.await());
		// Both the own id and KEY2 are available after the selection.
		assertEquals(new TreeSet<String>(Arrays.asList(me, KEY2)), keyList(keys::fetchAvailable)[0]);
		assertNull(run(l -> keys.deactivateKey(me, l)));
		// Deactivating the own id moves it to the rejected list, while KEY2 stays selected.
		assertEquals(Arrays.asList(KEY2, Arrays.asList(me), Arrays.asList(), null), Arrays.asList(keys(keys::fetchCurrentState)));

		// another device of this user selected another key: both become unresolved
		String[] other = otherUser(APP_ID, "bob", "bob@example.com");
		call(APP_ID, "PUT", "/me/application/save_keys/" + KEY3, other[1], "{\"selected\":true}");
		// Bob selects KEY3 on the server and the merge joins bob's account with the current
		// user's, which brings KEY3 in next to KEY2.
		call(APP_ID, "POST", "/me/merge", other[1], "{\"rave\":{\"user\":{\"uuid\":\"" + me + "\"}}}");
		assertEquals(new TreeSet<String>(Arrays.asList(KEY2, KEY3)), keyList(keys::fetchUnresolved)[0]);
		// Setting an observer again is followed by a report of the current state, which the test
		// waits for as the second entry.
		keys.setStateObserver((s, unresolved) -> observed.add(new Object[] {s, unresolved}));
		await(() -> observed.size() == 2);
		assertNull(observed.get(1)[0]);
		assertEquals(new TreeSet<String>(Arrays.asList(KEY2, KEY3)), new TreeSet<Object>((List<?>) observed.get(1)[1]));
		assertEquals(KEY2, keys.getLastSelectedKey()); // no selection reported: the last one stays for offline use
	}

	@Test
	public void anInvalidKeyIsRefused() {
		assertNull(startSdk());
		// A blank key and a malformed one are each refused with an exception.
		assertNotNull(run(l -> MidaLor.appDataKeysManager.selectKey("", l)));
		assertNotNull(run(l -> MidaLor.appDataKeysManager.deactivateKey("not-a-key", l)));
	}

	@Test
	public void recommendedAppsAreFetchedAndReadBack() {
		StandInServer.addApplication("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", "Alpha");
		StandInServer.addApplication("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb", "Beta");
		assertNull(startSdk());
		assertNull(run(MidaLor.promotionsManager::updateRecommendedApps));
		// The update is run twice; the names go into a set, so the check covers which apps are
		// present, not how many entries there are.
		assertNull(run(MidaLor.promotionsManager::updateRecommendedApps));
		TreeSet<String> names = new TreeSet<String>();
		for (RaveApplication a : MidaLor.promotionsManager.getRecommendedApps()) {
			names.add(a.getName());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Alpha", "Beta")), names);
	}

	@Test
	public void sharingWithNoPluginReportsIt() {
		assertNull(startSdk());
		RaveSharingManager sharing = MidaLor.sharingManager;
		// With no plugin registered, each sharing route tried here reports an exception.
		assertNotNull(run(l -> sharing.postToFacebook("hi", l)));
		assertNotNull(run(l -> sharing.tweetWithImage("hi", "/nowhere.png", l)));
		Result<Object[]> via = new Result<Object[]>();
		sharing.shareVia("Facebook", new ArrayList<>(), "subject", "hi", (requests, e) -> via.set(new Object[] {requests, e}));
		assertNotNull(via.await()[1]);
		Result<List<RaveSharingManager.RaveShareRequest>> shared = new Result<List<RaveSharingManager.RaveShareRequest>>();
		// Sharing to an empty contact list is the exception: it ends with an empty request list.
		sharing.share(new ArrayList<>(), "subject", "hi", (requests, e) -> shared.set(requests));
		assertTrue(shared.await().isEmpty());
		assertNull(sharing.getExternalIdForShareInstall("Facebook"));
	}
}
