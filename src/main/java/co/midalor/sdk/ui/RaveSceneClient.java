package co.midalor.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.Constants;
import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.util.Arrays;

/**
 * Development aid for scene authors. When RaveSettings.General.SceneServerHost is set, the skin
 * folder is the scene server's one (scene_server_skin, where the scene server puts the files it
 * serves); while the SDK is started this client watches that folder and, when a file in it is
 * added, changed or removed, drops the cached scenes, styles, images and strings and rebuilds the
 * scenes on screen. Without SceneServerHost it does nothing.
 */
public class RaveSceneClient {

	private static final String TAG = "RaveSceneClient";
	private static final long CHECK_INTERVAL_MS = 2000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private String lastSignature;

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			String signature = signatureOf(new File(Constants.getSkinDefaultDirectoryPath(context)));
			if (lastSignature != null && !lastSignature.equals(signature)) {
				RaveLog.i(TAG, "Scene server files changed, reloading scenes");
				RaveAssetsContext.getInstance().resetCachedResources();
				MidaLor.getManager().getSceneViewManager().onResourcesChanged();
			}
			lastSignature = signature;
			handler.postDelayed(this, CHECK_INTERVAL_MS);
		}
	};

	public RaveSceneClient(Context context) {
		this.context = context;
	}

	public void start() {
		if (running || RaveSettings.get(RaveSettings.General.SceneServerHost) == null) {
			return;
		}
		running = true;
		handler.post(check);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(check);
	}

	/**
	 * Names, sizes and modification times of every file below dir.
	 */
	private static String signatureOf(File dir) {
		StringBuilder out = new StringBuilder();
		appendSignature(dir, out);
		return out.toString();
	}

	private static void appendSignature(File file, StringBuilder out) {
		File[] children = file.listFiles();
		if (children == null) {
			out.append(file.getPath()).append(':').append(file.length()).append(':').append(file.lastModified()).append(';');
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			appendSignature(child, out);
		}
	}
}
