/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.FacebookRequestError for this project (the real SDK is
 * not used): only the members the SDK's Facebook plugin calls.
 */
package com.facebook;

public final class FacebookRequestError {

    /** The stand-in's only error: a Graph call without an access token, which a new login resolves. */
    public enum Category {
        LOGIN_RECOVERABLE
    }

    private final Category category;
    private final FacebookException exception;

    FacebookRequestError(Category category, String message) {
        this.category = category;
        this.exception = new FacebookException(message);
    }

    public Category getCategory() {
        return category;
    }

    public FacebookException getException() {
        return exception;
    }
}
