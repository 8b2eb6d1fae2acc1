/*
 * Routes posting and sharing requests to connect plugins, looked up by key name through
 * MidaLor.authenticationManager, and keeps a per-plugin share install id in the default
 * SharedPreferences. The five posting methods all go through postToPlugin, which hands the post to
 * a ready plugin or reports an exception to the listener. share sends one request to every
 * registered plugin and merges their results under a lock on a shared status map, calling the
 * listener once the last plugin is marked done. shareVia sends to a single plugin. Every public
 * operation except the constructor calls assertInitialized before it touches any plugin.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.connect.RaveConnectPluginShareRequestsListener;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveSharingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RaveSharingManagerImpl extends RaveCoreSupport implements RaveSharingManager {

    private static final String TAG = "RaveSharingManager";
    /**
     * Prefix for preference keys. The plugin key name is appended after a dot, so each plugin
     * keeps its own cached share install id.
     */
    private static final String SHARED_PREF_SHARE_REQUEST_IDS = "co.midalor.sdk.ShareRequestIds";

    public RaveSharingManagerImpl(Context context) {
        super(context);
    }

    @Override
    public void tweet(final String message, final RaveCompletionListener listener) {
        postToPlugin("Twitter", null, message, null, listener);
    }

    @Override
    public void postToFacebook(final String text, final RaveCompletionListener listener) {
        postToPlugin("Facebook", null, text, null, listener);
    }

    @Override
    public void postToFacebookWithImage(String text, String imagePath,
            RaveCompletionListener listener) {
        postToPlugin("Facebook", null, text, imagePath, listener);
    }

    @Override
    public void tweetWithImage(String text, String imagePath, RaveCompletionListener listener) {
        postToPlugin("Twitter", null, text, imagePath, listener);
    }

    @Override
    public void postToGooglePlusWithImage(String text, String imagePath,
            RaveCompletionListener listener) {
        postToPlugin("Google+", null, text, imagePath, listener);
    }

    /**
     * Every caller passes a null subject. When no plugin is registered under the key, or its last
     * known readiness is false, the listener gets an exception at once. Otherwise the plugin is
     * responsible for calling the listener.
     */
    private void postToPlugin(String pluginKeyName, String subject, final String message,
            String imagePath, final RaveCompletionListener listener) {
        assertInitialized();

        RaveConnectPlugin plugin = (RaveConnectPlugin) MidaLor.authenticationManager
                .getConnectPlugin(pluginKeyName);

        if (plugin != null && plugin.getLastKnownReadiness()) {
            plugin.post(subject, message, imagePath, listener);
        } else {
            listener.onComplete(new RaveException("Provider [" + pluginKeyName + "] not available"));
        }
    }

    @Override
    public void share(final List<RaveContact> contacts, final String subject,
            final String message, final RaveShareRequestsListener listener) {

        assertInitialized();

        // Tracks which plugins have finished; the listener is called once all are done.
        final HashMap<String, Boolean> callbackStatus = new HashMap<String, Boolean>();
        // The raw Collection double cast lets the plugins be iterated as RaveConnectPlugin. Each
        // key starts as false, so completion needs every key to be marked true. Plugins that share
        // a key name share one entry.
        for (RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()) {
            callbackStatus.put(lp.getKeyName(), false);
        }
        // With no plugin the loop below never runs, so the empty result is delivered here.
        if (callbackStatus.isEmpty()) {
            callSafely(TAG, new ArrayList<RaveShareRequest>(), listener, null);
        }

        final List<RaveShareRequest> combinedRequests = new ArrayList<RaveShareRequest>();
        for (final RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()) {
            // A plugin that is not ready or does not support share counts as finished at once and
            // adds no entry to combinedRequests. For example, with Facebook ready and Twitter not
            // ready, Twitter is marked done here, and the listener fires when Facebook's callback
            // marks the last false entry.
            if (!lp.getLastKnownReadiness() || !lp.supportsShare()) {
                synchronized (callbackStatus) {
                    boolean done = updateCallbackStatus(callbackStatus, lp.getKeyName());
                    if (done) {
                        callSafely(TAG, combinedRequests, listener, null);
                    }
                }
                continue;
            }

            final List<String> ids = new ArrayList<String>();
            final String lpType = lp.getKeyName();
            if (contacts != null) {
                for (RaveContact contact : contacts) {
                    // Only contacts with an external id under this plugin's key name contribute.
                    // Other contacts are skipped for this plugin.
                    String id = contact.getExternalIds().get(lpType);
                    if (id != null) {
                        ids.add(id);
                    }
                }
            }

            // When no contact has an id for this plugin, the plugin's share is never called. The
            // plugin is marked done with no entry in the result list.
            if (ids.size() > 0) {
                lp.share(ids, subject, message,
                        new RaveConnectPluginShareRequestsListener() {

                            @Override
                            public void onComplete(List<String> requestIds,
                                    List<String> userIds, RaveException exception) {
                                // The map lock guards both the status updates and
                                // combinedRequests, so only the update that completes the map
                                // calls the listener.
                                synchronized (callbackStatus) {
                                    // A failed plugin still adds an entry, with empty request and
                                    // user id lists. The listener always receives a null exception
                                    // from share, so a failure shows up only as empty lists.
                                    if (exception != null) {
                                        combinedRequests.add(new RaveShareRequest(lpType,
                                                new ArrayList<String>(), new ArrayList<String>()));
                                    } else {
                                        combinedRequests.add(new RaveShareRequest(lpType,
                                                requestIds, userIds));
                                    }
                                    // The map key is also captured in lpType, so this marks the
                                    // same entry that the request above was recorded under.
                                    boolean done = updateCallbackStatus(callbackStatus,
                                            lp.getKeyName());
                                    if (!done) {
                                        return;
                                    }
                                    callSafely(TAG, combinedRequests, listener, null);
                                }
                            }
                        });
            } else {
                synchronized (callbackStatus) {
                    boolean done = updateCallbackStatus(callbackStatus, lp.getKeyName());
                    if (done) {
                        callSafely(TAG, combinedRequests, listener, null);
                    }
                }
            }
        }
    }

    /**
     * Helper method for the share method. Marks this provider as done and returns true if all
     * plugins are done.
     *
     * @param callbackStatus The map tracking each plugin.
     * @param providerKey The keyName of the provider that has finished.
     * @return True if all plugins have finished.
     */
    private boolean updateCallbackStatus(HashMap<String, Boolean> callbackStatus,
            String providerKey) {
        callbackStatus.put(providerKey, true);
        // Every entry is scanned on each call, so the cost grows with the number of plugins.
        // HashMap is not synchronized, so the callers in share hold the callbackStatus lock around
        // this call.
        for (String key : callbackStatus.keySet()) {
            if (callbackStatus.get(key).equals(false)) {
                // There is another plugin still waiting to respond.
                return false;
            }
        }
        return true;
    }

    @Override
    public void shareVia(final String pluginKeyName, List<RaveContact> contacts,
            final String subject, final String message, final RaveShareRequestsListener listener) {

        assertInitialized();

        final RaveConnectPlugin provider = (RaveConnectPlugin) MidaLor.authenticationManager
                .getConnectPlugin(pluginKeyName);
        // Unlike share, this path does not check supportsShare before calling the plugin.
        if (provider != null && provider.getLastKnownReadiness()) {

            final ArrayList<String> contactIds = new ArrayList<String>();

            if (contacts != null) {
                for (RaveContact contact : contacts) {

                    String id = contact.getExternalIds().get(pluginKeyName);
                    if (id != null) {
                        contactIds.add(id);
                    }
                }
            }

            // The plugin is called even when contactIds is empty. Its exception, if any, is passed
            // through to the listener along with a one-entry request list.
            provider.share(contactIds, subject, message,
                    new RaveConnectPluginShareRequestsListener() {

                        @Override
                        public void onComplete(List<String> requestIds,
                            List<String> userIds, RaveException exception) {
                            List<RaveShareRequest> requests = new ArrayList<RaveShareRequest>();
                            requests.add(new RaveShareRequest(pluginKeyName, requestIds, userIds));
                            callSafely(TAG, requests, listener, exception);
                        }

                    });

        } else {
            // The listener receives a null request list here, not an empty one.
            callSafely(TAG, null, listener,
                    new RaveException("Provider [" + pluginKeyName + "] not available"));
        }
    }

    @Override
    public String getExternalIdForShareInstall(String pluginKeyName) {
        assertInitialized();

        // A fresh id from the plugin replaces the cached one, and the cache is used only when the
        // plugin returns null. If no plugin is registered under the key, the method returns null
        // without reading the cache.
        RaveConnectPlugin provider = (RaveConnectPlugin) MidaLor.authenticationManager
                .getConnectPlugin(pluginKeyName);
        if (provider == null) {
            return null;
        }

        String id = provider.getShareInstallId();
        if (id == null) {
            return getCachedShareInstallId(pluginKeyName);
        }

        cacheShareInstallId(pluginKeyName, id);
        return id;
    }

    @Override
    public void clearExternalIdForShareInstall(String pluginKeyName) {
        assertInitialized();
        // Android treats putString with a null value the same as removing the key, so a later
        // cache lookup returns null.
        cacheShareInstallId(pluginKeyName, null);
    }

    private String getCachedShareInstallId(String pluginKeyName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The key is built per plugin, for example "co.midalor.sdk.ShareRequestIds.Facebook".
        return prefs.getString(SHARED_PREF_SHARE_REQUEST_IDS + "." + pluginKeyName, null);
    }

    private void cacheShareInstallId(String pluginKeyName, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // commit writes to storage synchronously on the calling thread before it returns.
        prefs.edit().putString(SHARED_PREF_SHARE_REQUEST_IDS + "." + pluginKeyName, id).commit();
    }
}
