package co.midalor.sdk.internal.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.midalor.util.logger.RaveLog;

public class GGNetworkReceiver extends BroadcastReceiver {
    /** Tag for logging. */
    private static final String TAG = GGNetworkReceiver.class.getSimpleName();
    /** String representing intent sent by android system whenever a network connection state is changed. */
    public static final String NETWORK_STATE_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"; //$NON-NLS-1$
    private static final String NO_CONNECTIVITY_INTENT_PARAM = "noConnectivity"; //$NON-NLS-1$

    /** Entry point for incoming event to manage. */
    private final IServiceManager mManager;

    public GGNetworkReceiver(IServiceManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isHasConnection = false;
        String action = intent.getAction();
        // Other actions are ignored.
        if (NETWORK_STATE_CHANGE_ACTION.equals(action)) {
            Bundle extras = null;
            extras = intent.getExtras();
            // The system sets noConnectivity to true when no network is left. A missing key reads
            // as false, and missing extras leave the status as disconnected.
            if (extras != null) {
            	isHasConnection = !extras.getBoolean(NO_CONNECTIVITY_INTENT_PARAM);
            }
            RaveLog.d(TAG, "isHasConnection:" + isHasConnection); //$NON-NLS-1$
            mManager.updateConnectionStatus(isHasConnection);
        }

    }

}
