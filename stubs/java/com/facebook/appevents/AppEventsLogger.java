/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.appevents.AppEventsLogger for this project (the real SDK
 * is not used): only the member the SDK's Facebook plugin calls.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

/** There is no Facebook service to send app events to: the activation is logged when APP_EVENTS logging is on. */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEventsLogger", "App activated: " + context.getPackageName()
                    + " for Facebook application " + FacebookSdk.getApplicationId());
        }
    }
}
