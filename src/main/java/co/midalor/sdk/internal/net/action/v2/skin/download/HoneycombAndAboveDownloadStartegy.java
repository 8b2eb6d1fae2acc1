/*
 * Enqueues a skin download with the system DownloadManager. Roaming and network types come from
 * the "skin_preferences" SharedPreferences, and the destination is the external cache via
 * DownloadStrategy.getDestinationUri. The request is tagged with the skin MIME marker that
 * GGSkinDownloadResultBroadcastReceiver checks when the download completes. GGSkinDownloader only
 * picks this strategy when the external cache directory is non-null.
 */
package co.midalor.sdk.internal.net.action.v2.skin.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class HoneycombAndAboveDownloadStartegy extends DownloadStrategy {
	private Context context;
	private Uri uri;
	private String title;

	public HoneycombAndAboveDownloadStartegy(Context context, Uri uri, String title) {
		this.context = context;
		this.uri = uri;
		this.title = title;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startDownloading() {
		final DownloadManager downloadManager = (DownloadManager) context
			.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManager.enqueue(createDownloadRequest(context, uri, title));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private DownloadManager.Request createDownloadRequest(Context context, Uri uri, String title) {
		DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
		SharedPreferences preferences = context.getSharedPreferences(
			"skin_preferences", Context.MODE_PRIVATE);

		// Roaming downloads are off unless the preference has been set to true.
		downloadRequest.setAllowedOverRoaming(preferences.getBoolean(
			"download_skin_over_roaming_preferences_key", false));

		// The download is hidden from the Downloads app but still shows a notification while it
		// runs.
		downloadRequest.setVisibleInDownloadsUi(false);
		downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		downloadRequest.setAllowedNetworkTypes(getAllowedNetworkTypes(preferences));
		downloadRequest.setDestinationUri(getDestinationUri(context, false));
		// This exact string is what the completion receiver compares against, so the two values
		// must stay identical.
		downloadRequest.setMimeType("gg/skin/mime/type");

		// Without a title, the last URI segment is shown, for example "skin.zip".
		if (!TextUtils.isEmpty(title)) {
			downloadRequest.setTitle(title);
		} else {
			downloadRequest.setTitle(uri.getLastPathSegment());
		}

		return downloadRequest;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private int getAllowedNetworkTypes(SharedPreferences preferences) {
		// The preference flags are ORed into the DownloadManager bitmask. With the defaults (wifi
		// true, mobile false) the result is NETWORK_WIFI only, and with both set it is
		// NETWORK_WIFI | NETWORK_MOBILE.
		int allowedNetworkTypes = 0;

		allowedNetworkTypes |= (preferences.getBoolean(
			"download_skin_over_wifi_preferences_key", true) ? DownloadManager.Request.NETWORK_WIFI : 0);
		allowedNetworkTypes |= (preferences.getBoolean(
			"download_skin_over_mobile_preferences_key", false)
			? DownloadManager.Request.NETWORK_MOBILE : 0);

		return allowedNetworkTypes;
	}
}
