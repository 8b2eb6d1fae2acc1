package co.midalor.xmlscene;

import android.util.Log;

/**
 * Log facade of the scene engine.
 */
public final class XMLSceneLog {

	private XMLSceneLog() {
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
