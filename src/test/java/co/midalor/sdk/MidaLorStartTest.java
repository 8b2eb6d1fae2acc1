package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MidaLorStartTest extends SdkTestBase {
	@Test
	public void startLogsInAGuest() {
		assertNull(startSdk());
		assertTrue(MidaLor.isInitialized());
		assertTrue(MidaLor.isLoggedInAsGuest());
		assertNotNull(MidaLor.getCurrentUser());
		assertEquals(32, MidaLor.getCurrentUser().getRaveId().length());
	}

	@Test
	public void logOutGivesAFreshGuest() {
		assertNull(startSdk());
		String first = MidaLor.getCurrentUser().getRaveId();
		final Result<RaveException> done = new Result<RaveException>();
		MidaLor.authenticationManager.logOut(new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				done.set(exception);
			}
		});
		assertNull(done.await());
		await(() -> MidaLor.getCurrentUser() != null && !first.equals(MidaLor.getCurrentUser().getRaveId()));
		assertTrue(MidaLor.isLoggedInAsGuest());
	}
}
