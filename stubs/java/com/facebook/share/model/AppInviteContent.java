/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.share.model.AppInviteContent for this project (the real
 * SDK is not used): only the members the SDK's Facebook plugin calls.
 */
package com.facebook.share.model;

public final class AppInviteContent {

    private final String applinkUrl;

    private AppInviteContent(Builder builder) {
        this.applinkUrl = builder.applinkUrl;
    }

    public String getApplinkUrl() {
        return applinkUrl;
    }

    public static class Builder {
        private String applinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
