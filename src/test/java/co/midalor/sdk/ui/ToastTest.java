package co.midalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.SdkTestBase;
import co.midalor.sdk.core.RaveToast;
import co.midalor.xmlscene.util.XMLSceneUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The SDK's toasts: WelcomeBackToastWidget.xml/.css from the APK assets, shown in a window of
 * their own that slides in, stays and leaves.
 */
public class ToastTest extends SdkTestBase {

	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** Shows one toast and returns its text; its window leaves again after the toast's time. */
	private String shown(Runnable show) {
		int before = windows().size();
		show.run();
		List<View> now = windows();
		assertEquals(before + 1, now.size());
		TextView label = (TextView) XMLSceneUtils.findXMLViewById(now.get(now.size() - 1), "toast-label");
		assertEquals(Color.WHITE, label.getCurrentTextColor());
		// Robolectric plays the whole slide at once, moving its clock on by the toast's 2 s
		long start = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, windows().size());
		assertTrue(SystemClock.uptimeMillis() - start >= 2000);
		return label.getText().toString();
	}

	@Test
	public void toastsShowTheirTextAndLeave() {
		assertNull(startSdk());
		final String name = MidaLor.getCurrentUser().getDisplayName();
		assertEquals("Saved", shown(() -> RaveToast.showToast(app, "Saved")));
		assertEquals("Welcome back, " + name + "!", shown(() -> RaveToast.showWelcomeToast(app, false)));
		assertEquals("Welcome, " + name, shown(() -> RaveToast.showWelcomeToast(app, true)));
	}
}
