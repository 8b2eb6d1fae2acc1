/*
 * Stand-in of the Google Play services class com.google.android.gms.common.api.GoogleApiClient for this project
 * (Google Play services are not used): only the members the SDK's Google+ plugin calls. It is a public concrete
 * class because the plugin calls connect, disconnect, isConnected and the registration of callbacks and failure
 * listeners by reflection.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the stand-in services. connect() signs the test account in ("test_user@" plus the package name
 * of the client's context, see Plus.AccountApi) and tells the connection callbacks on the main looper; every API
 * and scope is granted. It fails only when a test asks for it (setSignInRequired): then, as when the user has not
 * chosen an account yet, it tells the failure listeners SIGN_IN_REQUIRED with the account picker as resolution.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final int SIGN_IN_REQUIRED = 4;
    private static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private static volatile boolean signInRequired;

    /**
     * For tests: the next connect() fails with SIGN_IN_REQUIRED, as the user has not chosen an account yet; its
     * resolution is the account picker screen. From then on the account counts as chosen.
     */
    public static void setSignInRequired(boolean required) {
        signInRequired = required;
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks connectionCallbacks;
        private final OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context, ConnectionCallbacks connectedListener,
                       OnConnectionFailedListener connectionFailedListener) {
            this.context = context;
            this.connectionCallbacks = connectedListener;
            this.connectionFailedListener = connectionFailedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, connectionFailedListener);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks,
                            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        callbacks.add(connectionCallbacks);
        failedListeners.add(connectionFailedListener);
    }

    public Context getContext() {
        return context;
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final boolean fail = signInRequired;
        signInRequired = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ConnectionCallbacks> listeners;
            List<OnConnectionFailedListener> failureListeners;
            synchronized (GoogleApiClient.this) {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = !fail;
                listeners = new ArrayList<ConnectionCallbacks>(callbacks);
                failureListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
            }
            if (fail) {
                PendingIntent accountPicker = PendingIntent.getActivity(context, 0,
                        new Intent(ACTION_CHOOSE_ACCOUNT), PendingIntent.FLAG_IMMUTABLE);
                for (OnConnectionFailedListener listener : failureListeners) {
                    listener.onConnectionFailed(new ConnectionResult(SIGN_IN_REQUIRED, accountPicker));
                }
                return;
            }
            for (ConnectionCallbacks listener : listeners) {
                listener.onConnected(null);
            }
        });
    }

    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks listener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public synchronized void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (!failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    public synchronized void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }
}
