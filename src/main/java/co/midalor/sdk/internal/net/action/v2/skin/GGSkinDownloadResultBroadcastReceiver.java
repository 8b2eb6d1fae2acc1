/*
 * Receives the broadcast sent when a skin download finishes, works out the local path of the
 * downloaded file and starts RaveSkinUnzippingService on it. A custom action carries the path
 * directly in an extra. The system DownloadManager completion broadcast instead carries a download
 * id, which is resolved to a MIME type and a file URI. That file is only accepted when its MIME
 * type equals the marker that HoneycombAndAboveDownloadStartegy sets on its requests, so other
 * apps' downloads are skipped. The service is started only for a non-empty path that exists on
 * disk.
 */
package co.midalor.sdk.internal.net.action.v2.skin;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import co.midalor.sdk.service.RaveSkinUnzippingService;
import co.midalor.util.logger.RaveLog;

import java.io.File;

public class GGSkinDownloadResultBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = GGSkinDownloadResultBroadcastReceiver.class
		.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String filename = null;
		RaveLog.i(TAG, "onReceive action:" + action);
		// The custom action supplies the file path itself under the same extra key that
		// startFileUnpackingService passes on.
		if (action.equals("co.midalor.sdk.net.action.DOWNLOAD_COMPLETE")) {
			action = intent.getAction();
			filename = intent.getExtras().getString("gg_skin_file_path_bundle_key");
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
			&& action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// The MIME type is looked up by download id, and the URI is read again from the intent
			// through getDownloadedFilePath.
			String mimeType = getFileMimeType(context, getDownloadedFileId(intent));
			RaveLog.i(TAG, "mimeType:" + mimeType);
			Uri uri = getDownloadedFilePath(context, intent);
			RaveLog.i(TAG, "DownloadedFilePath:" + uri);
			// Downloads whose type is not the skin marker leave filename null, so nothing is
			// unpacked.
			if (uri != null && "gg/skin/mime/type".equals(mimeType)) {
				filename = uri.getPath();
				RaveLog.i(TAG, "filePath:" + filename);
			}

		}

		RaveLog.i(TAG, "onReceive filename:" + filename);
		// A path that is empty or points at a missing file is dropped silently.
		if (!TextUtils.isEmpty(filename)) {
			File file = new File(filename);
			if (file != null) {
				RaveLog.i(TAG, "onReceive file:" + file);
				if (file.exists()) {
					RaveLog.i(TAG, "onReceive file:" + file + " exists:" + file);
					startFileUnpackingService(context, filename);
				}
			}
		}

	}

	/**
	 * Passes the path under the same bundle key this receiver reads for the custom action.
	 */
	private void startFileUnpackingService(Context context, String filename) {
		RaveLog.i(TAG, "Skin file:" + filename);
		Intent startIntent = new Intent(context, RaveSkinUnzippingService.class);
		Bundle extras = new Bundle();
		extras.putString("gg_skin_file_path_bundle_key", filename);
		startIntent.putExtras(extras);
		context.startService(startIntent);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Uri getDownloadedFilePath(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// If the extra is absent, the id defaults to 0 here, while getDownloadedFileId
			// defaults to -1.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
			return downloadManager.getUriForDownloadedFile(downloadId);
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public long getDownloadedFileId(Intent intent) {
		return intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String getFileMimeType(Context context, long downloadId) {
		// Returns null below Honeycomb, which fails the MIME check in onReceive.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return null;
		}
		final DownloadManager downloadManager = (DownloadManager) context
			.getSystemService(Context.DOWNLOAD_SERVICE);
		return downloadManager.getMimeTypeForDownloadedFile(downloadId);
	}
}
