/*
 * Runs RaveUniversalActivity under Robolectric the way the SDK launches it: once as a permission
 * proxy and once as a fragment host. startSdkOverActivity brings the SDK up and reports a plain
 * activity to MidaLor.onStart, so that requests have an activity to go through. startedBy takes
 * the intent that activity launched and builds the proxy from it. answerTo turns a Result into the
 * permission callback, so each test can wait for the grant results.
 */
package co.midalor.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveUniversalActivity;
import co.midalor.sdk.SdkTestBase;
import co.midalor.sdk.internal.RavePermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * RaveUniversalActivity as the SDK starts it: the proxy of a permission request (RavePermissionManager)
 * and the host of a fragment named by its class. (Its proxy of activity results: SceneTest.)
 */
public class UniversalActivityTest extends SdkTestBase {

	/**
	 * Public and static with the implicit no-argument constructor, so the fragment machinery can
	 * create it from its class alone, as it must when restoring after recreation.
	 */
	public static class HostedFragment extends Fragment {
	}

	/**
	 * The SDK is started before the activity reaches MidaLor.onStart, and startSdk is expected to
	 * return null.
	 */
	private Activity startSdkOverActivity() {
		assertNull(startSdk());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(activity);
		return activity;
	}

	private static ActivityController<RaveUniversalActivity> startedBy(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
		// only activities started after this one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RaveUniversalActivity.class.getName(), intent.getComponent().getClassName());
		// setup drives the proxy through create, start and resume with the same intent the SDK
		// built.
		return Robolectric.buildActivity(RaveUniversalActivity.class, intent).setup();
	}

	private static RavePermissionManager.PermissionRequestCallback answerTo(final Result<int[]> answer) {
		return new RavePermissionManager.PermissionRequestCallback() {
			@Override
			public void onRequestCompleted(String[] permissions, int[] grantResults) {
				// Only the grant results are kept; the permission names are dropped.
				answer.set(grantResults);
			}
		};
	}

	@Test
	public void proxyAsksForAPermissionAndHandsTheAnswerBack() {
		Activity activity = startSdkOverActivity();
		Result<int[]> answer = new Result<int[]>();
		RavePermissionManager.requestPermission(activity, Manifest.permission.GET_ACCOUNTS, answerTo(answer));
		ActivityController<RaveUniversalActivity> controller = startedBy(activity);
		RaveUniversalActivity proxy = controller.get();
		ShadowActivity.PermissionsRequest asked = shadowOf(proxy).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.GET_ACCOUNTS}, asked.requestedPermissions);
		// On Robolectric, the proxy's permission request also appears as a started activity
		// carrying the system's request-permissions action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(proxy).getNextStartedActivity().getAction());

		// the proxy is made anew while the system asks (e.g. rotated): it does not ask again
		proxy = controller.recreate().get();
		assertNull(shadowOf(proxy).getLastRequestedPermission());

		// the system answers the proxy
		proxy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// The answer reaches the callback given with the first request, even though a recreated
		// proxy received it with the original request code.
		assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED}, answer.await());
		// After passing the answer on, the proxy finishes itself.
		assertTrue(proxy.isFinishing());

		// with a rationale to show first, Cancel answers "denied" without asking
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
		Result<int[]> denied = new Result<int[]>();
		RavePermissionManager.requestPermission(activity, Manifest.permission.READ_CONTACTS, "RSContactsRationale", answerTo(denied));
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("RSContactsRationale", shadowOf(rationale).getMessage().toString());
		// The negative button is the Cancel choice of the rationale dialog.
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertArrayEquals(new int[] {PackageManager.PERMISSION_DENIED}, denied.await());
		// This is null because startedBy already consumed the earlier proxy intent, so nothing new
		// was launched for this request.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void hostsTheFragmentItIsGiven() {
		Activity activity = startSdkOverActivity();
		Intent intent = new Intent(activity, RaveUniversalActivity.class)
				.putExtra(RaveUniversalActivity.BUNDLE_KEY_FRAGMENT_CLASS, HostedFragment.class);
		ActivityController<RaveUniversalActivity> controller = Robolectric.buildActivity(RaveUniversalActivity.class, intent).setup();
		// The hosted fragment is looked up in the activity's content container.
		Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(shown instanceof HostedFragment);
		// The fragment is resumed because setup took the host through resume and the fragment
		// followed.
		assertTrue(shown.isResumed());
		// made anew (e.g. rotated): the restored fragment is the only one
		assertEquals(1, controller.recreate().get().getSupportFragmentManager().getFragments().size());
	}
}
