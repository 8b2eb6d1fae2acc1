/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.FacebookSdk for this project (the real SDK is not used):
 * only the members the SDK's Facebook plugin calls, plus the test user's data that tests give.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Holds the application id and logging behaviours. There is no Facebook service behind it: logins hand back a
 * token for one test user made from the application id, and Graph calls answer from the friends given here.
 */
public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile String applicationId;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static Context applicationContext;
    private static volatile JSONArray testUserFriends = new JSONArray();
    private static volatile int testUserAnswer = Activity.RESULT_OK;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }

    /**
     * A new application (a new process; under Robolectric, each test) starts with no current token and no
     * trackers, as the token is kept in memory only. The callback runs on the main looper.
     */
    public static synchronized void sdkInitialize(Context context, final InitializeCallback callback) {
        Context app = context.getApplicationContext();
        if (app != applicationContext) {
            applicationContext = app;
            AccessToken.reset();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    /** For tests: the test user's friends as Graph's me/friends lists them, e.g. [{"id":"f1","name":"Ann"}]. */
    public static void setTestUserFriends(JSONArray friends) {
        testUserFriends = friends;
    }

    public static JSONArray getTestUserFriends() {
        return testUserFriends;
    }

    /**
     * For tests: how the test user answers the next login or invite screen: Activity.RESULT_OK (the default)
     * accepts, Activity.RESULT_CANCELED backs out, any other code fails. It holds for one screen.
     */
    public static void setTestUserAnswer(int resultCode) {
        testUserAnswer = resultCode;
    }

    public static int takeTestUserAnswer() {
        int answer = testUserAnswer;
        testUserAnswer = Activity.RESULT_OK;
        return answer;
    }
}
