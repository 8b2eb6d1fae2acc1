/*
 * Runs the SDK's login as a chain of asynchronous actions. Each action reports a result state, and
 * a fixed table maps that state to the next action until the done action ends the chain and the
 * caller's listener is called. Entry points such as initialization, network change, logout, a
 * rejected session and app start each pick a starting action, and requests that arrive while a
 * chain is running wait in a queue and run one after another. Along the way the chain restores the
 * saved user, tries cross-app login and plugin token import, creates a guest when configured,
 * migrates device ids, checks or rebuilds the session and refreshes app data keys. The user's id,
 * session, names, state and logout flag are kept in one preferences file that getMetaUser reads
 * and saveMetaUser rewrites as a whole, while the cross-app state sits in a second file that
 * clearCache does not touch.
 */
package co.midalor.sdk.internal.core.auth;

import static co.midalor.sdk.login.RaveLoginStatusListener.RaveLoginStatus.LOGGED_IN;
import static co.midalor.sdk.login.RaveLoginStatusListener.RaveLoginStatus.LOGGED_OUT;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveAuthenticationManager.RaveCALState;
import co.midalor.sdk.core.RaveToast;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUser.RaveUserState;
import co.midalor.sdk.internal.RaveCrossAppLoginManager;
import co.midalor.sdk.internal.RaveCrossAppLoginManager.CALData;
import co.midalor.sdk.internal.RaveCrossAppLoginManager.CALResult;
import co.midalor.sdk.internal.core.RaveAuthenticationManagerImpl;
import co.midalor.sdk.internal.core.RaveCoreAppDataKeys;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.internal.core.RaveCoreSupport;
import co.midalor.sdk.internal.core.auth.RaveAuthRESTAPI.AuthMergeListener;
import co.midalor.sdk.internal.core.auth.RaveAuthRESTAPI.AuthSidListener;
import co.midalor.sdk.internal.dao.User;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class manages the logic around when to log the user in - 
 * 
 * The work done here should be done on initialization, in response to logins,
 * and when the network connection becomes available.  
 *
 */
public class RaveLoginSystem extends RaveCoreSupport {

    private static final String TAG = "RaveLoginSystem";
    /**
     * Reads and writes the cross-app login record. It is built in the constructor and gets each
     * new context through setContext, so setContext must not run before the constructor has
     * finished.
     */
    private RaveCrossAppLoginManager calManager;
    /**
     * Per-user file: the fields written by saveMetaUser plus the queued merge pair. clearCache
     * rewrites the user fields but leaves the merge keys alone.
     */
    private static final String SHARED_PREFERENCES_NAME = "RaveLoginManager";
    private static final String SHARED_PREF_KEY_DISPLAYNAME = "co.midalor.sdk.displayname";
    private static final String SHARED_PREF_KEY_USERNAME = "co.midalor.sdk.username";
    private static final String SHARED_PREF_KEY_SID = "co.midalor.sdk.sid";
    private static final String SHARED_PREF_KEY_RAVEID = "co.midalor.sdk.raveid";
    private static final String SHARED_PREF_KEY_IS_ANON = "co.midalor.sdk.isanon";
    private static final String SHARED_PREF_KEY_IS_PERSONALIZED = "co.midalor.sdk.ispersonalized";
    private static final String SHARED_PREF_KEY_IS_LOGGED_OUT = "co.midalor.sdk.isloggedout";
    private static final String SHARED_PREF_KEY_USERSTATE = "co.midalor.sdk.userstate";
    /**
     * Used together with the uuid key below to hold one merge that failed for lack of network.
     * getQueuedMergeItem returns it only when both keys are non-null, and queueMergeItem(null,
     * null) removes it.
     */
    private static final String SHARED_PREF_KEY_QUEUED_MERGE_SID = "co.midalor.sdk.queued_merge_sid";
    private static final String SHARED_PREF_KEY_QUEUED_MERGE_UUID = "co.midalor.sdk.queued_merge_uuid";
    
    private static final String STATIC_SHARED_PREFERENCES_NAME = "RaveLoginManager.static"; //data that we always save even if the user logs out
    /**
     * Stored as the ordinal of RaveCALState, so reordering that enum changes what already saved
     * values mean.
     */
    private static final String STATIC_SHARED_PREFERENCES_CAL_STATE = "co.midalor.sdk.calstate";
    
    /**
     * Pending requests in arrival order. The list also serves as the lock that guards running
     * while requests are queued and dequeued.
     */
    private ArrayList<ActionQueueItem> actionQueue;
    /**
     * True from the start of a chain until DoneRaveLoginAction clears it. While it is true,
     * runRaveLoginAction queues new requests instead of starting them.
     */
    private boolean running;
    private boolean logOutWhileRunning;
    /**
     * Transition table from the result state of one action to the action that runs next. It is
     * filled once in the constructor. DoneActionResultState.Done has no entry because
     * runNextRaveLoginAction handles it itself.
     */
    private HashMap<ResultState, RaveLoginAction> stateMap;
    
    private RestoreUserAction restoreUser;
    private InferLoginAction inferLogin;
    private CALAction cal;
    private AutoGuestLoginAction autoGuestLogin;
    private CheckSessionAction checkSession;
    private DeviceIdMigrationAction migrateDeviceId;
    private AppDataKeysUpdateAction appDataKeysUpdateStatus;
    /**
     * Whether the current user's data has been fetched from the server in this process.
     * RestoreUserAction fetches again while it is false. It is set by onNewSID, the fetch
     * callbacks and logOutAndClearCache.
     */
    private boolean haveCurrentUserData;
    
    private RaveAuthenticationManagerImpl authMgr;
    private RaveAuthRESTAPI restAPI;
    /**
     * Id that getVolatileRaveId returns until a chain finishes. initVolatileRaveId sets it and
     * DoneRaveLoginAction clears it.
     */
    private String temporaryVolatileRaveId;
    /**
     * True only when initVolatileRaveId created a fresh id. It tells AutoGuestLoginAction to
     * register that id instead of making another one, and AutoGuestLoginAction clears it once the
     * id is used.
     */
    private boolean isVolatileRaveIdPendingRegistration; 
    
    /**
     * Creates one instance of each action and wires the transition table. Example, a first launch
     * with no saved id: RestoreUser reports NothingToRestore, then CAL reports NoCAL, InferLogin
     * reports NoInferData, AutoGuestLogin reports MadeGuest, DeviceIdMigration reports Done,
     * CheckSession reports HaveSession, AppDataKeysUpdate reports Done, and the done action ends
     * the chain.
     */
    public RaveLoginSystem(Context context, RaveAuthenticationManagerImpl authMgr, RaveAuthRESTAPI restAPI) {
        super(context);
        this.authMgr = authMgr;
        this.restAPI = restAPI;
        
        
        actionQueue = new ArrayList<ActionQueueItem>();
        stateMap = new HashMap<ResultState, RaveLoginAction>();
        
        restoreUser = new RestoreUserAction();
        migrateDeviceId = new DeviceIdMigrationAction();
        inferLogin = new InferLoginAction();
        cal = new CALAction();
        autoGuestLogin = new AutoGuestLoginAction();
        checkSession = new CheckSessionAction();
        appDataKeysUpdateStatus = new AppDataKeysUpdateAction();
        // Kept local because only the table reaches it, as the target of Sessionless and of
        // AppDataKeysState.Done.
        DoneRaveLoginAction done = new DoneRaveLoginAction();
        
        haveCurrentUserData = false;
        
        // Restore outcomes. An authenticated user goes on to plugin import. An anonymous user, or
        // no user, first tries cross-app login. A logged-out user goes to guest creation. A user
        // without a session goes through device id migration to the session check.
        stateMap.put(RestoreUserActionResultState.DidRestoreAuthenticatedUser, inferLogin);
        stateMap.put(RestoreUserActionResultState.DidRestoreAnonymousUser, cal);
        stateMap.put(RestoreUserActionResultState.NothingToRestore, cal);
        stateMap.put(RestoreUserActionResultState.DidLogout, autoGuestLogin);
        stateMap.put(RestoreUserActionResultState.SessionMissing, migrateDeviceId);
        
        // Both cross-app outcomes continue to plugin import, so a found account may still be
        // upgraded by a plugin token.
        stateMap.put(CALActionResultState.CALFound, inferLogin);
        stateMap.put(CALActionResultState.NoCAL, inferLogin);
        stateMap.put(CALActionResultState.DidLogout, autoGuestLogin);
        
        // Every outcome of plugin import other than DidInfer leads to guest creation. Guest
        // creation does nothing more when an id is already saved.
        stateMap.put(InferLoginActionResultState.DidInfer, migrateDeviceId);
        stateMap.put(InferLoginActionResultState.NoInferData, autoGuestLogin);
        stateMap.put(InferLoginActionResultState.RecoverableError, autoGuestLogin);
        stateMap.put(InferLoginActionResultState.Offline, autoGuestLogin);
        stateMap.put(InferLoginActionResultState.DidLogout, autoGuestLogin);
        
        stateMap.put(AutoGuestLoginActionResultState.MadeGuest, migrateDeviceId);
        stateMap.put(AutoGuestLoginActionResultState.Complete, migrateDeviceId);
        
        stateMap.put(DeviceIdMigrationActionResultState.Done, checkSession);
        
        stateMap.put(CheckSessionActionResultState.HaveSession, appDataKeysUpdateStatus);
        stateMap.put(CheckSessionActionResultState.Sessionless, done);
        stateMap.put(CheckSessionActionResultState.FatalError, autoGuestLogin);
        
        stateMap.put(AppDataKeysState.Done, done);
        
        
        calManager = new RaveCrossAppLoginManager(context);
    }
    
    @Override
    public void setContext(Context context) {
        // Passes the context to the cross-app manager, then switches cross-app login on when no
        // state has been saved yet and the shared data can be read. An opt-out or an earlier
        // no-permission state is left as it is.
        super.setContext(context);
        
        calManager.setContext(context);
        
        //force save cal to be enabled
        RaveCALState calState = getCALState();
        // This branch runs only when no state was ever saved, or after setCALOptOut(false) reset
        // the state to STATE_NONE.
        if(calState == RaveCALState.STATE_NONE) {
            //read the data without creating a UUID if it's not there. 
            CALResult calData = calManager.update(null, RaveUserState.NONE, false);
            if(!calData.noPermission) {
                saveCALState(RaveCALState.STATE_ENABLED);
            }
        }
    }
    
    /**
     * Entry point after SDK initialization. It starts the full chain at RestoreUserAction.
     */
    public void didInitialize(RaveCompletionListener listener) {
        runRaveLoginAction(restoreUser, listener);
    }
    
    /**
     * Starts the same chain as initialization. If a chain is already running, this request waits
     * in the queue and its listener is called only after its own chain has run.
     */
    public void didNetworkChange(final RaveCompletionListener listener) {
        runRaveLoginAction(restoreUser, listener);
    }
    
    /**
     * Starts at guest creation. A new anonymous id is made only when the saved record has no id,
     * as after logOutAndClearCache reset it.
     */
    public void didLogOut(RaveCompletionListener listener) {
        if(running) {
            logOutWhileRunning = true;
        }
        MidaLor.getManager().getCachePolicy().onLogout();
        
        runRaveLoginAction(autoGuestLogin, listener);
    }

    /**
     * The session is dropped first, so CheckSessionAction cannot report HaveSession from the stale
     * value and asks the server for a new one instead.
     */
    public void invalidSID(RaveCompletionListener listener) {
        RaveMetaUser u = getMetaUser();
        u.setSid(null);
        saveMetaUser(u);
        
        runRaveLoginAction(checkSession, listener);
    }

    /**
     * Runs cross-app login and the steps that follow it in the table, skipping the restore step.
     */
    public void checkCAL(RaveCompletionListener listener) {
        runRaveLoginAction(cal, listener);
    }

    /**
     * Reads the saved cross-app state from the static file. It returns STATE_NONE when there is no
     * context or nothing has been saved.
     */
    public RaveCALState getCALState() {
        SharedPreferences prefs = getStaticSharedPrefs();
        if(prefs != null) {
            return RaveCALState.getState(prefs.getInt(STATIC_SHARED_PREFERENCES_CAL_STATE, RaveCALState.STATE_NONE.ordinal()));
        }
        else {
            return RaveCALState.STATE_NONE;
        }
    }

    /**
     * Opting back in returns the state to STATE_NONE rather than STATE_ENABLED. From there,
     * setContext or CALAction can enable it again.
     */
    public void setCALOptOut(boolean optOut) {
        if(optOut) {
            saveCALState(RaveCALState.STATE_OPTED_OUT);
        }
        else {
            saveCALState(RaveCALState.STATE_NONE);
        }
    }

    /**
     * commit writes synchronously. Without a context nothing is saved.
     */
    private void saveCALState(RaveCALState state) {
        SharedPreferences prefs = getStaticSharedPrefs();
        if(prefs != null) {
            prefs.edit().putInt(STATIC_SHARED_PREFERENCES_CAL_STATE, state.ordinal()).commit();
        }
    }

    /**
     * Same start as checkCAL: the chain begins at CALAction, not at RestoreUserAction.
     */
    public void onStart(RaveCompletionListener listener) {
    	runRaveLoginAction(cal, listener);
	}

    
    public boolean hasCurrentUserData() {
        return haveCurrentUserData;
    }
    
    public void setHasCurrentUserData(boolean has) {
        haveCurrentUserData = has;
    }
    
    /**
     * Saves the new session, then fetches the current user again. If the fetched user's id differs
     * from the id before the call, handleUserChanged resets plugin tokens and caches. The listener
     * receives the fetch error, or null.
     */
    public void onNewSID(final String sid, final String pluginKeyName, final boolean merged, final RaveCompletionListener listener) {
        RaveLog.d(TAG, "onNewSID "+sid);
        RaveMetaUser u = getMetaUser();
        
        u.setSid(sid);
        saveMetaUser(u);
        
        // Captured before the fetch replaces the current user, so the comparison below sees the
        // old id. It is null when there was no user, in which case any fetched id counts as a
        // change.
        final String lastRaveID = 
        		MidaLor.getCurrentUser() == null ? null : MidaLor.getCurrentUser().getRaveId();
        
        MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException exception) {
                if(exception != null) {
                    // A failed fetch marks the data as missing, so the next RestoreUserAction
                    // fetches again.
                    haveCurrentUserData = false;
                }
                else  {
                    haveCurrentUserData = true;
                    if(!TextUtils.equals(MidaLor.getCurrentUser().getRaveId(), lastRaveID)){
                    	handleUserChanged(pluginKeyName, merged);
                    }
                }
                if(listener != null) {
                    listener.onComplete(exception);
                }
            }
        });
    }

    /**
     * Merges a server user record into the saved record and writes the cross-app record unless the
     * user is marked logged out. LOGGED_IN is fired only when checkForUserStateChange reports a
     * new or newly authenticated user. The listener always receives null.
     */
    public void onUserUpdated(User user, RaveCompletionListener listener) {
        RaveMetaUser u = getMetaUser();
        
        // Computed before updateMetaUser overwrites the record; afterwards the old id and state
        // would be gone.
        boolean changed = checkForUserStateChange(user, u);
        
        updateMetaUser(u, user);
        saveMetaUser(u);
        
        if(!u.didLogOut()) {
            calManager.save(user.getUsername(), user.getUuid(), getAccountState(user.getState()));
        }
        if(changed) {
            //notify listeners the login status is valid
            ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);
        }
        if(listener != null) {
            listener.onComplete(null);
        }
    }

    
    /**
     * True when a record with no id receives a user that has an id, or when an anonymous record
     * receives the exact state string "authenticated". Example: a record in state ANONYMOUS with
     * user state "authenticated" gives true. A PERSONALIZED record with the same user gives false,
     * because only ANONYMOUS counts.
     */
    public boolean checkForUserStateChange(User user, RaveMetaUser metaUser) {
        RaveLog.d(TAG, "onUserUpdated meta="+metaUser.getState()+" user="+user.getState());
        boolean newUser = (metaUser.getRaveId() == null) && (user.getUuid() != null);
        boolean stateChanged = metaUser.getState() == RaveUserState.ANONYMOUS &&
                user.getState() != null && user.getState().equals("authenticated");
        if(newUser || stateChanged) {
            return true;
        }
        return false;
    }

    /**
     * Clears only the session. Id, names and state stay, so CheckSessionAction can later create a
     * session for the same id.
     */
    public void onSIDDeleted(RaveCompletionListener listener) {
        RaveMetaUser u = getMetaUser();
        u.setSid(null);
        saveMetaUser(u);
    }
    
    /**
     * The order matters. The logged-out flag is saved first so that clearCache carries it into the
     * fresh record. Listeners then hear LOGGED_OUT, and finally didLogOut starts guest creation
     * from the reset record.
     */
    public void logOutAndClearCache(RaveCompletionListener listener) {
        RaveMetaUser u = getMetaUser();
        u.setDidLogOut(true);
        saveMetaUser(u);
        
        clearCache(false);
        
        haveCurrentUserData = false;

        //notify listeners the user has logout
        ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_OUT, null);

        //get a new anonymous user
        didLogOut(listener);
        
    }
    
    /**
     * Replaces the saved record with a fresh one that keeps only the logged-out flag. With
     * preserveTokens false it also wipes every plugin's stored data. The cross-app state file and
     * the queued merge keys are left unchanged.
     */
    public void clearCache(boolean preserveTokens) {
        RaveMetaUser oldUser = getMetaUser();
        saveMetaUser(new RaveMetaUser(oldUser.didLogOut()));
        if(!preserveTokens) {
            authMgr.getPluginPersistenceManager().clear();
        }
    }
    
    /**
     * When the user changed for a reason other than a merge, the tokens of every plugin except the
     * one that produced the session are dropped. Caches are reset in both cases.
     */
    private void handleUserChanged(String pluginKeyName, boolean merged) {
        RaveLog.d(TAG, "User changed");
        
        if(!merged) {
            authMgr.getPluginPersistenceManager().clearExcept(pluginKeyName);
        }
        
        MidaLor.getManager().getCachePolicy().resetForNewUser();
    }

    
    public void runRaveLoginAction(RaveLoginAction action, RaveCompletionListener listener) {
        // While a chain is running or requests are waiting, the request is queued, and its
        // listener is called only when that request's own chain reaches Done.
        synchronized(actionQueue) {
            if(running || !actionQueue.isEmpty()) {
                ActionQueueItem item = new ActionQueueItem();
                item.action = action;
                item.listener = listener;
                actionQueue.add(item);
                return;
            }
            // Set inside the same lock as the check, so a concurrent caller sees the chain as
            // started and queues its request instead of starting a second chain.
            running = true;
        }
        runNextRaveLoginAction(action, listener);
    }
    
    
    /**
     * A waiting request: the action its chain starts with and the listener to call when that chain
     * reaches Done.
     */
    private static class ActionQueueItem {
        RaveLoginAction action;
        RaveCompletionListener listener;
    }
    
    /**
     * Runs one action. In the action's callback it looks the result up in stateMap and runs the
     * next action with the same listener, so a chain is a series of nested callbacks. On Done it
     * calls the listener, then starts the oldest queued request, if there is one.
     */
    private void runNextRaveLoginAction(final RaveLoginAction action, final RaveCompletionListener listener) {
        running = true;
        action.run(new RaveLoginAction.ActionComplete() {
            // Tracks whether this action has already reported. A second report is logged with a
            // stack trace.
            private boolean completeCalled;

            @Override
            public void actionComplete(ResultState resultState) {
                if(completeCalled) {
                    RaveLog.e(TAG, "Invalid state action - actionComplete already called!", new Exception());
                }
                completeCalled = true;
                // Done ends the chain. The listener passed in with the chain's first action
                // receives null, even when steps inside the chain failed.
                if(resultState == DoneActionResultState.Done) {
                    if(listener != null) {
                        // running is already false here, so a login request made from inside this
                        // listener starts at once only when nothing is queued; otherwise it waits
                        // behind the items already in the queue.
                        listener.onComplete(null);
                    }
                    ActionQueueItem nextItem = null;
                    synchronized(actionQueue) {
                        // The running check leaves the queue alone when a request made from the
                        // listener has already started a new chain.
                        if(actionQueue.size() > 0 && !running) {
                            nextItem = actionQueue.remove(0);
                            // Claimed inside the lock, so a request arriving now is queued behind
                            // this item.
                            running = true;
                        }
                    }
                    if(nextItem != null) {
                        runNextRaveLoginAction(nextItem.action, nextItem.listener);
                    }
                    return;
                }
                
                RaveLog.d(TAG, action.getClass().getSimpleName()+" returned result "+resultState);
                
                // Every result state except Done has an entry in the table the constructor builds.
                RaveLoginAction nextRaveLoginAction = stateMap.get(resultState);
                if(nextRaveLoginAction == null) {
                    System.out.println("Next RaveLoginAction is null - wtf!");
                }
                else {
                    // The same listener is passed down the whole chain; only the Done branch calls
                    // it.
                    runNextRaveLoginAction(nextRaveLoginAction, listener);
                }
            }
            
        });
    }
    
    /**
     * Marker for the enums that actions report. Enum constants work as HashMap keys because each
     * constant is a single instance.
     */
    interface ResultState {
    }
    
    /**
     * An action reports exactly one result through ActionComplete. The report may come later, from
     * inside a network callback.
     */
    interface RaveLoginAction {
        interface ActionComplete {
            void actionComplete(ResultState resultState);
        }
        
        void run(ActionComplete complete);
    }
    
    enum DoneActionResultState implements ResultState {
        Done
    }
    
    //final action - clears the volatile id, marks the system as no longer running and reports Done
    private class DoneRaveLoginAction implements RaveLoginAction {
        @Override
        public void run(ActionComplete completeCallback) {
            // Clearing the id makes getVolatileRaveId fall back to the saved record once a chain
            // has ended.
            temporaryVolatileRaveId = null;
            System.out.println("Done");
            if(logOutWhileRunning) {
            }
            // Changed under the queue lock so that runRaveLoginAction sees it consistently with
            // the queue contents.
            synchronized(actionQueue) {
                running = false;
            }
            completeCallback.actionComplete(DoneActionResultState.Done);
        }
    }
    
    
    enum RestoreUserActionResultState implements ResultState {
        DidRestoreAuthenticatedUser,
        DidRestoreAnonymousUser,
        NothingToRestore,
        SessionMissing,
        DidLogout
    }
    
    /**
     * Chooses the starting branch from the saved record. No id means nothing to restore. When user
     * data has not been fetched and the SDK is online, a missing session reports SessionMissing;
     * otherwise the user is fetched before the decision. When offline, the saved state is used as
     * it is.
     */
    private class RestoreUserAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            final RaveMetaUser user = getMetaUser();
            
            if(user.getRaveId() == null) {
                complete.actionComplete(RestoreUserActionResultState.NothingToRestore);
                return;
            }

            //have a uuid and don't have user data
            if(!haveCurrentUserData) {
                RaveLog.d(TAG, "Do not have current user data");
                if(!MidaLor.isOfflineMode()) {
                    if(user.getSid() == null) {
                        //don't have user data and don't have a session
                        complete.actionComplete(RestoreUserActionResultState.SessionMissing);
                        return;
                    }
                    
                    MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException exception) {
                            // Set even when the fetch failed, so later restores skip it. The
                            // record is read again here instead of reusing the one read at the
                            // start of run.
                            haveCurrentUserData = true;
                            RaveMetaUser user = getMetaUser();

                            //notify listeners the login status is valid
                            ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);

                            RaveLog.d(TAG, "User state is "+user.getState());
                            if(user.getState() != RaveUserState.ANONYMOUS) {
                                RaveToast.showWelcomeToast(getContext(), false);
                            }
                            
                            // The logged-out flag outranks the state: a logged-out user goes to
                            // guest creation whatever state was restored.
                            if(user.didLogOut()) {
                                complete.actionComplete(RestoreUserActionResultState.DidLogout);
                                return;
                            }
                            
                            if(user.getState() == RaveUserState.AUTHENTICATED) {
                                complete.actionComplete(RestoreUserActionResultState.DidRestoreAuthenticatedUser);
                            }
                            else {
                                complete.actionComplete(RestoreUserActionResultState.DidRestoreAnonymousUser);
                            }
                        }
                    });
                    return;
                }
                else {
                    
                    //notify listeners the login status is valid
                    ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);
                    // Offline, no fetch is attempted and LOGGED_IN is fired from the saved record.
                    // The checks below use that same record.
                    if(user.getState() != RaveUserState.ANONYMOUS) {
                        RaveToast.showWelcomeToast(getContext(), false);
                    }
                }
                
            }
            else {
                RaveLog.d(TAG, "Have current user data");
            }
            
            // Reached when offline or when data was already fetched. The checks run in the same
            // order as in the fetch callback above.
            if(user.didLogOut()) {
                complete.actionComplete(RestoreUserActionResultState.DidLogout);
                return;
            }
            
            if(user.getState() == RaveUserState.AUTHENTICATED) {
                complete.actionComplete(RestoreUserActionResultState.DidRestoreAuthenticatedUser);
            }
            else {
                complete.actionComplete(RestoreUserActionResultState.DidRestoreAnonymousUser);
            }
        }
    }
    
    enum DeviceIdMigrationActionResultState implements ResultState{
        Done
    }
    
    /**
     * Works only when a session is saved and an old device id exists. It registers the current id,
     * then the old one, and marks the upgrade complete unless the second call failed for lack of
     * network, so a later chain tries again. The first registration's result is not checked. Done
     * is reported on every path.
     */
    private class DeviceIdMigrationAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            RaveMetaUser metaUser = getMetaUser();
            if(metaUser == null || metaUser.getSid() == null) {
                complete.actionComplete(DeviceIdMigrationActionResultState.Done);
                return;
            }
            
            String deviceId = MidaLor.getManager().getDeviceIdManager().getDeviceId();
            final String oldDeviceId = MidaLor.getManager().getDeviceIdManager().getOldDeviceId();
            if(oldDeviceId != null) {
                
                ((RaveCoreAuthentication) MidaLor.authenticationManager).registerDeviceId(deviceId, new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException exception) {
                        ((RaveCoreAuthentication) MidaLor.authenticationManager).registerDeviceId(oldDeviceId, new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException exception) {
                                boolean hadNoNetwork = false;
                                if(exception instanceof RaveNoNetworkException) {
                                    hadNoNetwork = true;
                                }
                                if(!hadNoNetwork) {
                                    MidaLor.getManager().getDeviceIdManager().completeDeviceIdUpgrade();
                                }
                                complete.actionComplete(DeviceIdMigrationActionResultState.Done);
                            }
                        });
                    }
                });
            }
            else {
                complete.actionComplete(DeviceIdMigrationActionResultState.Done);
            }
        }
        
    }
    
    enum InferLoginActionResultState implements ResultState {
        DidInfer,
        NoInferData,
        RecoverableError, //eg, no network, unknown host exception
        Offline, //don't have network access
        DidLogout
    }
    
    /**
     * Tries to turn migratable third-party tokens into a session. It stops early with NoInferData
     * when no plugin has such data, Offline in offline mode, or DidLogout after a logout.
     * Otherwise it walks the plugins one at a time and reports DidInfer only if the SDK is
     * authenticated afterwards.
     */
    private class InferLoginAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            //check connect plugins and loop through each, attempting token migration
            if(!areRaveConnectPluginAttemptsAvailable()) {
                complete.actionComplete(InferLoginActionResultState.NoInferData);
                return;
            }
            
            if(MidaLor.isOfflineMode()) {
                complete.actionComplete(InferLoginActionResultState.Offline);
                return;
            }
            
            if(getMetaUser().didLogOut()) {
                complete.actionComplete(InferLoginActionResultState.DidLogout);
                return;
            }
            
            MidaLor.authenticationManager.getConnectPlugins();
            Iterator<? extends Object> pluginIterator = authMgr.getConnectPlugins().iterator();
            
            //attempt to build our session using this plugin - call our complete Action
            //when done. then, if we're successful, break, otherwise attempt to log in with the
            //next. 
            
            attemptInferredLogin(pluginIterator, new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException exception) {
                    // The progress dialog is dismissed whatever the outcome, before the result is
                    // chosen.
                    MidaLor.getProgress().dismiss();
                    
                    if(MidaLor.isAuthenticated()) {
                        complete.actionComplete(InferLoginActionResultState.DidInfer);
                    }
                    else {
                        complete.actionComplete(InferLoginActionResultState.RecoverableError);
                    }
                }
            });
        }

        /**
         * True if any plugin has migratable data. This only decides whether to walk the list; the
         * walk itself skips each plugin without such data.
         */
        private boolean areRaveConnectPluginAttemptsAvailable() {
            Collection<RaveConnectPlugin> plugins = (Collection<RaveConnectPlugin>) MidaLor.authenticationManager.getConnectPlugins();
            for(RaveConnectPlugin provider : plugins) {
                if(provider.hasMigratableTokenData()) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Handles one plugin, then passes the iterator on through attemptInferredDoNextOrDone. The
         * recursion ends when a plugin yields a token, a policy declines, or the list runs out.
         * Plugins that already hold a token are skipped. The iterator must have a next element on
         * entry.
         */
        private void attemptInferredLogin(final Iterator<? extends Object> pluginIterator, final RaveCompletionListener listener) {
            final RaveConnectPlugin plugin = (RaveConnectPlugin) pluginIterator.next();
            if(!plugin.hasMigratableTokenData() || plugin.getCurrentToken() != null) {
                attemptInferredDoNextOrDone(pluginIterator, listener);
                return;
            }
            // A plugin whose import policy declines ends the whole attempt with no error, and
            // remaining plugins are not tried. The outcome is decided afterwards by
            // MidaLor.isAuthenticated.
            if(!authMgr.getTokenImportPolicyFor(plugin.getKeyName()).shouldImportToken(plugin.getKeyName())) {
                if(listener != null) {
                    listener.onComplete(null);
                }
                return;
            }
            
            RaveLog.d(TAG, "Attempting token migration for "+plugin.getDisplayName());
            plugin.attemptTokenMigration(new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException exception) {
                    RaveLog.d(TAG, "Token migration complete for "+plugin.getDisplayName());
                    if(exception != null) {
                        // A failed migration drops that plugin's stored data before moving on to
                        // the next plugin.
                        authMgr.getPluginPersistenceManager().clearPluginData(plugin.getKeyName());
                        attemptInferredDoNextOrDone(pluginIterator, listener);
                        return;
                    }
                    // Success is judged by the plugin now holding a token, not by the callback's
                    // error alone. Without a token the walk continues with the next plugin.
                    if(plugin.getCurrentToken() != null) {
                        authMgr.getTokenImportPolicyFor(plugin.getKeyName()).performPostImportAction(plugin.getKeyName(), new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException exception) {
                                if(exception == null) {
                                    RaveLog.d(TAG, "Successfully inferred login with "+plugin.getDisplayName());
                                }
                                // The post-import result is only logged. The caller checks
                                // MidaLor.isAuthenticated to choose DidInfer or
                                // RecoverableError.
                                if(listener != null) {
                                    listener.onComplete(null);
                                }
                            }
                        });
                    }
                    else {
                        attemptInferredDoNextOrDone(pluginIterator, listener);
                    }
                }
            }); 
        }
        
        /**
         * Ends the walk with an error once no plugin is left. The caller still decides between
         * DidInfer and RecoverableError by authentication status.
         */
        private void attemptInferredDoNextOrDone(final Iterator<? extends Object> pluginIterator, final RaveCompletionListener listener) {
            //pluginIterator has more, call recursively
            if(pluginIterator.hasNext()) {
                attemptInferredLogin(pluginIterator, listener);
            }
            else {
                if(listener != null) {
                    listener.onComplete(new RaveException("No plugins could create a session"));
                }
            }
        }
    }
    
    enum CALActionResultState implements ResultState {
        //a CAL UUID was detected on the device
        CALFound,
        
        //no CAL on this device, but we may have data. we should still perform plugin account link
        NoCAL,
        DidLogout
    }
    
    /**
     * Adopts an account found in the cross-app store. After checking logout, permission and
     * opt-out, it reports CALFound at once when the found account needs no new session. Otherwise
     * it may first merge the current non-authenticated account into the found one, then creates a
     * session for the found id and saves that account as the current user.
     */
    private class CALAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            if(getMetaUser().didLogOut()) {
                complete.actionComplete(CALActionResultState.DidLogout);
                return;
            }
            RaveMetaUser user = getMetaUser();
            RaveCALState lastCALState = getCALState();
            // After a previous no-permission result the update runs in deferred mode. The same
            // flag also makes shouldMergeBeforeCreatingSession consider anonymous found accounts.
            boolean deferred = lastCALState == RaveCALState.STATE_NO_PERMISSION;
            final CALResult calData = calManager.update(user.getRaveId(), user.getState(), deferred);
            
            if(calData.noPermission) {
                // No permission is recorded for the next run, but it never overwrites an opt-out.
                if(lastCALState != RaveCALState.STATE_OPTED_OUT) {
                    saveCALState(RaveCALState.STATE_NO_PERMISSION);
                }
                
                complete.actionComplete(CALActionResultState.NoCAL);
                return;
            }

            // An opt-out stays until setCALOptOut(false): no account of another app is taken.
            if(lastCALState == RaveCALState.STATE_OPTED_OUT) {
                complete.actionComplete(CALActionResultState.NoCAL);
                return;
            }
            
            //if auto login is enabled and user re-enable cal state then it has to be cal enabled
            if(RaveSettings.getAsBoolean(RaveSettings.General.AutoCrossAppLogin) && (lastCALState!=RaveCALState.STATE_ENABLED)) {
                saveCALState(RaveCALState.STATE_ENABLED);
            }

            if(calData.uuid == null) {
                complete.actionComplete(CALActionResultState.NoCAL);
                return;
            }
            
            if(!calData.needsNewSID) {
                complete.actionComplete(CALActionResultState.CALFound);
                return;
            }

            
            final AuthSidListener authSidListener = new AuthSidListener() {
                @Override
                public void onComplete(String sid, RaveException exception) {
                    // A 401 means the found account cannot be used, so the current user is kept
                    // and the chain continues as if nothing was found. Other errors, including the
                    // no-network error passed for a queued merge, still adopt the found account,
                    // with a null session.
                    if(exception != null && exception.getErrorCode() == 401) {
                        complete.actionComplete(CALActionResultState.NoCAL);
                        return;
                    }
                    
                    // Built from the store data, so the found account replaces the saved record
                    // and the logged-out flag is cleared.
                    final RaveMetaUser metaUser = createMetaUser(calData);
                    
                    metaUser.setSid(sid);
                    saveMetaUser(metaUser);
                    
                    User user = new User();
                    user.setDisplayName(metaUser.getDisplayName());
                    user.setUsername(metaUser.getUsername());
                    user.setUuid(metaUser.getRaveId());
                    
                    saveToCurrentUser(user, null, true);
                    
                    if(!MidaLor.isOfflineMode()) {
                        MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException exception) {
                                // A failed fetch leaves the record as it was built from the store
                                // and fires no LOGGED_IN, but the chain still reports CALFound.
                                if(exception == null) {
                                    haveCurrentUserData = true;
                                    
                                    RaveUser user = MidaLor.getCurrentUser();
                                    if(user != null) {
                                        updateMetaUser(metaUser, user);
                                        saveMetaUser(metaUser);
                                        
                                        //notify listeners the login status is valid
                                        ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);

                                        if(metaUser.getState() != RaveUserState.ANONYMOUS) {
                                            RaveToast.showWelcomeToast(getContext(), true);
                                        }
                                    }
                                }
                                complete.actionComplete(CALActionResultState.CALFound);
                            }
                        });
                    }
                    else {
                        
                        //notify listeners the login status is valid
                        ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);
                        complete.actionComplete(CALActionResultState.CALFound);
                    }
                }
            };
            
            if(shouldMergeBeforeCreatingSession(calData, deferred)) {
                if(MidaLor.isOfflineMode()) {
                    // Offline, the merge is stored for CheckSessionAction to retry, and the found
                    // account is adopted at once without a session.
                    queueMergeItem(getMetaUser().getSid(), calData.uuid);
                    authSidListener.onComplete(null, new RaveNoNetworkException("No network"));
                    return;
                }
                mergeWithFallback(
                          calData.uuid, //merge us into the older/other account 
                          null,
              new AuthMergeListener() {
                    @Override
                    public void onComplete(String uuid, RaveException e) {
                        // Merge errors other than no network are logged and ignored, and a session
                        // is still created for the found account.
                        if(e != null) {
                            RaveLog.d(TAG, "Got an exception while trying to merge "+e.getMessage(), e);
                            if(e instanceof RaveNoNetworkException) {
                                queueMergeItem(getMetaUser().getSid(), calData.uuid);
                                authSidListener.onComplete(null, new RaveNoNetworkException("No network"));
                                return;
                            }
                        }
                        else {
                            RaveLog.d(TAG, "Merged into uuid "+uuid);
                        }
                        
                        createSessionWithFallback(calData.username, calData.uuid, authSidListener);
                    }
              });
            }
            else {
                createSessionWithFallback(calData.username, calData.uuid, authSidListener);
            }
        }
        
        /**
         * With an old device id still pending, it first calls the createSession overload that
         * takes no device id and, only on a 403, retries with the old id. Any other result is
         * passed straight through. With no old id, the current device id is sent.
         */
        private void createSessionWithFallback(final String username, final String uuid, final AuthSidListener authSidListener) {
            String deviceId =
                    MidaLor.getManager().getDeviceIdManager().getDeviceId();
            
            final String oldDeviceId = MidaLor.getManager().getDeviceIdManager().getOldDeviceId();
            if(oldDeviceId != null) {
                restAPI.createSession(username, uuid, new AuthSidListener() {
                    @Override
                    public void onComplete(String sid, RaveException exception) {
                        if(exception != null && exception.getErrorCode() == 403) {
                            restAPI.createSession(username, uuid, oldDeviceId, authSidListener);
                        }
                        else {
                            authSidListener.onComplete(sid, exception);
                        }
                    }
                });
            }
            else {
                restAPI.createSession(username, uuid, deviceId, authSidListener);
            }
        }

        /**
         * Merges only when the found account is not anonymous, or deferred mode forces it, and
         * this app holds a session for a non-authenticated saved id. Example: a found
         * authenticated account and a local ANONYMOUS record with id and session give true. The
         * same case with a local AUTHENTICATED record gives false.
         */
        private boolean shouldMergeBeforeCreatingSession(CALResult calData, boolean forceCALCreation) {
            if(!forceCALCreation && calData.isAnonymous) {
                return false;
            }
            
            RaveMetaUser metaUser = getMetaUser();
            
            String oldUserUUID = metaUser.getRaveId();
            boolean wasNonAuth = metaUser.getState() != RaveUserState.AUTHENTICATED;
            boolean haveSID = metaUser.getSid() != null;
            
            if(haveSID && oldUserUUID != null && wasNonAuth) {
                return true;
            }
            return false;
        }
    }
    
    enum AutoGuestLoginActionResultState implements ResultState {
        MadeGuest,
        Complete
    }
    
    /**
     * Creates an anonymous account only when the AutoGuestLogin setting allows it and the saved
     * record has no id. Otherwise it reports Complete and changes nothing.
     */
    private class AutoGuestLoginAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            if(!RaveSettings.getAsBoolean(RaveSettings.General.AutoGuestLogin)) {
                //skip this step if we're configured to never create accounts
                complete.actionComplete(AutoGuestLoginActionResultState.Complete);
                return;
            }
            
            if(getMetaUser().getRaveId() != null) {
                complete.actionComplete(AutoGuestLoginActionResultState.Complete);
                return;
            }
            
            // The new record keeps only the logged-out flag of the old one.
            final RaveMetaUser u = new RaveMetaUser(getMetaUser().didLogOut());
            
            //use previously generated RaveID and preserve our anonymous rave generation per app installation.
            if(temporaryVolatileRaveId == null || !isVolatileRaveIdPendingRegistration) {
                u.setRaveId(RaveAuthenticationManagerImpl.createUUID());
            } else {
                u.setRaveId(temporaryVolatileRaveId);
                isVolatileRaveIdPendingRegistration = false;
            }
            
            u.setState(RaveUserState.ANONYMOUS);
            saveMetaUser(u);
            
            User user = new User();
            user.setUuid(u.getRaveId());
            user.setUsernameState("anonymous");
            user.setState("anonymous");
            saveToCurrentUser(user, null, true);
            
            if(MidaLor.isOfflineMode()) {
                
                //notify listeners the login status is valid
                ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);

                complete.actionComplete(AutoGuestLoginActionResultState.MadeGuest);
            }
            else {
                // The guest login result is ignored. LOGGED_IN fires and MadeGuest is reported
                // either way; a missing session is handled later by CheckSessionAction, which this
                // result leads to through device id migration.
                authMgr.loginAsGuest(u.getRaveId(), new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException exception) {
                        //notify listeners the login status is valid
                        ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(LOGGED_IN, null);
                        
                        complete.actionComplete(AutoGuestLoginActionResultState.MadeGuest);
                    }
                });
            }
        }
    }
    
    enum CheckSessionActionResultState implements ResultState {
        HaveSession,
        Sessionless,
        FatalError
    }
    
    /**
     * First retries a merge that was stored while offline, then makes sure the saved id has a
     * session. If session creation fails, code 700 clears the cache and cross-app data and reports
     * FatalError. Otherwise anonymous users log in again as guest and other users try to recover
     * through a plugin.
     */
    private class CheckSessionAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            // The stored merge runs first, whatever its result, so the session check sees the
            // state after it.
            if(getQueuedMergeItem() != null) {
                processQueuedMergeRequest(new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException exception) {
                        runMainLogic(complete);
                    }
                });
            }
            else {
                runMainLogic(complete);
            }
        }
        
        private void runMainLogic(final ActionComplete complete) {
            final RaveMetaUser u = getMetaUser();
            
            if(u.getRaveId() == null) {
                complete.actionComplete(CheckSessionActionResultState.Sessionless);
                return;
            }
            if(u.getSid() != null) {
                complete.actionComplete(CheckSessionActionResultState.HaveSession);
                return;
            }
            
            if(MidaLor.isOfflineMode()) {
                //we have a UUID, but can't log in to create a new session. 
                complete.actionComplete(CheckSessionActionResultState.Sessionless);
                return;
            }
            
            // No username is sent; the session is requested for the saved id alone.
            restAPI.createSession(null, u.getRaveId(), new AuthSidListener() {
                @Override
                public void onComplete(String sid, RaveException exception) {
                    if(exception == null) {
                        // onNewSID saves the session and fetches the user again before HaveSession
                        // is reported. Its error is not checked here.
                        onNewSID(sid, null, false, new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException exception) {
                                complete.actionComplete(CheckSessionActionResultState.HaveSession);
                            }
                        });
                    }
                    else if(exception.getErrorCode() == 700) {
                        //account gone
                        clearCache(false);
                        calManager.clearCALData();
                        complete.actionComplete(CheckSessionActionResultState.FatalError);
                    }
                    else {
                        if(u.getState() == RaveUserState.ANONYMOUS) {
                            authMgr.loginAsGuest(u.getRaveId(), new RaveCompletionListener() {
                                @Override
                                public void onComplete(RaveException exception) {
                                    if(exception == null) {
                                        complete.actionComplete(CheckSessionActionResultState.HaveSession);
                                    }
                                    else {
                                        complete.actionComplete(CheckSessionActionResultState.Sessionless);
                                    }
                                }
                            });
                        }
                        else {
                            Collection<? extends Object> connectPlugins = authMgr.getConnectPlugins();
                            Iterator<? extends Object> pluginIterator = connectPlugins.iterator();
                            recoverSessionUsingPlugin(pluginIterator, new RaveCompletionListener() {
                                @Override
                                public void onComplete(RaveException exception) {
                                    if(exception == null) {
                                        complete.actionComplete(CheckSessionActionResultState.HaveSession);
                                    }
                                    else {
                                        complete.actionComplete(CheckSessionActionResultState.Sessionless);
                                    }
                                }
                            });
                        }
                    }
                }
            });    
        }
        
        /**
         * Uses the first plugin that has a current token and either a Rave auth key or a
         * third-party source. Later plugins are not tried even if that attempt fails. The iterator
         * must have a next element on entry.
         */
        private void recoverSessionUsingPlugin(final Iterator<? extends Object> pluginIterator, final RaveCompletionListener listener) {
            final RaveConnectPlugin plugin = (RaveConnectPlugin) pluginIterator.next();
            if(plugin.getCurrentToken() == null || (plugin.getRaveAuthKey() == null && plugin.getThirdPartySource() == null)) {
                recoverSessionsDoNextOrDone(pluginIterator, listener);
                return;
            }
            
            //force registration as a fallback when creating the session
            authMgr.attemptCreateSessionWithRegisterFallback(plugin, true, listener); 
        }
        
        private void recoverSessionsDoNextOrDone(final Iterator<? extends Object> pluginIterator, final RaveCompletionListener listener) {
            //pluginIterator has more, call recursively
            if(pluginIterator.hasNext()) {
                recoverSessionUsingPlugin(pluginIterator, listener);
            }
            else {
                if(listener != null) {
                    listener.onComplete(new RaveException("No plugins could create a session"));
                }
            }
        }
        
        
        /**
         * Offline, the stored merge is kept and the session check goes ahead. A no-network failure
         * also keeps it. Any other result, success or error, removes it, so a merge the server
         * rejects is not retried.
         */
        private void processQueuedMergeRequest(final RaveCompletionListener listener) {
            final MergeItem item = getQueuedMergeItem();
            if(item == null) {
                return;
            }
            if(MidaLor.isOfflineMode()) {
                if(listener != null) {
                    listener.onComplete(null);
                }
                return;
            }
            mergeWithFallback(item.uuid, item.sid, new AuthMergeListener() {
                @Override
                public void onComplete(String uuid, RaveException exception) {
                    if(exception instanceof RaveNoNetworkException) {
                        if(listener != null) {
                            listener.onComplete(exception);
                        }
                        return;
                    }
                    queueMergeItem(null, null);
                    if(listener != null) {
                        listener.onComplete(exception);
                    }
                }
            });
        }
    }
    
    enum AppDataKeysState implements ResultState{ Done }
    
    /**
     * Runs only after CheckSessionAction reports HaveSession, and its Done leads straight to the
     * done action.
     */
    public class AppDataKeysUpdateAction implements RaveLoginAction {
        @Override
        public void run(final ActionComplete complete) {
            ((RaveCoreAppDataKeys) MidaLor.appDataKeysManager).updateStatus(
            new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException exception) {
                    // currently we dont notify in case of exception but we continue the login process
                    complete.actionComplete(AppDataKeysState.Done);
                }
            });
        }
    }

    /**
     * Rebuilds the record from preferences on every call, so callers change the returned copy and
     * must call saveMetaUser to keep the change. Without a context an empty record is returned.
     * When no state string is saved, the older boolean keys decide: personalized wins, then
     * anonymous, which is the default. Example: is-anon false and personalized false give
     * AUTHENTICATED. Any saved string other than anonymous or personalized reads back as
     * AUTHENTICATED.
     */
    public RaveMetaUser getMetaUser() {
        SharedPreferences prefs = getSharedPrefs();
        if(prefs == null) {
            return new RaveMetaUser();
        }
        RaveMetaUser user = new RaveMetaUser();
        user.setDidLogOut(prefs.getBoolean(SHARED_PREF_KEY_IS_LOGGED_OUT, false));
        user.setUsername(prefs.getString(SHARED_PREF_KEY_USERNAME, null));
        user.setRaveId(prefs.getString(SHARED_PREF_KEY_RAVEID, null));
        user.setDisplayName(prefs.getString(SHARED_PREF_KEY_DISPLAYNAME, null));
        user.setSid(prefs.getString(SHARED_PREF_KEY_SID, null));
        
        String userState = prefs.getString(SHARED_PREF_KEY_USERSTATE, null);
        if(userState == null) {
            boolean isAnon = prefs.getBoolean(SHARED_PREF_KEY_IS_ANON, true);
            boolean isPersonalized = prefs.getBoolean(SHARED_PREF_KEY_IS_PERSONALIZED, false);
            if(isPersonalized) {
                user.setState(RaveUserState.PERSONALIZED);
            } else {
                user.setState(isAnon ? RaveUserState.ANONYMOUS : RaveUserState.AUTHENTICATED);
            }
        }
        else if(userState.equalsIgnoreCase("anonymous")) {
            user.setState(RaveUserState.ANONYMOUS);
        }
        else if(userState.equalsIgnoreCase("personalized")) {
            user.setState(RaveUserState.PERSONALIZED);
        }
        else {
            user.setState(RaveUserState.AUTHENTICATED);
        }
        
        return user;
    }
    
    /**
     * Writes every field in one commit, so null fields overwrite earlier values. The state is
     * written as its toString text, which getMetaUser matches case-insensitively.
     */
    private void saveMetaUser(RaveMetaUser metaUser) {
        RaveLog.d(TAG, "Saving "+metaUser);
        SharedPreferences prefs = getSharedPrefs();
        Editor e = prefs.edit();
        e.putBoolean(SHARED_PREF_KEY_IS_LOGGED_OUT, metaUser.didLogOut());
        e.putString(SHARED_PREF_KEY_DISPLAYNAME, metaUser.getDisplayName());
        e.putString(SHARED_PREF_KEY_SID, metaUser.getSid());
        e.putString(SHARED_PREF_KEY_RAVEID, metaUser.getRaveId());
        e.putString(SHARED_PREF_KEY_USERNAME, metaUser.getUsername());
        e.putString(SHARED_PREF_KEY_USERSTATE, metaUser.getState().toString());
        e.commit();
    }

    /**
     * Sets no session and no display name; CALAction adds the session afterwards.
     */
    private RaveMetaUser createMetaUser(CALData calData) {
        RaveMetaUser metaUser = new RaveMetaUser();
        metaUser.setRaveId(calData.uuid);
        metaUser.setUsername(calData.username);
        metaUser.setState(calData.isAnonymous ? RaveUserState.ANONYMOUS : RaveUserState.AUTHENTICATED);
        
        metaUser.setDidLogOut(false);
        return metaUser;
    }

    /**
     * Copies id, username, display name and state from a RaveUser, and clears the logged-out flag
     * only for an authenticated account.
     */
    private void updateMetaUser(RaveMetaUser metaUser, RaveUser user) {
        metaUser.setRaveId(user.getRaveId());
        metaUser.setUsername(user.getUsername());
        metaUser.setDisplayName(user.getDisplayName());
        metaUser.setState(user.getAccountState()); 
        if(user.getAccountState() == RaveUserState.AUTHENTICATED) {
            metaUser.setDidLogOut(false);
        }
    }
    
    /**
     * Example: a user record with state null maps to NONE, so a saved ANONYMOUS state stays as it
     * is. State "authenticated" sets AUTHENTICATED and clears the logged-out flag.
     */
    private void updateMetaUser(RaveMetaUser metaUser, User user) {
        metaUser.setRaveId(user.getUuid());
        metaUser.setUsername(user.getUsername());
        metaUser.setDisplayName(user.getDisplayName());
        //don't change state to none, just preserve the previously known state!!
        RaveUserState newState = getAccountState(user.getState());
        if(newState != RaveUserState.NONE) {
            metaUser.setState(newState); 
        }
        if(newState == RaveUserState.AUTHENTICATED) {
            metaUser.setDidLogOut(false);
        }
    }

    
    /**
     * Matches exactly and case-sensitively. Null or any other string gives NONE; for example
     * "Authenticated" gives NONE.
     */
    public RaveUserState getAccountState(String state) {
        if(state == null) {
            return RaveUserState.NONE;
        }
        if(state.equals("anonymous")) {
            return RaveUserState.ANONYMOUS;
        }
        if(state.equals("authenticated")) {
            return RaveUserState.AUTHENTICATED;
        }
        if(state.equals("personalized")) {
            return RaveUserState.PERSONALIZED;
        }
        return RaveUserState.NONE;
    }
    
    /**
     * Returns null without a context. getMetaUser and getCALState handle the null case by
     * returning defaults.
     */
    private SharedPreferences getSharedPrefs() {
        if(getContext() != null) {
            return getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return null;
    }

    private SharedPreferences getStaticSharedPrefs() {
        if(getContext() != null) {
            return getContext().getSharedPreferences(STATIC_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return null;
    }
    
    /**
     * A stored merge: the session to merge with and the id to merge into.
     */
    private class MergeItem {
        private String sid;
        private String uuid;
    }
    
    /**
     * Passing null for both removes the stored merge, because putting a null string in
     * SharedPreferences removes the key.
     */
    private void queueMergeItem(String sid, String uuid) {
        getSharedPrefs().edit().
            putString(SHARED_PREF_KEY_QUEUED_MERGE_SID, sid).
            putString(SHARED_PREF_KEY_QUEUED_MERGE_UUID, uuid).commit();
    }
    
    private MergeItem getQueuedMergeItem() {
        String sid = getSharedPrefs().getString(SHARED_PREF_KEY_QUEUED_MERGE_SID, null);
        String uuid = getSharedPrefs().getString(SHARED_PREF_KEY_QUEUED_MERGE_UUID, null);
        if(sid == null || uuid == null) {
            return null;
        }
        MergeItem item = new MergeItem();
        item.sid = sid;
        item.uuid = uuid;
        return item;
    }
    
    
    
    
    /**
     * Asks the server to merge into mergeDestRaveId using the current device id. When an old
     * device id is pending and the error code is 453, it repeats the request once with the old id.
     * The old id is read again before the retry, so if the upgrade finished in the meantime the
     * 453 error is passed on instead.
     */
    private void mergeWithFallback(final String mergeDestRaveId, final String sid, final AuthMergeListener listener) {
        final String deviceId = MidaLor.getManager().getDeviceIdManager().getDeviceId();
        final String oldDeviceId = MidaLor.getManager().getDeviceIdManager().getOldDeviceId();
        if(oldDeviceId != null) {
            restAPI.mergeAccountWith(mergeDestRaveId, deviceId, sid, new AuthMergeListener() {
                @Override
                public void onComplete(String uuid, RaveException exception) {
                    if(exception != null 
                            && exception.getErrorCode() == 453) {
                        //attempt with the old id
                        if(MidaLor.getManager().getDeviceIdManager().getOldDeviceId() != null) {
                            restAPI.mergeAccountWith(mergeDestRaveId, oldDeviceId, sid, new AuthMergeListener() {
                                @Override
                                public void onComplete(String uuid, RaveException exception) {
                                    listener.onComplete(uuid, exception);
                                }
                            });
                            return;
                        }
                    }
                    listener.onComplete(uuid, exception);
                }
            });
        }
        else {
            restAPI.mergeAccountWith(mergeDestRaveId, deviceId, sid, listener);
        }
    }

    /**
     * Picks the id to report before login ends: the saved id, replaced by the cross-app account's
     * id when the store says a new session is needed. If there is still no id and guest login is
     * allowed, a fresh id is created and flagged for AutoGuestLoginAction to register.
     */
    public void initVolatileRaveId() {
    	RaveMetaUser user = getMetaUser();
    	if(user.getRaveId()!=null){
    		temporaryVolatileRaveId = user.getRaveId();
    	}
    	
    	CALResult calData = calManager.update(temporaryVolatileRaveId, user != null ? user.getState() : RaveUserState.NONE, false);
        if(!calData.noPermission) {
        	// Only with permission and needsNewSID does the found account's id replace the saved
        	// one. Example: saved id A and a store that needs a new session for B make B the
        	// reported id.
        	if (calData.needsNewSID) {
        		temporaryVolatileRaveId = calData.uuid;
        	}
        }
        if(temporaryVolatileRaveId==null){
        	if (RaveSettings.getAsBoolean(RaveSettings.General.AutoGuestLogin)) 
        	{
	    		//create a fresh uuid for this app, registered later by the auto guest login
	    		temporaryVolatileRaveId = RaveAuthenticationManagerImpl.createUUID();
	    		isVolatileRaveIdPendingRegistration = true;
        	} 
	    }

    }

    /**
     * Prefers the temporary id. Once DoneRaveLoginAction has cleared it, this returns the saved
     * id, or null if none is saved.
     */
    public String getVolatileRaveId() {
    	if (temporaryVolatileRaveId != null) {
    		return temporaryVolatileRaveId;
    	} else {
	        RaveMetaUser user = getMetaUser();
	        if(user != null) return user.getRaveId();
	        else return null;
    	}
    }

}
