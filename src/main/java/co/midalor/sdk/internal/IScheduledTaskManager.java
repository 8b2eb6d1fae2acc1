package co.midalor.sdk.internal;

import co.midalor.sdk.internal.net.action.v2.IAction;

/**
 * Gives delayed or periodic actions a stable id, so a second scheduling of the same action is
 * recognised while the first is still queued.
 */
public interface IScheduledTaskManager {

    /**
     * @return the id the action is scheduled under, or IAction.RESULT_FAIL when it has none
     */
    int getScheduledActionId(IAction<?> action);
}
