/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.FacebookException for this project (the real SDK is not
 * used).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
