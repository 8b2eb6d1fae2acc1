/*
 * Starts a skin download by choosing between two DownloadStrategy implementations based on
 * platform level, URL scheme and external storage state. Either strategy's startDownloading is
 * called right away.
 */
package co.midalor.sdk.internal.net.action.v2.skin;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import co.midalor.sdk.internal.net.action.v2.skin.download.BeforeHoneycombDownloadStrategy;
import co.midalor.sdk.internal.net.action.v2.skin.download.DownloadStrategy;
import co.midalor.sdk.internal.net.action.v2.skin.download.HoneycombAndAboveDownloadStartegy;

public class GGSkinDownloader {
    /**
     * Environment.getExternalStorageState values that count as usable storage for the system
     * download path.
     */
    private static String[] goodExternalStorageStates = { "checking", "mounted" };

    public void downloadSkin(Context context, Uri uri) {
        downloadSkin(context, uri, null);
    }

    public void downloadSkin(Context context, Uri uri, String title) {
        DownloadStrategy strategy = null;
        // The DownloadManager strategy needs all of the following: API 11 or higher, an https URL
        // only from API 14, usable external storage and a non-null external cache directory. For
        // example, an https URL on API 12 falls back to BeforeHoneycombDownloadStrategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            && (!"https".equals(uri.getScheme()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            && isExternalStorageAvaliable() && context.getExternalCacheDir() != null) {
            strategy = new HoneycombAndAboveDownloadStartegy(context, uri, title);
        } else {
            strategy = new BeforeHoneycombDownloadStrategy(context, uri);
        }

        strategy.startDownloading();
    }

    /**
     * Returns true only when the current state exactly matches one of the listed values.
     */
    private boolean isExternalStorageAvaliable() {
        String externalStorageState = Environment.getExternalStorageState();
        for (String goodExternalStorageState : goodExternalStorageStates) {
            if (goodExternalStorageState.equals(externalStorageState)) {
                return true;
            }
        }
        return false;
    }
}
