/*
 * Stand-in of the Facebook SDK 4.x enum com.facebook.LoggingBehavior for this project (the real SDK is not
 * used): only the constants the SDK's Facebook plugin names.
 */
package com.facebook;

public enum LoggingBehavior {
    DEVELOPER_ERRORS,
    APP_EVENTS,
    CACHE,
    GRAPH_API_DEBUG_INFO,
    GRAPH_API_DEBUG_WARNING
}
