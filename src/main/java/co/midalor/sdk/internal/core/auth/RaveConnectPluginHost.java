package co.midalor.sdk.internal.core.auth;

import android.content.Context;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.internal.core.RaveCoreContacts;
import co.midalor.util.logger.RaveLog;

import java.util.Collection;
import java.util.HashMap;

/**
 * Host for allowing RaveConnect plugins to be loaded and queried.
 * 
 *
 */
public class RaveConnectPluginHost {

	private static final String TAG = RaveConnectPluginHost.class.getSimpleName();
	
	/**
	 * Keyed by getKeyName; adding a second plugin with the same key name replaces the first.
	 */
	private HashMap<String, RaveConnectPlugin> plugins = new HashMap<String, RaveConnectPlugin>();
	/**
	 * Tokens stay here after being applied, so a later initPlugins applies them again.
	 */
	private HashMap<String, String> upgradeTokens = new HashMap<String, String>();
	
	public RaveConnectPluginHost() {}
	
	/**
	 * Adds a RaveConnect plugin to the list of plugins supported.
	 * 
	 * @param connectPlugin The RaveConnect plugin to be added.
	 */
	public void addPlugin(RaveConnectPlugin connectPlugin) {
		this.plugins.put(connectPlugin.getKeyName(), connectPlugin);
	}
	
	/**
	 * Gets a RaveConnectPlugin previously added.
	 * 
	 * @param keyName The key name identifier of the plugin to get.
	 * @return The RaveConnectPlugin requested or null if the plugin wasn't previously added.
	 */
	public RaveConnectPlugin getPlugin(String keyName) {
		return this.plugins.get(keyName);
	}
	
	/**
	 * Gets a list of all RaveConnectPlugin's previously added to this host.
	 * 
	 * @return The plugins added to this host.
	 */
	public Collection<RaveConnectPlugin> getPlugins() {
		// This is the map's live values view: later additions show up in it, and its order is not
		// defined.
		return this.plugins.values();
	}

	/**
	 * Initialize RaveConnectPlugins using a Context and applies token upgrades as necessary.
	 * 
	 * @param context A Context object passed to each plugin's initialize().
	 */
	public void initPlugins(Context context) {
		// Each plugin is initialized before its upgrade token is applied.
		for(final RaveConnectPlugin plugin : this.plugins.values()) {
			plugin.initialize(context);
			if(this.upgradeTokens.containsKey(plugin.getKeyName())) {
				plugin.useTokenForRaveUpgrade(this.upgradeTokens.get(plugin.getKeyName()));
			}
		}		
	}
	
	/**
	 * Stores a token for use by a RaveConnectPlugin to upgrade the current RaveUser.
	 * If the plugin is already registered with this host, then it is applied immediately.
	 * Otherwise, the token will be applied during plugin initialization.
	 * 
	 * @param keyName The keyName of the plugin that will use this token to upgrade to a Rave user.
	 * @param upgradeToken An upgrade token created using the plugin's SDK before the plugin was added
	 * to this RaveConnectPluginHost instance.
	 */
	public void putUpgradeToken(String keyName, String upgradeToken) {
		// The token is stored even when no plugin has this key yet; initPlugins applies it once
		// the plugin is added.
		this.upgradeTokens.put(keyName, upgradeToken);
		RaveConnectPlugin connectPlugin = this.plugins.get(keyName);
		if(connectPlugin == null) return;
		connectPlugin.useTokenForRaveUpgrade(upgradeToken);
	}
	
	/**
	 * Asks all registered RaveConnectPlugins if they are ready for use, then logs the result for each one.
	 */
	public void updateReadiness() {
		for(final RaveConnectPlugin plugin : this.plugins.values()) {
			// Readiness results are only logged. The exception is ignored and no state is kept.
			plugin.checkReadiness(new RaveAuthenticationManager.RaveReadinessListener() {
				@Override
				public void onComplete(boolean ready, RaveException exception) {
					String readyStr = ready ? "ready" : "not ready";
					RaveLog.d(TAG, plugin.getDisplayName() + " is " + readyStr);
				}
			});
		}
	}
	
	/**
	 * Asks RaveSDK to sync friends using all registered RaveConnectPlugins.  
	 */
	public void syncFriends(boolean forceResync) {
		// Requires MidaLor.contactsManager to be a RaveCoreContacts; the null argument means no
		// completion listener.
		for(final RaveConnectPlugin plugin : this.plugins.values()) {
			((RaveCoreContacts) MidaLor.contactsManager).tryFriendsSync(plugin.getKeyName(), forceResync, null);
		}
	}
	
	/**
	 * Calls the logOut() implementation on all RaveConnectPlugins.
	 */
	public void logOut() {
		for(final RaveConnectPlugin plugin : this.plugins.values()) {
			plugin.logOut();
		}
	}	
}
