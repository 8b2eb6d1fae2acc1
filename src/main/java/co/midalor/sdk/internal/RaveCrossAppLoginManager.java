package co.midalor.sdk.internal;

import android.Manifest;
import android.content.Context;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.cal.CALV30Support;
import co.midalor.util.logger.RaveLog;

import java.util.regex.Pattern;

/**
 * Encapsulates the logic and data of Cross App Login.  For now, this only includes the v30 version of the protocol.
 */
public class RaveCrossAppLoginManager {
    private static final String TAG = "RaveCrossAppLoginManager";

    public static class CALData {
        public String username;
        public String uuid;
        public boolean isAnonymous;
        public long lastModified;
        public String server;
    }

    /**
     * Encapsulates the possible results of a CAL merge.  This includes the chosen data, whether a new token is needed, and whether cal ended up noop due
     * to not having permission.
     */
    public static class CALResult extends CALData {
        public boolean needsNewSID;
        public boolean noPermission;
    }


    private Context context;

    private CALV30Support v30support;

    public RaveCrossAppLoginManager(Context context) {
        this.context = context;
        v30support = new CALV30Support(context);
    }

    public void setContext(Context context) {
        this.context = context;
        v30support.setContext(context);
    }

    /**
     * Checks cross app login (CAL) data for a better option than the current session.  Pass in the current data and receive back whether a new token needs
     * to be obtained.  This method applies the permission check and the "better" and deferred-merge checks.
     *
     * @param loginSessionUuid The uuid of the current session (typically the active session)
     * @param loginSessionState The state of the current session
     * @param isFBAuthAttemptDeferred Whether the login attempt was deferred
     * @return The result of applying CAL rules.
     */
    public CALResult update(String loginSessionUuid, RaveUser.RaveUserState loginSessionState, boolean isFBAuthAttemptDeferred) {
        CALResult result = new CALResult();

        if (RaveSettings.getAsBoolean(RaveSettings.General.AutoCrossAppLogin)) {
            CALData v30data = null;

            if (!RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                result.noPermission = true;
            }
            else {
                v30data = v30support.readCALData();
            }

            if (v30data != null) {
                if (!Pattern.matches("[0-9a-zA-Z]{32}", v30data.uuid)) {
                    RaveLog.e(TAG, "Invalid UUID in v30 CAL data, ignoring");
                    return result;
                }

                RaveLog.d(TAG, "Using v30 CAL data");

                result = toResult(loginSessionUuid, loginSessionState, v30data, isFBAuthAttemptDeferred);
            }
        }

        return result;
    }

    private CALResult toResult(String loginSessionUuid, RaveUser.RaveUserState loginSessionState, CALData calData, boolean isFBAuthAttemptDeferred) {
        CALResult result = new CALResult();

        result.username = calData.username;
        result.uuid = calData.uuid;
        result.isAnonymous = calData.isAnonymous;

        if (loginSessionUuid == null && calData.uuid != null) {
            // Blank account
            RaveLog.d(TAG, "Cross app login enabled - shared uuid is " + calData.uuid);

            result.needsNewSID = true;
        }
        else if (loginSessionUuid != null && loginSessionUuid.equals(calData.uuid)) {
            // This is literally the same account and requires no update - short circuit all logic here
            result.needsNewSID = false;
        }
        else if (hasBetterState(loginSessionState, calData.isAnonymous) || shouldCALDeferred(loginSessionState, calData.isAnonymous, loginSessionUuid, calData.uuid, isFBAuthAttemptDeferred)) {
            RaveLog.d(TAG, "Cross app login enabled - shared uuid is " + calData.uuid);

            result.needsNewSID = true;
        }
        else {
            result.needsNewSID = false;
        }

        return result;
    }

    /**
     * Returns true if the incoming account is a "better" state than the current account, i.e. the current session is not authenticated
     * and the incoming account is not anonymous.
     * @param loginSessionState The current state of the session being logged in
     * @param isCalDataAnon Whether or not the incoming data is an anonymous account
     * @return Whether or not the incoming account is a "better" state than the current account
     */
    private boolean hasBetterState(RaveUser.RaveUserState loginSessionState, boolean isCalDataAnon) {
        if (loginSessionState == RaveUser.RaveUserState.AUTHENTICATED) {
            return false;
        }
        else {
            return !isCalDataAnon;
        }
    }

    private boolean shouldCALDeferred(RaveUser.RaveUserState loginSessionState, boolean isCalDataAnon, String loginSessionUuid,
            String calDataUuid, boolean wasDeferred) {
        if (!wasDeferred) {
            return false;
        }

        if (!RaveSettings.getAsBoolean(RaveSettings.Android.MergeAnonOnDeferredCAL)) {
            return false;
        }

        if (loginSessionState == RaveUser.RaveUserState.ANONYMOUS && isCalDataAnon && !loginSessionUuid.equals(calDataUuid)) {
            return true;
        }

        return false;
    }

    /**
     * Pass in your current session data when a login succeeds so it is persisted cross app.  This method also applies
     * the permission check and the rules of #update.
     *
     * @param userName The user name of the current session
     * @param loginSessionUuid The uuid of the current session
     * @param loginSessionState The state of the current session
     */
    public void save(String userName, String loginSessionUuid, RaveUser.RaveUserState loginSessionState) {
        if (RaveSettings.getAsBoolean(RaveSettings.General.AutoCrossAppLogin)) {
            // Shared storage may only be written with the external storage permission
            if (RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                actuallySave(userName, loginSessionUuid, loginSessionState);
            }
        }
    }

    private void actuallySave(String userName, String loginSessionUuid, RaveUser.RaveUserState loginSessionState) {
        CALResult result = update(loginSessionUuid, loginSessionState, false);

        if (loginSessionState != RaveUser.RaveUserState.AUTHENTICATED && !result.isAnonymous && result.uuid != null) {
            // return if         a) the SDK user is not authenticated
            //                   b) CAL data is found from another app
            //                   c) that data belongs to a non-anonymous user
            return;
        }

        CALData data = new CALData();

        data.username = userName;
        data.uuid = loginSessionUuid;
        data.isAnonymous = (loginSessionState == RaveUser.RaveUserState.ANONYMOUS);

        v30support.writeCALData(data);
    }

    public void logOut() {
        if (RaveSettings.getAsBoolean(RaveSettings.General.AutoCrossAppLogin)) {
            v30support.logOut();
        }
    }

    public void clearCALData() {
        v30support.clearCALData();
    }

    /**
     * Checks whether lastModified is newer than currentLastModified.  lastModified will also be newer if it's within 2000ms before currentLastModified.
     *
     * @param lastModified The timestamp being compared
     * @param currentLastModified The current timestamp
     * @return True if lastModified is newer than currentLastModified (or at most 2s older than it).
     */
    public static boolean isNewerWithEpsilon(long lastModified, long currentLastModified) {
        if (currentLastModified - 2000 > lastModified) {
            return false;
        }
        else {
            return true;
        }
    }

}
