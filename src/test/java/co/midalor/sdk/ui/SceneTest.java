package co.midalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveRootViewSource;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.RaveUniversalActivity;
import co.midalor.sdk.SdkTestBase;
import co.midalor.sdk.internal.Constants;
import co.midalor.sdk.ui.xmlscene.builder.widget.EditProfilePictureWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.UserProfilePictureWidget;
import co.midalor.xmlscene.view.BuildingResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Scenes as an app shows them: scene XML and CSS from the skin folder, the SDK's widgets, taps,
 * the three places a scene is shown, Back, activity changes and proxied activity results.
 */
public class SceneTest extends SdkTestBase {

	/** The app's scene: src/test/resources/ui/UiScene.xml and .css, put in the skin folder. */
	static class UiScene extends RaveSceneContext {
		int closeTaps;
		BuildingResult<?> built;
		EditProfilePictureWidget editWidget;
		final Result<String> picked = new Result<String>();

		UiScene(Context context) {
			super(context);
			addOnTapListener("close", new ProtectedClickListener(this) {
				@Override
				public void onProtectedClick(View view) {
					closeTaps++;
				}
			});
		}

		@Override
		public View createDefaultRootView() {
			ViewGroup root = (ViewGroup) super.createDefaultRootView();
			built = loadSceneViewBuilder("UiScene.xml", root);
			root.addView(built.view);
			applyCSS("UiScene.css", root);
			editWidget = widget(EditProfilePictureWidget.class, "edit");
			editWidget.setSceneContext(this);
			editWidget.setListener(new EditProfilePictureWidget.ProfilePictureListener() {
				@Override
				public void profilePictureSelected(String filePath) {
					picked.set(filePath);
				}

				@Override
				public void onError(RaveException exception) {
					picked.set(null);
				}
			});
			return root;
		}

		<T> T widget(Class<T> type, String id) {
			for (Object builder : built.findBuildersById(id)) {
				if (type.isInstance(builder)) {
					return type.cast(builder);
				}
			}
			throw new AssertionError(id);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			editWidget.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity startSdkWithScene() throws Exception {
		assertNull(startSdk());
		File skin = new File(Constants.getSkinDefaultDirectoryPath(app), "resources/default");
		skin.mkdirs();
		for (String name : new String[] {"UiScene.xml", "UiScene.css"}) {
			try (InputStream in = getClass().getResourceAsStream("/ui/" + name)) {
				Files.copy(in, new File(skin, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(activity);
		return activity;
	}

	@Test
	public void sceneWithSdkWidgetsShowsOverTheActivityAndRunsTaps() throws Exception {
		Activity activity = startSdkWithScene();
		UiScene scene = new UiScene(activity);
		scene.show();
		idle();

		// the default: a translucent dialog over the activity holds the scene
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		ViewGroup content = overlay.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof SceneContextView);

		// CSS by ".class" and "#id"
		TextView title = (TextView) scene.findViewByXMLId("title");
		assertEquals("Welcome", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		View close = scene.findViewByXMLId("close");
		assertEquals(Color.BLUE, ((ColorDrawable) close.getBackground()).getColor());

		// onTap of the scene, protected: one click until the scene resumes
		close.performClick();
		close.performClick();
		assertEquals(1, scene.closeTaps);

		// onTap of an SDK widget: sign in with Facebook, no plugin registered
		View signIn = scene.findViewByXMLId("sign-in-with-facebook-widget");
		assertTrue(signIn.performClick());
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No plugin found for Facebook", shadowOf(alert).getMessage().toString());
		alert.dismiss();
		// without Google+ its sign-in widget takes no room
		View gplus = scene.findViewByXMLId("sign-in-with-gplus-widget");
		assertEquals(0, gplus.getLayoutParams().width);
		assertEquals(0, gplus.getLayoutParams().height);

		// attributes of an SDK widget: pluginKeyName names the views it toggles (no plugin: connect)
		scene.widget(RaveConnectWidget.class, "connect").init(scene, new RaveConnectController("Facebook"), null);
		assertEquals(View.VISIBLE, scene.findViewByXMLId("connect-view-Facebook").getVisibility());
		assertEquals(View.GONE, scene.findViewByXMLId("disconnect-view-Facebook").getVisibility());

		// Back, in the SDK's text field too, closes the scene and its overlay
		assertTrue(scene.findViewByXMLId("name").requestFocus());
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(scene.isFinished());
		assertFalse(overlay.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sceneMovesToANewActivityAndGetsProxiedResults() throws Exception {
		Activity first = startSdkWithScene();
		RaveSettings.set(RaveSettings.Android.UseDialogOverlay, false);
		UiScene scene = new UiScene(first);
		scene.show();
		idle();
		ViewGroup firstContent = first.findViewById(android.R.id.content);
		assertTrue(firstContent.getChildAt(firstContent.getChildCount() - 1) instanceof SceneContextView);
		// without layout params of its own the scene is centred
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) firstContent.getChildAt(firstContent.getChildCount() - 1).getLayoutParams()).gravity);

		// the activity is made anew (e.g. rotated): the scene is rebuilt in the new one
		MidaLor.onStop(first);
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(second);
		idle();
		assertFalse(firstContent.getChildAt(firstContent.getChildCount() - 1) instanceof SceneContextView);
		assertSame(second, scene.getContext());
		View edit = scene.findViewByXMLId("edit");
		assertSame(second.getWindow().getDecorView(), edit.getRootView());

		// a tap that starts an activity for a result: the SDK's proxy activity starts it ...
		assertTrue(edit.performClick());
		Intent proxyIntent = shadowOf(second).getNextStartedActivity();
		assertEquals(RaveUniversalActivity.class.getName(), proxyIntent.getComponent().getClassName());
		RaveUniversalActivity proxy = Robolectric.buildActivity(RaveUniversalActivity.class, proxyIntent).setup().get();
		Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// ... and hands its result back to the scene, whose widget makes a JPEG of the picture
		File png = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(proxy.isFinishing());
		String path = scene.picked.await();
		assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);

		// the widget uploads it; the user picture widget shows the user's new picture
		assertNull(run(l -> scene.editWidget.uploadPhoto(path, l)));
		final ImageView picture = (ImageView) scene.findViewByXMLId("picture");
		assertNull(picture.getDrawable());
		scene.widget(UserProfilePictureWidget.class, "picture").setUser(MidaLor.getCurrentUser());
		await(() -> picture.getDrawable() != null);
		scene.finish();
	}

	@Test
	public void anAppsRootViewSourceHoldsTheScene() throws Exception {
		Activity activity = startSdkWithScene();
		final FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		MidaLor.getManager().setRootViewSource(new RaveRootViewSource() {
			@Override
			public ViewGroup getRootView() {
				return root;
			}

			@Override
			public ViewGroup.LayoutParams getLayoutParams() {
				return new FrameLayout.LayoutParams(100, 100);
			}
		});
		try {
			UiScene scene = new UiScene(activity);
			scene.show();
			assertTrue(root.getChildAt(0) instanceof SceneContextView);
			assertEquals(100, root.getChildAt(0).getLayoutParams().width);
			scene.finish();
			assertEquals(0, root.getChildCount());
		} finally {
			MidaLor.getManager().setRootViewSource(null);
		}
	}
}
