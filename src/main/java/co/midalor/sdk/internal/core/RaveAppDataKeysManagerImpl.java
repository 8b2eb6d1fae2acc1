/*
 * Tracks which application data keys the current user has selected, rejected, left unresolved or
 * has available. It queries and updates a server through queued JSON requests and mirrors each
 * answer in a local key table. fetchCurrentState and fetchAvailable are the network entry points;
 * in offline mode, or when a request fails for lack of network, they answer from the local table
 * instead. updateStatus builds on fetchCurrentState and selects the user's Rave ID when the server
 * reports no keys at all. It pushes changes to the single state observer, skipping values equal to
 * the last ones sent, and it reruns whenever the current user's raveId changes.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveAppDataKeysManager;
import co.midalor.sdk.core.RaveUsers;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.dao.AppDataKey;
import co.midalor.sdk.internal.dao.AppDataKeyDao;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.ui.util.RaveUtils;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RaveAppDataKeysManager.
 */
public class RaveAppDataKeysManagerImpl extends RaveCoreSupport implements RaveAppDataKeysManager, RaveCoreAppDataKeys,
        RaveUsersManager.RaveCurrentUserObserver {

    /**
     * Log tag passed to every callSafely call, so failures thrown by listeners are logged under
     * this name.
     */
    private static final String TAG = "RaveAppDataKeysManager";

    /**
     * Single observer; while it is null, updateStatus sends no request and only completes its
     * listener.
     */
    private RaveAppDataKeysStateObserver stateObserver;

    /**
     * True until the observer has been notified once, so the first notifyState fires even when the
     * values match the initial null fields. It also limits the no-network fallback in updateStatus
     * to a single empty notification.
     */
    private boolean ignoreLastObservedStateValues = true;
    /**
     * Last selected key sent to the observer, compared in notifyState to suppress repeats.
     */
    private String lastNotifiedSelectedKey;
    /**
     * Last unresolved list sent to the observer, compared alongside lastNotifiedSelectedKey.
     */
    private List<String> lastNotifiedUnresolvdKeys;

    public RaveAppDataKeysManagerImpl(Context context) {
        super(context);
        // Registration makes userChanged run on every current-user change from the moment the
        // manager exists.
        RaveUsers.addCurrentUserObserver(this);
    }

    /* implementation of RaveCurrentUserObserver */
    @Override
    public void userChanged(Collection<String> changedKeys) {
        // Only a raveId change triggers a refresh; changes to other user fields are ignored, and
        // no completion listener is passed.
        if (changedKeys.contains("raveId")) {
            updateStatus(null);
        }
    }

    /**
     * Sets a {@link RaveAppDataKeysStateObserver} which will be notified when the application data key
     * state changes. Changes refer to the result of {@link #fetchCurrentState(RaveAppDataKeysStateListener)}.
     * If the observer is not null and the SDK is initialized, this also calls {@link #updateStatus(RaveCompletionListener)}.
     */
    @Override
    public void setStateObserver(RaveAppDataKeysStateObserver observer) {
        if (observer != stateObserver) {
            stateObserver = observer;
        }

        // A null observer just clears the field; a non-null one gets an immediate refresh, but
        // only once the SDK is initialized.
        if (observer != null && MidaLor.isInitialized()) {
            updateStatus(null);
        }
    }

    @Override
    public String getLastSelectedKey() {
        // Reads the LastSelected flag from the local table with no request, so it can differ from
        // the Selected flag that the no-network fallbacks read.
        return loadLastSelectedKey();
    }

    /**
     * Relies on stateObserver being set; it is reached only from updateStatus, which checks the
     * observer before fetching.
     */
    private void notifyState(String selectedKey, List<String> unresolvedKeys) {
        // Example: the first call with (null, []) fires because the flag is still true; an
        // identical second call is skipped, while a changed key or list fires again.
        if (ignoreLastObservedStateValues || !RaveUtils.equals(selectedKey, lastNotifiedSelectedKey)
                || !RaveUtils.equals(unresolvedKeys, lastNotifiedUnresolvdKeys)) {
            lastNotifiedSelectedKey = selectedKey;
            lastNotifiedUnresolvdKeys = unresolvedKeys;
            ignoreLastObservedStateValues = false;

            stateObserver.appDataKeyStateChanged(selectedKey, unresolvedKeys);
        }
    }

    @Override
    public void updateStatus(final RaveCompletionListener listener) {

        // Without an observer, the listener completes at once with no exception and no request is
        // made.
        if (stateObserver != null) {
            fetchCurrentState(new RaveAppDataKeysStateListener() {
                @Override
                public void onComplete(String selectedKey, List<String> rejectedKeys, List<String> unresolvedKeys,
                        RaveException exception) {

                    // A fetch error goes only to the listener; the observer hears nothing.
                    if (exception != null) {
                        callSafely(TAG, listener, exception);
                    } else if (RaveUtils.isNullOrEmpty(selectedKey) && rejectedKeys.isEmpty() && unresolvedKeys.isEmpty()) {

                        // If there is no selected, rejected or unresolved key, select the user's Rave ID as the key
                        final String defaultKey = MidaLor.getCurrentUser().getRaveId();
                        // The listener completes only after selectKey's request returns, and it
                        // receives selectKey's result.
                        selectKey(defaultKey, new RaveCompletionListener() {

                            @Override
                            public void onComplete(RaveException exception) {
                                callSafely(TAG, listener, exception);
                                // On the first refresh with no network, the observer gets a null
                                // key and an empty list once. This bypasses notifyState, so the
                                // last-notified values stay unchanged.
                                if (ignoreLastObservedStateValues && exception instanceof RaveNoNetworkException) {
                                    ignoreLastObservedStateValues = false;
                                    stateObserver.appDataKeyStateChanged(null, new ArrayList<String>());
                                } else if (exception == null) {
                                    // Only a successful selection reaches the observer; other
                                    // errors leave it unnotified.
                                    notifyState(defaultKey, new ArrayList<String>());
                                }
                            }
                        });
                    } else {
                        // The exception is null on this branch, so the listener sees success.
                        callSafely(TAG, listener, exception);
                        // Example: selected null, rejected ["a"] and unresolved [] complete the
                        // listener but do not notify the observer.
                        if (selectedKey != null || !RaveUtils.isNullOrEmpty(unresolvedKeys)) {
                            notifyState(selectedKey, unresolvedKeys);
                        }
                    }
                }
            });
        } else {
            callSafely(TAG, listener, null);
        }
    }

    @Override
    public void fetchCurrentState(final RaveAppDataKeysStateListener listener) {
        // Offline answers read the LastSelected flag, while the no-network branch below reads the
        // Selected flag.
        if (MidaLor.isOfflineMode()) {
            callSafely(TAG, listener, loadLastSelectedKey(), loadRejectedKeys(), loadUnresolvedKeys(), null);
            return;
        }

        final String path = "/me/application/save_keys";
        JsonObjectRequest req = getServerGateway().createJSONGETRequest(path, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
            @Override
            public void onResponse(JSONObject data, RaveException error) {
                if (error != null) {
                    // A missing network is turned into a success built from the local table, so
                    // callers get a null exception here.
                    if (error instanceof RaveNoNetworkException) {
                        callSafely(TAG, listener, loadSelectedKey(), loadRejectedKeys(), loadUnresolvedKeys(), null);
                    } else {
                        callSafely(TAG, listener, null, null, null, error);
                    }
                } else {
                    try {
                        String selected = null;
                        // With org.json, isNull is true both for a missing "selected" and for a
                        // JSON null, leaving selected null.
                        if (!data.isNull("selected")) {
                            selected = data.getString("selected");
                        }
                        // A missing or non-array "rejected" or "unresolved" throws JSONException,
                        // which lands in the catch with nothing saved.
                        ArrayList<String> rejectedStrings = toStringArrayList(data.getJSONArray("rejected"));
                        ArrayList<String> unresolvedStrings = toStringArrayList(data.getJSONArray("unresolved"));

                        // The cache is rewritten before the listener runs, so a listener that
                        // reads local state sees the new values.
                        saveAllUsedKeys(selected, rejectedStrings, unresolvedStrings);
                        callSafely(TAG, listener, selected, rejectedStrings, unresolvedStrings, null);
                    } catch (JSONException e) {
                        callSafely(TAG, listener, null, null, null, new RaveException(e));
                    }
                }
            }
        });
        // The request runs asynchronously; the listener fires later from the response handler.
        getServerGateway().queueRequest(req);
    }

    @Override
    public void fetchUnresolved(final AppDataKeyListListener listener) {
        if (MidaLor.isOfflineMode()) {
            callSafely(TAG, listener, loadUnresolvedKeys(), null);
            return;
        }

        // Reuses the full state fetch and passes on only the unresolved list.
        fetchCurrentState(new RaveAppDataKeysStateListener() {
            @Override
            public void onComplete(String selectedKey, List<String> rejectedKeys, List<String> unresolvedKeys,
                    RaveException exception) {
                // A no-network exception is answered from the local unresolved keys; any other
                // result is passed on unchanged.
                if (exception instanceof RaveNoNetworkException) {
                    callSafely(TAG, listener, loadUnresolvedKeys(), null);
                } else {
                    callSafely(TAG, listener, unresolvedKeys, exception);
                }
            }
        });
    }

    @Override
    public void fetchSelected(final AppDataKeyListener listener) {
        if (MidaLor.isOfflineMode()) {
            // Offline answers use the LastSelected flag, while the no-network fallback below uses
            // the Selected flag.
            callSafely(TAG, listener, loadLastSelectedKey(), null);
            return;
        }

        fetchCurrentState(new RaveAppDataKeysStateListener() {
            @Override
            public void onComplete(String selectedKey, List<String> rejectedKeys, List<String> unresolvedKeys,
                    RaveException exception) {
                if (exception instanceof RaveNoNetworkException) {
                    callSafely(TAG, listener, loadSelectedKey(), null);
                } else {
                    callSafely(TAG, listener, selectedKey, exception);
                }
            }
        });
    }

    @Override
    public void fetchAvailable(final AppDataKeyListListener listener) {
        if (MidaLor.isOfflineMode()) {
            callSafely(TAG, listener, loadAllAvailableKeys(), null);
            return;
        }

        final String path = "/me/application/save_keys/available";
        JsonObjectRequest req = getServerGateway().createJSONGETRequest(path, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
            @Override
            public void onResponse(JSONObject data, RaveException error) {
                if (error != null) {
                    if (error instanceof RaveNoNetworkException) {
                        callSafely(TAG, listener, loadAllAvailableKeys(), null);
                    } else {
                        callSafely(TAG, listener, null, error);
                    }
                } else {
                    try {
                        // A missing "uuids" array throws JSONException, so the error path runs and
                        // the cache is left untouched.
                        ArrayList<String> available = toStringArrayList(data.getJSONArray("uuids"));
                        // Replaces the cached available set before the listener is called.
                        saveAllAvailableKeys(available);
                        callSafely(TAG, listener, available, null);
                    } catch (JSONException e) {
                        callSafely(TAG, listener, null, new RaveException(e));
                    }
                }
            }
        });
        getServerGateway().queueRequest(req);
    }

    @Override
    public void selectKey(final String key, final RaveCompletionListener listener) {
        // The validation helpers come from RaveCoreSupport; a false result stops before any
        // request is built.
        if (!validateNotNull("key", key, listener)) {
            return;
        }

        if (!validateRaveId("key", key, listener)) {
            return;
        }

        // The key is placed into the path only after it has passed the Rave ID check.
        final String path = "/me/application/save_keys/%s";
        JSONObject putData = new JSONObject();
        try {
            // Request body is {"selected": true}; a JSONException from put is reported to the
            // listener and nothing is sent.
            putData.put("selected", true);
        } catch (JSONException e) {
            callSafely(TAG, listener, new RaveException(e));
            return;
        }

        JsonObjectRequest req = getServerGateway().createJSONPUTRequest(String.format(path, key), putData,
                new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject data, RaveException error) {
                        if (error == null) {
                            // The local table changes only on success; a failed request leaves the
                            // cache as it was.
                            saveSelectedKey(key);
                        }

                        callSafely(TAG, listener, error);
                    }
                });
        getServerGateway().queueRequest(req);
    }

    @Override
    public void deactivateKey(final String key, final RaveCompletionListener listener) {
        if (!validateNotNull("key", key, listener)) {
            return;
        }

        if (!validateRaveId("key", key, listener)) {
            return;
        }

        final String path = "/me/application/save_keys/%s";
        JsonObjectRequest req = getServerGateway().createJSONDELETERequest(String.format(path, key), null,
                new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject data, RaveException error) {
                        if (error == null) {
                            // A successful DELETE removes every local row with that key, whatever
                            // its flags.
                            deleteKey(key);
                        }

                        callSafely(TAG, listener, error);
                    }
                });
        getServerGateway().queueRequest(req);
    }

    /* RaveCompletionListener / Callback Helpers */
    private void callSafely(String tag, final RaveAppDataKeysStateListener listener, String selectedKey,
            List<String> rejectedKeys, List<String> unresolvedKeys, RaveException exception) {
        // A null listener is skipped; anything a listener throws is logged and swallowed so it
        // does not escape the response handler. The other overloads follow the same pattern.
        if (listener != null) {
            try {
                listener.onComplete(selectedKey, rejectedKeys, unresolvedKeys, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    private void callSafely(String tag, final AppDataKeyListListener listener, List<String> keys, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(keys, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    private void callSafely(String tag, final AppDataKeyListener listener, String key, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(key, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /* Internal Helpers */
    protected ArrayList<String> toStringArrayList(JSONArray jsonArray) throws JSONException {
        // An empty array gives an empty list; a failing element read throws JSONException to the
        // caller.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    private AppDataKeyDao getDAO() {
        // Goes through the MidaLor manager on each call, so the SDK's DAO session must already
        // exist.
        return MidaLor.getManager().getMediator().getDaoSession().getAppDataKeyDao();
    }

    /**
     * Rewrites the cached used keys from a server answer. Example: last selected "k1", server
     * returns selected null and rejected ["k2"]. Flagged rows and rows for "k2" are deleted, "k2"
     * is inserted as rejected, and "k1" gets the LastSelected flag back.
     */
    private void saveAllUsedKeys(String selected, ArrayList<String> rejected, ArrayList<String> unresolved) {
        // Captured before the deletes, and only when the server reports no selected key, because
        // the deletes below can remove that row.
        String lastSelected = selected == null ? loadLastSelectedKey() : null;
        // These three deletes clear flagged rows; plain available rows survive unless their key is
        // in the new lists.
        getDAO().queryBuilder().where(AppDataKeyDao.Properties.Selected.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();
        getDAO().queryBuilder().where(AppDataKeyDao.Properties.Rejected.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();
        getDAO().queryBuilder().where(AppDataKeyDao.Properties.Unresolved.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();

        ArrayList<String> all = new ArrayList<String>();
        all.add(selected);
        all.addAll(rejected);
        all.addAll(unresolved);

        // Removes unflagged rows for the incoming keys, so the inserts below do not leave a second
        // row per key.
        getDAO().queryBuilder().where(AppDataKeyDao.Properties.Key.in(all)).buildDelete().executeDeleteWithoutDetachingEntities();

        if (selected != null) {
            // A new selected key takes the LastSelected flag from whatever row held it before.
            getDAO().queryBuilder().where(AppDataKeyDao.Properties.LastSelected.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();

            AppDataKey key = new AppDataKey();
            key.setKey(selected);
            key.setSelected(true);
            key.setLastSelected(true);
            getDAO().insert(key);
        }

        if (rejected != null) {
            // Each rejected key gets its own row with only the Rejected flag set.
            for (String key : rejected) {
                AppDataKey dataKey = new AppDataKey();
                dataKey.setKey(key);
                dataKey.setRejected(true);
                getDAO().insert(dataKey);
            }
        }

        if (unresolved != null) {
            // Each unresolved key gets its own row with only the Unresolved flag set.
            for (String key : unresolved) {
                AppDataKey dataKey = new AppDataKey();
                dataKey.setKey(key);
                dataKey.setUnresolved(true);
                getDAO().insert(dataKey);
            }
        }

        // The previous last-selected key's flag goes back on its one row, cleared above.
        if (lastSelected != null) {
            List<AppDataKey> rows = getDAO().queryBuilder().where(AppDataKeyDao.Properties.Key.eq(lastSelected)).list();
            // A fresh row is built when the deletes removed every row for the key; insertOrReplace
            // then writes either case.
            AppDataKey row = rows.isEmpty() ? new AppDataKey() : rows.get(0);
            row.setKey(lastSelected);
            row.setLastSelected(true);
            getDAO().insertOrReplace(row);
        }
    }

    /**
     * Example: cache {a (selected), b}, available [a, c]. Then b is deleted, a keeps its row and
     * flags, and c is inserted as a plain row. Flagged keys missing from the list are dropped too.
     */
    private void saveAllAvailableKeys(ArrayList<String> available) {
        if (available != null) {
            getDAO().queryBuilder().where(AppDataKeyDao.Properties.Key.notIn(available)).buildDelete().executeDeleteWithoutDetachingEntities();

            List<AppDataKey> existing = getDAO().queryBuilder().build().list();
            HashSet<String> existingKeys = new HashSet<String>();
            for (AppDataKey dataKey : existing) {
                existingKeys.add(dataKey.getKey());
            }

            for (String key : available) {
                if (!existingKeys.contains(key)) {
                    AppDataKey dataKey = new AppDataKey();
                    dataKey.setKey(key);
                    getDAO().insert(dataKey);
                }
            }
        }
    }

    /**
     * Order matters: rows for the key are deleted first, then other rows lose Selected, and the
     * new row is inserted last, so one row carries Selected.
     */
    private void saveSelectedKey(String key) {
        if (key != null) {
            getDAO().queryBuilder().where(AppDataKeyDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
            List<AppDataKey> selectedKeys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.Selected.eq(true)).build().list();

            if (selectedKeys != null) {
                for (AppDataKey selectedKey : selectedKeys) {
                    selectedKey.setSelected(false);
                }
                getDAO().updateInTx(selectedKeys);
            }

            AppDataKey dataKey = new AppDataKey();
            dataKey.setKey(key);
            dataKey.setSelected(true);
            // An empty key is stored as selected but does not take LastSelected, so
            // getLastSelectedKey keeps returning the earlier key.
            if (dataKey.getKey().length() > 0) {
                List<AppDataKey> lastKeys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.LastSelected.eq(true)).build().list();
                for (AppDataKey lastKey : lastKeys) {
                    lastKey.setLastSelected(false);
                }
                getDAO().updateInTx(lastKeys);
                dataKey.setLastSelected(true);
            }

            getDAO().insert(dataKey);
        }
    }

    private void deleteKey(String key) {
        if (key != null) {
            getDAO().queryBuilder().where(AppDataKeyDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    private String loadSelectedKey() {
        // Returns the first row flagged Selected, or null when none is cached.
        List<AppDataKey> keys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.Selected.eq(true)).limit(1).build().list();

        if (keys != null && keys.size() > 0) {
            return keys.get(0).getKey();
        } else {
            return null;
        }
    }

    private String loadLastSelectedKey() {
        // Same lookup on the LastSelected flag; null when no key has ever been recorded.
        List<AppDataKey> keys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.LastSelected.eq(true)).limit(1).build().list();

        if (keys != null && keys.size() > 0) {
            return keys.get(0).getKey();
        } else {
            return null;
        }
    }

    private ArrayList<String> loadRejectedKeys() {
        // Returns a fresh list, empty rather than null when no key is rejected.
        List<AppDataKey> keys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.Rejected.eq(true)).build().list();
        ArrayList<String> result = new ArrayList<String>();

        if (keys != null && keys.size() > 0) {
            for (AppDataKey key : keys) {
                result.add(key.getKey());
            }
        }

        return result;
    }

    private ArrayList<String> loadUnresolvedKeys() {
        List<AppDataKey> keys = getDAO().queryBuilder().where(AppDataKeyDao.Properties.Unresolved.eq(true)).build().list();
        ArrayList<String> result = new ArrayList<String>();

        if (keys != null && keys.size() > 0) {
            for (AppDataKey key : keys) {
                result.add(key.getKey());
            }
        }

        return result;
    }

    private ArrayList<String> loadAllAvailableKeys() {
        // Every cached row counts as available, whatever its flags.
        List<AppDataKey> keys = getDAO().queryBuilder().build().list();
        ArrayList<String> result = new ArrayList<String>();

        if (keys != null && keys.size() > 0) {
            for (AppDataKey key : keys) {
                result.add(key.getKey());
            }
        }

        return result;
    }
}
