package co.midalor.sdk.internal.net.action.v2.skin.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.midalor.util.logger.RaveLog;

/**
 * Downloads the skin on a thread of its own into the internal cache, for devices without
 * DownloadManager or without external storage. When the file is written it broadcasts
 * co.midalor.sdk.net.action.DOWNLOAD_COMPLETE with the file path, which
 * GGSkinDownloadResultBroadcastReceiver picks up.
 */
public class BeforeHoneycombDownloadStrategy extends DownloadStrategy {
	private final static String TAG = BeforeHoneycombDownloadStrategy.class.getSimpleName();

	private Context context;
	private Uri uri;

	public BeforeHoneycombDownloadStrategy(Context context, Uri uri) {
		this.context = context.getApplicationContext();
		this.uri = uri;
	}

	@Override
	public void startDownloading() {
		String directory = getDestinationUri(context, true).getPath();
		FileDownloadingRunnable runnable = new FileDownloadingRunnable(uri, directory);
		runnable.setOnFileDownloadedListener(new FileDownloadingRunnable.OnFileDownloadedListener() {
			@Override
			public void onFileDownloaded(String filePath) {
				RaveLog.i(TAG, "Skin downloaded to " + filePath);
				Intent intent = new Intent("co.midalor.sdk.net.action.DOWNLOAD_COMPLETE");
				// Addressed to this app, so the receiver declared in its manifest gets it.
				intent.setPackage(context.getPackageName());
				intent.putExtra("gg_skin_file_path_bundle_key", filePath);
				context.sendBroadcast(intent);
			}
		});
		new Thread(runnable, "GGSkinDownload").start();
	}
}
