/*
 * Extends the connect control to a friends-download control: the constructor makes the instance
 * its own connect observer, and onConnectStateChanged turns connect states into
 * RaveFindFriendsState reports for a separate friendsObserver. downloaded mirrors the last
 * reported state and, with disabled, gates attemptGetFriends and attemptForgetFriends. Getting
 * friends connects first when the plugin is not ready, and the CONNECTED report then starts the
 * sync; forgetting disconnects when authenticated, and the DISCONNECTED report stops it.
 */
package co.midalor.sdk.ui;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;

public class RaveConnectFriendsController extends RaveConnectController implements
		RaveConnectController.RaveConnectStateObserver {

    public interface RaveConnectFriendsStateObserver {
        void onFindFriendsStateChanged(RaveFindFriendsState state);
    }

    public enum RaveFindFriendsState {
        FIND_FRIENDS_STATE_NOT_DOWNLOADED,
        FIND_FRIENDS_STATE_DOWNLOADING,
        FIND_FRIENDS_STATE_DOWNLOADED,
    };

	private boolean downloaded = false;
	private RaveConnectFriendsStateObserver friendsObserver;
	
	private static final String TAG = RaveConnectFriendsController.class.getSimpleName();
	
	@Override
	public void onConnectStateChanged(ConnectState state) {
		if (state == ConnectState.CONNECT_STATE_DISABLED) {
			disabled = true;
		}
		
		// The disabled flag is set even with no friends observer; the rest only matters when one
		// is set.
		if (friendsObserver == null) {
			return;
		}

		if (state == ConnectState.CONNECT_STATE_CONNECTING) {
			friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADING);
		} else if (state == ConnectState.CONNECT_STATE_CONNECTED) {
			// A CONNECTED report starts a sync unless one is already enabled, in which case the
			// download counts as done at once; DISCONNECTING reports are ignored.
			if (!MidaLor.contactsManager.isFriendSyncEnabled(pluginKeyName)) {
				syncFriends();
			} else {
				MidaLor.getProgress().dismiss();
				downloaded = true;
				friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADED);
			}
		} else if (state == ConnectState.CONNECT_STATE_DISCONNECTED) {
			downloaded = false;
			removeFriendsFromProvider();
		}
	}
		
	public boolean getDownloaded() {
		return downloaded;
	}
	
	public RaveConnectFriendsController(String key) {
		super(key);
		// Runs after the field initializers, so any immediate DISABLED report from setObserver
		// sets disabled; friendsObserver is still null here.
		setObserver(this);
	}
    
    public void setFriendsObserver(RaveConnectFriendsStateObserver observer)
    {
        friendsObserver = observer;

        if (friendsObserver == null) {
        	return;
        }
        
        if (MidaLor.authenticationManager.getConnectPlugin(pluginKeyName) == null) {
            disabled = true;
            friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_NOT_DOWNLOADED);
            return;
        }
        
        if (MidaLor.contactsManager.isFriendSyncEnabled(pluginKeyName)) {
            downloaded = true;
            friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADED);
        } else {
        	downloaded = false;
            friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_NOT_DOWNLOADED);
        }
        
        // Also starts a readiness check when autoUpdate is on, whose changed result arrives
        // through onConnectStateChanged.
        if (autoUpdate) {
            updateConnectState();
        }
    }
    
    public void removeFriendsFromProvider()
    {
    	downloaded = false;
        if (friendsObserver == null) {
        	return;
        }
        
        // Sync is stopped only when a friends observer is set, though downloaded is cleared either
        // way.
        MidaLor.contactsManager.stopFriendSyncFor(pluginKeyName);
        friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_NOT_DOWNLOADED);
    }
    
    public void syncFriends()
    {
    	MidaLor.contactsManager.startFriendSyncFor(pluginKeyName, new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				// friendsObserver may have been cleared before the sync completes.
				MidaLor.getProgress().dismiss();
				// The observer is read once so both checks and the call use the same reference.
				RaveConnectFriendsStateObserver observer = friendsObserver;
				if (exception != null) {
					downloaded = false;
					if (observer != null) {
						observer.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_NOT_DOWNLOADED);
					}
				} else {
					downloaded = true;
					if (observer != null) {
						observer.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADED);
					}
				}
			}
		});
    }
    
    public void attemptGetFriends()
    {
    	if (disabled) {
    		return;
    	}
    	
    	if (downloaded) {
    		return;
    	}
    	
	    // When authenticated but the plugin is not ready, connecting comes first; the resulting
	    // CONNECTED report starts the sync.
	    if (MidaLor.isAuthenticated() && !MidaLor.authenticationManager.lastKnownReadinessOf(pluginKeyName)) {
	    	attemptConnect();
	    	return;
		}

		// Expects a friends observer to be set, since it is called without a null check.
		friendsObserver.onFindFriendsStateChanged(RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADING);
		syncFriends();
    }
    
    public void attemptForgetFriends()
    {
    	if (disabled) {
    		return;
    	}
    	
    	if (downloaded == false) {
    		return;
    	}
    	
    	// On success, the DISCONNECTED report from attemptDisconnect leads to
    	// removeFriendsFromProvider; unauthenticated users get it directly.
    	if (MidaLor.isAuthenticated()) {
			attemptDisconnect();
    	} else {
    		removeFriendsFromProvider();
    	}
    }
}
