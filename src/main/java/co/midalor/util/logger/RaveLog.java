package co.midalor.util.logger;

import android.util.Log;

import co.midalor.sdk.RaveSettings;

/**
 * SDK logging through {@link android.util.Log}, filtered by the setting
 * {@code RaveSettings.General.LogLevel}. The levels, from lowest to highest, are quiet, error,
 * warn, info, verbose and debug; a message is written when its level is at or below the set one,
 * so "quiet" writes nothing and "debug" writes everything. A null tag or message is allowed.
 */
public final class RaveLog {

	private static final String[] LEVELS = { "quiet", "error", "warn", "info", "verbose", "debug" };
	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int VERBOSE = 4;
	private static final int DEBUG = 5;

	private static final String DEFAULT_TAG = "MidaLor";

	private RaveLog() {
	}

	public static void v(String tag, String msg) {
		if (isEnabled(VERBOSE)) {
			Log.v(tag(tag), text(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isEnabled(DEBUG)) {
			Log.d(tag(tag), text(msg));
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if (isEnabled(DEBUG)) {
			Log.d(tag(tag), text(msg), t);
		}
	}

	public static void i(String tag, String msg) {
		if (isEnabled(INFO)) {
			Log.i(tag(tag), text(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isEnabled(WARN)) {
			Log.w(tag(tag), text(msg));
		}
	}

	public static void w(String tag, String msg, Throwable t) {
		if (isEnabled(WARN)) {
			Log.w(tag(tag), text(msg), t);
		}
	}

	public static void e(String tag, String msg) {
		if (isEnabled(ERROR)) {
			Log.e(tag(tag), text(msg));
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (isEnabled(ERROR)) {
			Log.e(tag(tag), text(msg), t);
		}
	}

	private static boolean isEnabled(int level) {
		return level <= currentLevel();
	}

	/**
	 * The setting is read on every call, so a change takes effect at once. Until the setting can
	 * be read (for example while RaveSettings is still loading), its default "error" applies.
	 */
	private static int currentLevel() {
		String value;
		try {
			value = RaveSettings.get(RaveSettings.General.LogLevel);
		} catch (RuntimeException e) {
			value = null;
		}
		if (value != null) {
			for (int i = 0; i < LEVELS.length; i++) {
				if (LEVELS[i].equalsIgnoreCase(value.trim())) {
					return i;
				}
			}
		}
		return ERROR;
	}

	private static String tag(String tag) {
		return tag != null ? tag : DEFAULT_TAG;
	}

	private static String text(String msg) {
		return msg != null ? msg : "null";
	}
}
