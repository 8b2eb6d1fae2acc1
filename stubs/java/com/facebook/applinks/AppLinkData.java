/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.applinks.AppLinkData for this project (the real SDK is
 * not used): only the members the SDK's Facebook plugin calls, plus a setter for tests.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** A deferred app link: the link the user followed before installing the app, handed out once. */
public final class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** For tests: the link the test user followed before installing the app (null: none). */
    public static synchronized void setDeferredTargetUri(Uri uri) {
        deferredTargetUri = uri;
    }

    /** Answers on the main looper with the given link, or with null when none was given or it was fetched. */
    public static void fetchDeferredAppLinkData(Context context, String applicationId, final CompletionHandler handler) {
        final Uri uri;
        synchronized (AppLinkData.class) {
            uri = deferredTargetUri;
            deferredTargetUri = null;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> handler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri)));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
