/*
 * Tests what happens when a user connects a Facebook account already linked to another Rave user.
 * facebookAccountTaken builds that state, with a Facebook app id per test, and leaves a new guest
 * current. The tests cover three cases. A guest is merged into the owner. An authenticated user's
 * conflict goes first through a conflict policy given to connectTo and then through the merge
 * policy. forceConnectTo takes the account over for the current user.
 */
package co.midalor.sdk;

import static org.junit.Assert.*;

import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveAuthenticationManager.RaveConflictResolutionPolicy.ConflictType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConnectConflictTest extends ConnectPluginTestBase {

	/** A first user connects the Facebook account, then logs out (a new guest comes); returns the first user's id. */
	private String facebookAccountTaken(String fbAppId) {
		// Each caller passes its own id, so the test Facebook user, named test_user_ plus the id
		// as the assertions show, differs between tests.
		RaveSettings.set(RaveSettings.Facebook.ApplicationId, fbAppId);
		start("Facebook", "Google+");
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		String owner = MidaLor.getCurrentUser().getRaveId();
		// the friend sync that follows the connect (AutoSyncFriends) ends before the log-out
		await(() -> ((RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin("Facebook")).getLastFriendsSyncDate() != null);
		assertNull(run(l -> MidaLor.authenticationManager.logOut(l)));
		await(() -> MidaLor.isLoggedInAsGuest());
		return owner;
	}

	@Test
	public void guestConnectingATakenAccountIsMergedIntoItsOwner() {
		String owner = facebookAccountTaken("fbTakenA");
		assertNotEquals(owner, MidaLor.getCurrentUser().getRaveId());
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		assertEquals(owner, MidaLor.getCurrentUser().getRaveId());
		assertTrue(MidaLor.isAuthenticated());
	}

	@Test
	public void conflictOfAnAuthenticatedUserGoesToThePolicies() {
		String owner = facebookAccountTaken("fbTakenB");
		assertNull(run(l -> MidaLor.loginWith("Google+", l)));
		String me = MidaLor.getCurrentUser().getRaveId();
		// a conflict policy given to connectTo
		List<ConflictType> conflicts = new ArrayList<ConflictType>();
		RaveException e = run(l -> MidaLor.authenticationManager.connectTo("Facebook", (plugin, type, error, cb) -> {
			conflicts.add(type);
			// Completing with the given error makes the connect fail, which is why no Facebook
			// token is left afterwards.
			cb.conflictHandlingComplete(error);
		}, l));
		assertEquals(ConflictType.PluginAccountAlreadyAssociatedWithRaveAccount, conflicts.get(0));
		assertNotNull(e);
		assertNull(MidaLor.authenticationManager.getCurrentTokenFrom("Facebook"));
		// the default policy asks the merge policy, with the owner of the Facebook account
		List<String> asked = new ArrayList<String>();
		MidaLor.authenticationManager.setMergePolicy((user, l) -> {
			asked.add(user.getRaveId());
			// Declines the first ask and accepts the second. The first connect below fails and
			// keeps me, and the second merges into owner.
			l.mergeDecision(asked.size() > 1);
		});
		assertNotNull(run(l -> MidaLor.connectTo("Facebook", l)));
		assertEquals(me, MidaLor.getCurrentUser().getRaveId());
		assertNull(run(l -> MidaLor.connectTo("Facebook", l)));
		assertEquals(owner, asked.get(1));
		assertEquals(owner, MidaLor.getCurrentUser().getRaveId());
		// After the merge the owner carries the Google+ id of the account that was logged in.
		assertEquals("test_user@co.midalor.sdk", MidaLor.getCurrentUser().getGooglePlusId());
	}

	@Test
	public void forceConnectTakesTheAccountOver() {
		String owner = facebookAccountTaken("fbTakenC");
		String me = MidaLor.getCurrentUser().getRaveId();
		assertNull(run(l -> MidaLor.authenticationManager.forceConnectTo("Facebook", l)));
		assertEquals(me, MidaLor.getCurrentUser().getRaveId());
		// Force-connect keeps the current user and moves the Facebook id to it, so the earlier
		// owner no longer has it.
		assertNotEquals(owner, me);
		assertEquals("test_user_fbTakenC", MidaLor.getCurrentUser().getFacebookId());
	}
}
