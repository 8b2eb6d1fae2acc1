package co.midalor.sdk.internal.util;

import android.content.Context;

import java.io.File;

/**
 * File name and directory helpers.
 */
public final class Files {

	private Files() {
	}

	/**
	 * The extension of the file name in the last path segment, without the dot, for example
	 * "png" for "skin/icon.9.png"; "" when the name has no dot.
	 */
	public static String getFileExtension(String fullName) {
		String fileName = new File(fullName).getName();
		int dotIndex = fileName.lastIndexOf('.');
		return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
	}

	/**
	 * The application's private cache directory.
	 */
	public static File getApplicationCacheDir(Context context) {
		return context.getCacheDir();
	}
}
