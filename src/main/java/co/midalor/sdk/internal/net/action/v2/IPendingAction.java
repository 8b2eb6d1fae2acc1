package co.midalor.sdk.internal.net.action.v2;

/**
 * Marks actions that may be stored while offline and sent later by the pending actions service.
 */
public interface IPendingAction {
}
