package co.midalor.sdk.internal;

import co.midalor.sdk.internal.net.action.v2.IAction;

/**
 * Gives delayed or periodic actions a stable id, so that scheduling the same action again can be
 * recognised.
 */
public interface IScheduledTaskManager {
	public int getScheduledActionId(IAction<?> action);
}
