/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.CallbackManager for this project (the real SDK is not
 * used): only the members the SDK's Facebook plugin calls, plus the registration its login and dialog use.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the result of a Facebook screen (login, invite) by request code to the callback registered for it.
 * The stand-in's screens answer at once through here; a result routed by hand reaches the same callbacks.
 */
public final class CallbackManager {

    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    private CallbackManager() {
    }

    public synchronized void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** True when a callback registered for the request code took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        return handler != null && handler.onActivityResult(resultCode, data);
    }
}
