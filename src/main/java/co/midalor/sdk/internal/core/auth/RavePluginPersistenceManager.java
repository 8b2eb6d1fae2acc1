package co.midalor.sdk.internal.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  Persistence manager for plugin tokens and plugin data.
 */
public class RavePluginPersistenceManager {
    private static final String TAG = "RavePluginPersistenceManager";

    private Context context;

    private Map<String, Map<String, String>> tokenGroups; // Key is group, then key is id/value is token

    private static final String SHARED_PREFERENCES_TOKENS = "RaveLoginManager.Tokens";
    /**
     * Two key shapes share this prefix. "prefix." + id holds a token, and "prefix:" + group holds
     * that group's ids joined by commas. Token entries are not scoped by group, so one id cached
     * under two groups persists a single value.
     */
    private static final String SHARED_PREF_KEY_TOKEN_CACHE = "co.midalor.sdk.tokencache";
    private static final String SHARED_PREFERENCES_PLUGIN_DATA = "RavePlugin.Data";

    /**
     * With a null context nothing is loaded, and every method that reads or writes preferences
     * throws until setContext supplies one.
     */
    public RavePluginPersistenceManager(Context context) {
        this.context = context;
        this.tokenGroups = new HashMap<String, Map<String, String>>();
        if (context != null) {
            loadCachedTokens();
        }
    }

    /**
     * Cached tokens are loaded only when going from no context to a context. Replacing an existing
     * context leaves the in-memory groups as they are.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
            loadCachedTokens();
        } else
            this.context = context;

    }

    private SharedPreferences getTokenSharedPrefs() {
        return context.getSharedPreferences(SHARED_PREFERENCES_TOKENS, Context.MODE_PRIVATE);
    }

    /**
     * Returns a copy of the token groups.
     */
    public Map<String, Map<String, String>> getTokenGroupsBackup() {
        // Only the outer map is copied and the per-group maps are shared, so later cacheToken
        // calls on an existing group also show up in the backup.
        return new HashMap<String, Map<String, String>>(tokenGroups);
    }

    /**
     * Migrates a legacy V2 cached token into the given token group if that
     * group has no tokens yet.
     */
    public void migrateFromV2(String tokenGroup, String accessToken) {
        // The legacy entry uses the same dot-prefixed key that cacheToken writes tokens under, so
        // migration mainly adds the group index.
        String cachedToken = getTokenSharedPrefs()
                .getString(SHARED_PREF_KEY_TOKEN_CACHE + "." + accessToken,
                        null);
        // A group already present in memory, even an empty one, blocks migration, as does a
        // missing legacy entry.
        if (tokenGroups.get(tokenGroup) == null && cachedToken != null) {
            RaveLog.d(TAG, "Migrating token cache for " + accessToken);
            cacheToken(tokenGroup, accessToken, cachedToken);
        }
    }

    /**
     * Replaces the in-memory token groups with a backup.
     */
    public void restoreTokenGroupsFromBackup(Map<String, Map<String, String>> groups) {
        // Only memory changes here. Preferences keep their current contents until a later cache
        // call rewrites them.
        tokenGroups.clear();
        tokenGroups.putAll(groups);
    }

    public void clear() {
        // commit writes synchronously, so the file is already empty when memory is cleared.
        getTokenSharedPrefs().edit().clear().commit();
        tokenGroups.clear();
    }

    public void clearExcept(String tokenGroup) {
        // Order matters here. The kept group is read from memory before memory is cleared, written
        // back after the wipe, then reloaded so memory holds only that group. If the group is
        // absent, both the store and memory end up empty.
        getTokenSharedPrefs().edit().clear().commit();
        cacheTokenGroup(tokenGroup, tokenGroups.get(tokenGroup));
        tokenGroups.clear();
        loadCachedTokens();
    }

    /**
     * Loads cached tokens from shared preferences into memory
     */
    protected void loadCachedTokens() {
        SharedPreferences sp = getTokenSharedPrefs();
        Map<String, ?> map = sp.getAll();
        // Only group index keys use the colon; token keys use a dot and are skipped.
        String tokenGroupKey = SHARED_PREF_KEY_TOKEN_CACHE + ":";
        for (String key : map.keySet()) {
            if (key.startsWith(tokenGroupKey)) {
                String groupKeyName = key
                        .substring(tokenGroupKey.length());
                Set<String> groupTokenKeys = getKeysFromString((String) map
                        .get(key));
                Map<String, String> tokenGroup = new HashMap<String, String>();
                for (String tokenKey : groupTokenKeys) {
                    // An id listed in the index without a token entry loads with a null token.
                    String token = sp.getString(
                            SHARED_PREF_KEY_TOKEN_CACHE + "." + tokenKey,
                            null);
                    tokenGroup.put(tokenKey, token);
                }
                // Groups are merged into memory without clearing it first, and a reloaded group
                // replaces its in-memory map.
                tokenGroups.put(groupKeyName, tokenGroup);
            }
        }
    }

    /**
     * Ids are joined in set iteration order, so {"a","b"} gives "a,b" or "b,a". An empty set gives
     * "".
     */
    private String getTokenKeyString(Set<String> tokenKeys) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : tokenKeys) {
            sb.append(s);
            i++;
            if (i < tokenKeys.size())
                sb.append(",");
        }
        return sb.toString();
    }

    private Set<String> getKeysFromString(String keys) {
        // Empty segments are skipped, so "" yields an empty set and "a,,b" yields {a, b}. An id
        // containing a comma would come back split in two.
        StringTokenizer tok = new StringTokenizer(keys, ",");
        HashSet<String> set = new HashSet<String>();
        while (tok.hasMoreTokens()) {
            set.add(tok.nextToken());
        }
        return set;
    }

    /**
     * 
     * Persists a token to the backing store for auto-signin purposes
     * 
     * @param tokenGroup
     *            The group it belongs to
     * @param key
     *            Id associated with the token
     * @param token
     *            The token
     */
    public void cacheToken(String tokenGroup, String key, String token) {
        RaveLog.d(TAG, "Caching " + tokenGroup + " token " + key);
        Map<String, String> tokenGroupMap = tokenGroups.get(tokenGroup);
        if (tokenGroupMap == null) {
            tokenGroupMap = new HashMap<String, String>();
            tokenGroups.put(tokenGroup, tokenGroupMap);
        }
        tokenGroupMap.put(key, token);
        Set<String> tokenKeys = tokenGroupMap.keySet();
        // The token and the rewritten group index go in one commit, so the index lists every id of
        // the in-memory group.
        getTokenSharedPrefs().edit()
                .putString(SHARED_PREF_KEY_TOKEN_CACHE + "." + key, token)
                .putString(SHARED_PREF_KEY_TOKEN_CACHE + ":" + tokenGroup,
                        getTokenKeyString(tokenKeys)).commit();
    }

    /**
     * Called internally to cache a group of tokens.
     */
    private void cacheTokenGroup(String tokenGroup,
            Map<String, String> tokenGroupMap) {
        // A null group writes nothing, which is how clearExcept ends with an empty store.
        if (tokenGroupMap == null)
            return;
        SharedPreferences.Editor edit = getTokenSharedPrefs().edit();
        for (String key : tokenGroupMap.keySet()) {
            edit.putString(SHARED_PREF_KEY_TOKEN_CACHE + "." + key,
                    tokenGroupMap.get(key));
        }
        edit.putString(SHARED_PREF_KEY_TOKEN_CACHE + ":" + tokenGroup,
                getTokenKeyString(tokenGroupMap.keySet()));
        edit.commit();
    }

    /**
     * 
     * Gets a cached token from the caching system.
     * 
     * @param tokenGroup
     *            The token group. Null means it could be in any of the token
     *            groups
     * @param key
     *            The ID associated with the token
     * @return A token or null if not present.
     */
    public String getCachedToken(String tokenGroup, String key) {
        // With no group given, groups are searched in hash order and the first one holding the id
        // wins.
        if (tokenGroup == null) {
            for (String storedGroup : tokenGroups.keySet()) {
                Map<String, String> tokenGroupMap = tokenGroups
                        .get(storedGroup);
                // An id present with a null token still ends the search and returns null.
                if (tokenGroupMap.containsKey(key))
                    return tokenGroupMap.get(key);
            }
            return null;
        }
        Map<String, String> tokenGroupMap = tokenGroups.get(tokenGroup);
        if (tokenGroupMap == null)
            return null;
        return tokenGroupMap.get(key);
    }

    /* =======================================================================================
     * All methods below store data with a plugin
     * =======================================================================================*/

    /**
     * Saves data with the plugin's persistence manager
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param str
     *            The value to save
     */
    public void savePluginData(String pluginKey,
            String key,
            String str) {
        // Plugin data lives in its own preferences file, so clear and clearExcept never touch it.
        getDataPrefs().edit().putString(getPluginKey(pluginKey, key), str).commit();
    }

    /**
     * Saves data with the plugin's persistence manager
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param i
     *            The value to save
     */
    public void savePluginData(String pluginKey,
            String key,
            int i) {
        getDataPrefs().edit().putInt(getPluginKey(pluginKey, key), i).commit();
    }

    /**
     * Saves data with the plugin's persistence manager
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param l
     *            The value to save
     */
    public void savePluginData(String pluginKey,
            String key,
            long l) {
        getDataPrefs().edit().putLong(getPluginKey(pluginKey, key), l).commit();
    }

    /**
     * Saves data with the plugin's persistence manager
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param b
     *            The value to save
     */
    public void savePluginData(String pluginKey,
            String key,
            boolean b) {
        getDataPrefs().edit().putBoolean(getPluginKey(pluginKey, key), b).commit();
    }

    /**
     * Saves data with the plugin's persistence manager
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param f
     *            The value to save
     */
    public void savePluginData(String pluginKey,
            String key,
            float f) {
        getDataPrefs().edit().putFloat(getPluginKey(pluginKey, key), f).commit();
    }

    /**
     * Gets data that has been persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param defaultStr
     *            The default value if data has not been saved
     * @return The saved value, or the default if none
     */
    public String getPluginDataString(String pluginKey,
            String key,
            String defaultStr) {
        // Reading a key with a getter of a different type than it was saved with throws
        // ClassCastException.
        return getDataPrefs().getString(getPluginKey(pluginKey, key), defaultStr);
    }

    /**
     * Gets data that has been persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param defaultInt
     *            The default value if data has not been saved
     * @return The saved value, or the default if none
     */
    public int getPluginDataInt(String pluginKey,
            String key,
            int defaultInt) {
        return getDataPrefs().getInt(getPluginKey(pluginKey, key), defaultInt);
    }

    /**
     * Gets data that has been persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param defaultLong
     *            The default value if data has not been saved
     * @return The saved value, or the default if none
     */
    public long getPluginDataLong(String pluginKey,
            String key,
            long defaultLong) {
        return getDataPrefs().getLong(getPluginKey(pluginKey, key), defaultLong);
    }

    /**
     * Gets data that has been persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param defaultBool
     *            The default value if data has not been saved
     * @return The saved value, or the default if none
     */
    public boolean getPluginDataBoolean(String pluginKey,
            String key,
            boolean defaultBool) {
        return getDataPrefs().getBoolean(getPluginKey(pluginKey, key), defaultBool);
    }

    /**
     * Gets data that has been persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @param defaultFloat
     *            The default value if data has not been saved
     * @return The saved value, or the default if none
     */
    public float getPluginDataFloat(String pluginKey,
            String key,
            float defaultFloat) {
        return getDataPrefs().getFloat(getPluginKey(pluginKey, key), defaultFloat);
    }

    /**
     * Removes data that was persisted with this plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     */
    public void removePluginData(String pluginKey, String key) {
        getDataPrefs().edit().remove(getPluginKey(pluginKey, key)).commit();
    }

    /**
     * Returns true if data associated with the key exists
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     * @param key
     *            The name that identifies the saved data
     * @return True if data exists
     */
    public boolean containsPluginData(String pluginKey, String key) {
        return getDataPrefs().contains(getPluginKey(pluginKey, key));
    }

    /**
     * Removes all data from all stored plugins
     */
    public void clearAllPluginData() {
        getDataPrefs().edit().clear().commit();
    }

    /**
     * Removes all data from a plugin
     * 
     * @param pluginKey
     *            The name that uniquely identifies the plugin
     */
    public void clearPluginData(String pluginKey) {
        SharedPreferences dataPrefs = getDataPrefs();
        Map<String, ?> map = dataPrefs.getAll();
        ArrayList<String> deletions = new ArrayList<String>();
        // Matching is by prefix, so clearing plugin "a" also removes the keys of a plugin named
        // "a:b".
        String pluginKeyPart = pluginKey + ":";
        // Keys are collected first and then removed in a single edit, rather than while iterating
        // the map from getAll.
        for (String key : map.keySet()) {
            if (key.startsWith(pluginKeyPart)) {
                deletions.add(key);
            }
        }
        SharedPreferences.Editor edit = dataPrefs.edit();
        for (String key : deletions)
            edit.remove(key);
        edit.commit();
    }

    /**
     * Gets the composite plugin and data name key
     */
    private String getPluginKey(String pluginKey, String key) {
        // The parts are joined without escaping. Plugin "p" with key "x:y" and plugin "p:x" with
        // key "y" both give "p:x:y".
        return pluginKey + ":" + key;
    }

    /**
     * Returns the shared preferences holding plugin data
     */
    private SharedPreferences getDataPrefs() {
        return context.getSharedPreferences(SHARED_PREFERENCES_PLUGIN_DATA, Context.MODE_PRIVATE);
    }

}
