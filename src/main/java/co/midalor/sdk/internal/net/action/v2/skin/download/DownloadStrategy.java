/*
 * Base type for skin download strategies. It also builds the shared destination, a "gg_skin" file
 * inside either the internal or the external app cache directory.
 */
package co.midalor.sdk.internal.net.action.v2.skin.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class DownloadStrategy {
	public abstract void startDownloading();

	/**
	 * With initialStorage false, the result is <external cache>/gg_skin. The parent cache
	 * directory is created if it is missing, so the downloader can write the file.
	 */
	protected static Uri getDestinationUri(Context context, boolean initialStorage) {
		Uri destinationURI = Uri.fromFile(getCacheDir(context, initialStorage));
		destinationURI = destinationURI.buildUpon()
			.appendPath("gg_skin").build();
		File file = new File(destinationURI.getPath()).getParentFile();
		if (!file.exists()) {
			file.mkdirs();
		}
		return destinationURI;
	}

	private static File getCacheDir(Context context, boolean initialStorage) {
		if (initialStorage) {
			return context.getCacheDir();
		} else {
			return context.getExternalCacheDir();
		}
	}

}
