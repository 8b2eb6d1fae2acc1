/*
 * Drives a connect or disconnect control for one plugin key and reports its state to a single
 * observer. setObserver reports the plugin's last known readiness at once, or DISABLED when no
 * connect plugin exists for the key, and may start a fresh readiness check. attemptConnect and
 * attemptDisconnect move the observer through CONNECTING or DISCONNECTING to the outcome, then
 * pass any error to the optional callback. Both use connectObserver without a null check, so
 * setObserver must run first; once disabled, they do nothing.
 */
package co.midalor.sdk.ui;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveAuthenticationManager;

public class RaveConnectController {
	
	private static final String TAG = "RaveConnectController";
	
	public enum ConnectState {
		CONNECT_STATE_DISABLED,
		CONNECT_STATE_CONNECTED,
		CONNECT_STATE_CONNECTING,
		CONNECT_STATE_DISCONNECTED,
		CONNECT_STATE_DISCONNECTING,
	}

    public interface RaveConnectStateObserver {
        void onConnectStateChanged(ConnectState state);
    }

    /**
     * Plugin key passed to every authentication manager and MidaLor call; a constructor or
     * setPluginKeyName must set it before setObserver.
     */
    protected String pluginKeyName;
    protected RaveCompletionListener callback;
    protected RaveConnectStateObserver connectObserver;
    
    public RaveConnectController() {
    	//default constructor
    }
    
    public RaveConnectController(String key) {
        pluginKeyName = key;
    }
    
    public RaveConnectController(String key, boolean doUpdate) {
    	pluginKeyName = key;
    	// Field initializers run before constructor bodies, so this value overrides the default of
    	// true declared below.
    	autoUpdate = doUpdate;
	}

    public void setObserver(RaveConnectStateObserver listener) {
        RaveConnectStateObserver oldListener = connectObserver;
        connectObserver = listener;
        
        // A key with no connect plugin disables the control; nothing in this class clears the flag
        // again.
        if (MidaLor.authenticationManager.getConnectPlugin(pluginKeyName) == null) {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISABLED);
            disabled = true;
            return;
        }
        
        if (MidaLor.authenticationManager.lastKnownReadinessOf(pluginKeyName)){
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTED);
        } else {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTED);
        }

        // A fresh readiness check runs only when the observer actually changed, so setting the
        // same observer twice does not repeat it.
        if (autoUpdate && listener != null && listener != oldListener) {
            updateConnectState();
        }
    }

	protected boolean disabled = false;
	protected boolean autoUpdate = true;
	
    public void attemptConnect() {
        if (disabled) {
            return;//Don't do anything since this control is disabled.
        }

        // Already ready means CONNECTED is reported directly without calling authenticate.
        if (!MidaLor.authenticationManager.lastKnownReadinessOf(pluginKeyName)) {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTING);

            authenticate(new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException exception) {
                    if (exception == null) {
                        connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTED);
                    } else {
                        connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTED);
                    }

                    // The external callback runs after the observer, so the observer already shows
                    // the outcome when it is called.
                    if (callback != null) {
                        callback.onComplete(exception);
                    }
                }
            });
        } else {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTED);
        }
    }

    public void attemptDisconnect() {
        if (disabled) {
        	return;//don't do anything since this control is disabled.
        }
        
        if (MidaLor.authenticationManager.lastKnownReadinessOf(pluginKeyName)) {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTING);
            
            MidaLor.authenticationManager.disconnectFrom(pluginKeyName, new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException exception) {
                    if (exception != null) {
                        // A failed disconnect reports CONNECTED again, undoing the DISCONNECTING
                        // state.
                        connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTED);
                    } else {
                        connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTED);
                    }

                    if (callback != null) {
                        callback.onComplete(exception);
                    }
                }
            });
        } else {
            connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTED);
        }
    }

    public void updateConnectState() {
        // Readiness is sampled before the asynchronous check, and the observer hears only a
        // change: false then true gives CONNECTED, while equal values or an error report nothing.
        final boolean wasReady = MidaLor.isPluginReady(pluginKeyName);
        MidaLor.checkReadinessOf(pluginKeyName,
                new RaveAuthenticationManager.RaveReadinessListener() {
            @Override
            public void onComplete(boolean isReady, RaveException exception) {
                if (exception != null) {
                    //done.
                    return;
                }
                if (wasReady == isReady) {
                    //we are already up-to-date.
                } else if (isReady) {
                    connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_CONNECTED);
                } else {
                    connectObserver.onConnectStateChanged(ConnectState.CONNECT_STATE_DISCONNECTED);
                }
            }
        });
    }

    public void authenticate(RaveCompletionListener authCallback) {
        // A user who is neither a guest nor personalized goes through connectTo; a guest or
        // personalized user goes through loginWith.
        if (!MidaLor.isLoggedInAsGuest() && !MidaLor.isPersonalized()) {
            MidaLor.connectTo(pluginKeyName, authCallback);
        } else {
            MidaLor.loginWith(pluginKeyName, authCallback);
        }
    }

    public void setPluginKeyName(String pluginKeyName) {
        this.pluginKeyName = pluginKeyName;
    }

    public void setCallback(RaveCompletionListener callback) {
        this.callback = callback;
    }
}
