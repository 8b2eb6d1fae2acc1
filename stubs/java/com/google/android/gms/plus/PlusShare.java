/*
 * Stand-in of the Google Play services class com.google.android.gms.plus.PlusShare for this project (Google Play
 * services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of a Google+ share. The post's content deep link id travels in an extra; an app opened from
 * the post gets an intent with the same extra, which getDeepLinkId reads.
 */
public final class PlusShare {

    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";
    public static final String EXTRA_RECIPIENT_IDS = "com.google.android.apps.plus.RECIPIENT_IDS";
    public static final String EXTRA_SENDER_ID = "com.google.android.apps.plus.SENDER_ID";
    private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    private PlusShare() {
    }

    public static String getDeepLinkId(Intent intent) {
        return intent.getStringExtra(EXTRA_CONTENT_DEEP_LINK_ID);
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(GOOGLE_PLUS_PACKAGE);

        public Builder(Activity launchingActivity) {
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setStream(Uri streamUri) {
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        /** The button of the post: its label, target URL and deep link id. */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            Bundle callToAction = new Bundle();
            callToAction.putString("label", label);
            callToAction.putParcelable("url", uri);
            callToAction.putString("deepLinkId", deepLinkId);
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToAction);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setRecipients(Person user, List<Person> recipients) {
            ArrayList<String> ids = new ArrayList<String>();
            for (Person recipient : recipients) {
                ids.add(recipient.getId());
            }
            intent.putExtra(EXTRA_SENDER_ID, user.getId());
            intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
