package co.midalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/**
 * Starts the example host app as a device would: the stand-in game server on the port that res/raw/config names,
 * the permissions granted, then ExampleActivity created, started and resumed; prints what its screen shows once the
 * SDK has logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		StandInServer.start(18443);
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
			ExampleActivity activity = controller.get();
			long end = System.currentTimeMillis() + 30000;
			while (activity.status.getText().toString().startsWith("Starting") && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			System.out.println("Example screen: " + activity.status.getText());
			controller.pause().stop().destroy();
		} finally {
			StandInServer.stop();
		}
	}
}
