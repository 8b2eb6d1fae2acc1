/*
 * Checks the SDK's current-user and other-user jobs against the server that SdkTestBase starts for
 * each test class. Each job is wrapped by run, which hands the job a completion listener, turns
 * the main looper until the listener answers and returns the reported error, so null means
 * success. The first test registers an observer on the static usersManager and walks pushes, a
 * refresh and a picture upload, clearing the recorded field names before each step. The second
 * test personalizes a user, logs out so a fresh guest takes over, then finds the first user by
 * random query, by id and by account check.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.core.RaveUserImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class MidaLorUsersTest extends SdkTestBase {

	/**
	 * Writes eight bytes to me.png in the app cache, replacing any earlier file, and pushes that
	 * path as the profile picture.
	 */
	private RaveException pushPicture() throws Exception {
		File picture = new File(app.getCacheDir(), "me.png");
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		return run(l -> MidaLor.usersManager.pushProfilePicture(picture.getPath(), l));
	}

	/**
	 * The change set carries only a display name; no other field is set.
	 */
	private static RaveException pushChanges(String displayName) {
		RaveUsersManager.RaveUserChanges changes = new RaveUsersManager.RaveUserChanges();
		changes.setDisplayName(displayName);
		return run(l -> MidaLor.usersManager.pushUserChanges(changes, l));
	}

	@Test
	public void currentUserIsPushedAndRefreshedAndObserved() throws Exception {
		assertNull(startSdk());
		// A set gathers every field name the observer reports, so the steps below check membership
		// only, not order or how often a field was reported.
		final Set<String> changed = new HashSet<String>();
		RaveUsersManager.RaveCurrentUserObserver observer = new RaveUsersManager.RaveCurrentUserObserver() {
			@Override
			public void userChanged(Collection<String> updatedFields) {
				changed.addAll(updatedFields);
			}
		};
		MidaLor.usersManager.addCurrentUserObserver(observer);
		try {
			// changes pushed: the server's answer becomes the current user, observers hear what changed
			assertNull(pushChanges("Ann"));
			assertEquals("Ann", MidaLor.getCurrentUser().getDisplayName());
			// Both names are expected because the first pushed name turns the guest into a
			// personalized user.
			assertTrue(changed.toString(), changed.contains("displayName") && changed.contains("isGuest"));
			assertTrue(MidaLor.isPersonalized());
			assertFalse(MidaLor.isLoggedInAsGuest());

			// the current user's own fields, set and pushed
			RaveUserImpl current = MidaLor.usersManager.getCurrent();
			current.setRealName("Ann Lee");
			assertNull(run(MidaLor.usersManager::pushCurrent));
			assertEquals("Ann Lee", MidaLor.getCurrentUser().getRealName());

			// a refresh puts back what the server holds over a local edit never pushed
			changed.clear();
			// This edit is local only; it is never pushed before the refresh.
			MidaLor.usersManager.getCurrent().setRealName("Local");
			assertNull(run(MidaLor.usersManager::updateCurrent));
			assertEquals("Ann Lee", MidaLor.getCurrentUser().getRealName());
			assertTrue(changed.toString(), changed.contains("realName"));

			// a new picture: the server's address of it, observers told
			changed.clear();
			assertNull(pushPicture());
			// The picture address must start with the server's URL, not with the local file path.
			assertTrue(MidaLor.getCurrentUser().getPictureURL(), MidaLor.getCurrentUser().getPictureURL().startsWith(serverUrl));
			assertTrue(changed.toString(), changed.contains("pictureURL"));

			// a removed observer hears no more
			MidaLor.usersManager.removeCurrentUserObserver(observer);
			changed.clear();
			assertNull(pushChanges("Bea"));
			assertEquals("Bea", MidaLor.getCurrentUser().getDisplayName());
			assertTrue(changed.isEmpty());
		} finally {
			MidaLor.usersManager.removeCurrentUserObserver(observer);
		}
	}

	@Test
	public void otherUsersAreLookedUpAndAccountsChecked() throws Exception {
		// a personalized user, then a fresh guest after log-out: the first is now another user of this app
		assertNull(startSdk());
		// The nanoTime suffix keeps the name unique between runs, so the account check at the end
		// matches only this user.
		String name = "Mira Kova\u010d " + System.nanoTime(); // outside Latin-1 too
		assertNull(pushChanges(name));
		// Without a picture the user would not be in the random query's results.
		assertNull(pushPicture()); // the default random query asks for users with a profile image
		final String other = MidaLor.getCurrentUser().getRaveId();
		assertNull(run(MidaLor.authenticationManager::logOut));
		// Logging out completes before the new guest is in place, so the test waits until a
		// current user with a different id appears.
		await(() -> MidaLor.getCurrentUser() != null && !other.equals(MidaLor.getCurrentUser().getRaveId()));

		final Result<List<RaveUser>> users = new Result<List<RaveUser>>();
		MidaLor.usersManager.fetchRandomUsersForApplication(new RaveUsersManager.RaveUsersListener() {
			@Override
			public void onComplete(List<RaveUser> list, RaveException error) {
				// On error the value is null, and the loop below then throws, which fails the
				// test.
				users.set(error == null ? list : null);
			}
		});
		List<String> ids = new ArrayList<String>();
		for (RaveUser u : users.await()) {
			ids.add(u.getRaveId());
		}
		assertTrue(ids.contains(other));

		// Before updateUserById the other user is not held locally, so the lookup gives null.
		assertNull(MidaLor.usersManager.getUserById(other));

		assertNull(run(l -> MidaLor.usersManager.updateUserById(other, l)));
		assertEquals(name, MidaLor.usersManager.getUserById(other).getDisplayName());

		// The answer is "exists linked": the pushed name exists but has no linked account; an
		// unknown name gives "false false".
		assertEquals("true false", exists(name));
		assertEquals("false false", exists("nobody" + System.nanoTime()));
	}

	private static String exists(String name) {
		final Result<String> r = new Result<String>();
		MidaLor.usersManager.checkAccountExists(name, new RaveUsersManager.RaveAccountExistsListener() {
			@Override
			public void onComplete(boolean value, boolean linked, RaveException error) {
				// An error is returned as its text, so a failed check shows up in the assertion
				// message instead of as a boolean.
				r.set(error != null ? error.toString() : value + " " + linked);
			}
		});
		return r.await();
	}
}
