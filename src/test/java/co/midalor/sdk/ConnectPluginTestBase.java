package co.midalor.sdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.internal.core.RaveAuthenticationManagerImpl;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the connect plugin tests: each test is a new app process (a new authentication manager, so no plugin
 * or token of an earlier test is left), with the plugins registered by name before the SDK starts and an activity
 * started, as a host app does.
 */
public abstract class ConnectPluginTestBase extends SdkTestBase {
	protected Activity activity;

	@Before
	public void startAsNewProcess() throws Exception {
		newProcess();
		MidaLor.authenticationManager = new RaveAuthenticationManagerImpl(null);
	}

	/** The activity stops, as a host app reports it (a progress display left by a failed test goes too). */
	@After
	public void stopActivity() {
		if (activity != null) {
			MidaLor.onStop(activity);
		}
		MidaLor.getProgress().dismiss();
	}

	/** Registers the plugins, starts the SDK (a guest logs in) and starts an activity. */
	protected void start(String... plugins) {
		for (String plugin : plugins) {
			MidaLor.authenticationManager.registerConnectPlugin(plugin);
		}
		assertNull(startSdk());
		startActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	protected void startActivity(Activity a) {
		activity = a;
		MidaLor.onStart(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<RaveContact> fetchExternal(String plugin, RaveContactsManager.RaveContactsFilter filter) {
		final Result<List<RaveContact>> r = new Result<List<RaveContact>>();
		MidaLor.contactsManager.fetchExternalFrom(plugin, filter, (contacts, e) -> {
			assertNull(e);
			r.set(contacts);
		});
		return r.await();
	}

	protected static List<RaveSharingManager.RaveShareRequest> shareVia(String plugin, List<RaveContact> contacts) {
		final Result<List<RaveSharingManager.RaveShareRequest>> r = new Result<List<RaveSharingManager.RaveShareRequest>>();
		MidaLor.sharingManager.shareVia(plugin, contacts, "Play with me", "It is fun", (requests, e) -> {
			assertNull(e);
			r.set(requests);
		});
		return r.await();
	}

	/**
	 * Plays the screen that the SDK started for a result through its proxy (RaveUniversalActivity): the proxy
	 * runs, starts the screen (an intent or an intent sender), the screen answers with the result code, and the
	 * proxy hands the answer back. Returns the screen's intent (null for an intent sender).
	 */
	protected Intent answerScreen(int resultCode) {
		// the proxy; other started activities (an intent sender's, which Robolectric sends as well) are passed over
		final Intent[] proxy = new Intent[1];
		await(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getBooleanExtra(RaveUniversalActivity.BUNDLE_KEY_IS_PROXY, false)) {
				proxy[0] = next;
			}
			return proxy[0] != null;
		});
		Activity universal = Robolectric.buildActivity(RaveUniversalActivity.class, proxy[0]).create().get();
		ShadowActivity.IntentForResult screen = shadowOf(universal).getNextStartedActivityForResult();
		if (screen == null) {
			shadowOf(universal).callOnActivityResult(shadowOf(universal).getLastIntentSenderRequest().requestCode,
					resultCode, new Intent());
			return null;
		}
		shadowOf(universal).receiveResult(screen.intent, resultCode, new Intent());
		return screen.intent;
	}
}
