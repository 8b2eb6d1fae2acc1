/*
 * Stand-in of the Facebook SDK 4.x enum com.facebook.AccessTokenSource for this project (the real SDK is not
 * used): the stand-in's logins make test-user tokens only.
 */
package com.facebook;

public enum AccessTokenSource {
    TEST_USER
}
