package co.midalor.sdk.internal.net.action.v2.pending;

/**
 * Told when one run of PendingActionsSendingTask has sent its stored actions.
 */
public interface PendingActionSendingStateListener {

    void onFinishPendingActionsSendOperation();
}
