package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.sdk.internal.net.GGServiceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.server.StandInServer;

/**
 * Base of the SDK's job tests: a stand-in server per test class, the settings an app gives, the permissions a device
 * grants, and a start of the SDK as a host app makes it. Results arrive on the main looper, which {@link #await}
 * runs while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	public static final String APP_ID = "0123456789abcdef0123456789abcdef";
	protected static String serverUrl;
	protected Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		serverUrl = StandInServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void grantPermissions() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RaveSettings.reset();
	}

	/** Starts the SDK with the stand-in server's URL and waits for its login chain; returns its error or null. */
	protected RaveException startSdk() {
		RaveSettings.set(RaveSettings.General.ApplicationID, APP_ID);
		RaveSettings.set(RaveSettings.General.ServerURL, serverUrl);
		return run(l -> MidaLor.initializeRave(app, l));
	}

	/** Runs a job that reports to a completion listener and returns what it reported. */
	protected static RaveException run(Consumer<RaveCompletionListener> job) {
		Result<RaveException> done = new Result<RaveException>();
		job.accept(done::set);
		return done.await();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Ends the app's process as the device does: the next {@link #startSdk()} begins in a new one, where the SDK's
	 * process-wide objects (system manager, service manager, receivers, config updates) are made anew.
	 */
	protected static void newProcess() throws Exception {
		RaveSystemManager.getInstance().destroy();
		setStatic(MidaLor.class, "configUpdatesStarted", false);
		setStatic(MidaLor.class, "networkChangeReceiver", null);
		setStatic(GGServiceManager.class, "instance", null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the next service the app started, which must be of the given class, as the device would. */
	protected <T extends Service> void runService(Class<T> type) {
		await(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** One answer of a listener, waited for on the main looper. */
	public static class Result<T> {
		private boolean done;
		private T value;

		public void set(T value) {
			this.value = value;
			done = true;
		}

		public T await() {
			SdkTestBase.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return done;
				}
			});
			return value;
		}
	}
}
