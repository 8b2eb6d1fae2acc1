/*
 * Declares the internal authentication operations that core managers call directly: session id,
 * login and anonymous state, the meta user, plugin persistence, account merging, token acquisition
 * for a connect plugin, and device registration. Asynchronous operations report back through
 * completion listeners. The contacts manager casts its authentication manager to this type to
 * reach acquireToken.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveMergePolicy;
import co.midalor.sdk.core.RaveMergeUser;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.core.auth.RavePluginPersistenceManager;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.login.RaveLoginStatusListener;

/**
 * RaveCoreAuthentication
 * 
 * <p>
 * Internal Core Authentication interface.
 */

public interface RaveCoreAuthentication {
	/**
	 * Delivers either the merge user found for a plugin or an exception; used by
	 * fetchConflictUserInfo.
	 */
	public interface RaveConflictUserInfoListener {
		public void onComplete(RaveMergeUser user, RaveException exception);
	}

	public void		 			onStart										(RaveCompletionListener completionListener);
	public void		 			invalidSID									(RaveCompletionListener completionListener);
	public void		 			didNetworkChange							(RaveCompletionListener complete);

	public String 				getSessionID 								();

	public boolean				isLoggedIn 									();
	public boolean				isAnonymous 								();
	public RaveMetaUser			getMetaUser 								();
	public RavePluginPersistenceManager getPluginPersistenceManager			();
	public void					initVolatileRaveId							();
	public String				getVolatileRaveId							();
	public void					setLoginSystemRunListener					(RaveCompletionListener listener);
	public void					onUserUpdated								(User user, RaveCompletionListener complete);
	public void					fireLoginStatusUpdated						(RaveLoginStatusListener.RaveLoginStatus loginStatus, RaveException exception);
	public void					mergeAccountWith							(String raveId, RaveCompletionListener complete);
	public RaveMergePolicy		getMergePolicy								();
	/**
	 * startFriendSyncFor calls this and treats a null exception in complete as success before
	 * enabling friend sync.
	 */
	public void					acquireToken								(RaveConnectPlugin plugin, RaveCompletionListener complete);
	public void					fetchConflictUserInfo						(RaveConnectPlugin plugin, RaveConflictUserInfoListener listener);
	public void					registerDeviceId							(String deviceId, RaveCompletionListener complete);
}
