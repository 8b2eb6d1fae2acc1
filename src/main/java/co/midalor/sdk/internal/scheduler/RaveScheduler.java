package co.midalor.sdk.internal.scheduler;

import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduler for {@link ScheduledTask}s. Each call to {@link #checkTasksAndExecute()}
 * looks at each {@link ScheduledTask} and executes it once its execution time has
 * passed.
 */
public class RaveScheduler {

	/**
	 * Guarded by this; every method below holds the same lock while touching the list.
	 */
	private List<ScheduledTask> scheduledTasksList;

	private static final String TAG = RaveScheduler.class.getSimpleName();

	public RaveScheduler() {
		scheduledTasksList = new ArrayList<ScheduledTask>();
	}

	/**
	 * Loop on all the {@link ScheduledTask}s and execute them if their execution time is
	 * passed. Non-threaded.
	 */
	public void checkTasksAndExecute() {

		synchronized (this) {
			// doTask runs while the lock is held, so it must not add or remove tasks on this
			// scheduler, or the loop fails with ConcurrentModificationException.
			for (ScheduledTask task : scheduledTasksList) {
				// Due tasks stay in the list, so they run again on every later check until
				// removed.
				if (task.getExecutionTime() <= System.currentTimeMillis()) {
					RaveLog.i(TAG, "Executing task " + task.getClass().getSimpleName());
					task.doTask();
				}
			}
		}
	}

	/**
	 * Add {@link ScheduledTask} to the scheduler.
	 * 
	 * @param scheduledTask
	 *            A ScheduledTask to add to the scheduler.
	 */
	public void addTask(ScheduledTask scheduledTask) {

		synchronized (this) {
			scheduledTasksList.add(scheduledTask);
		}
	}

	/**
	 * Remove a {@link ScheduledTask} from the scheduler
	 * 
	 * @param scheduledTask
	 *            A ScheduledTask to remove from the scheduler.
	 */
	public void removeTask(ScheduledTask scheduledTask) {

		synchronized (this) {
			// Removes the first element equal to the argument; a task not in the list is ignored.
			scheduledTasksList.remove(scheduledTask);
		}
	}

	/**
	 * Remove a {@link ScheduledTask} from the scheduler with specified task id.
	 * 
	 * @param scheduledTaskId
	 * 			  A task id for the task to remove.
	 * @return true if the task was removed, false otherwise
	 */
	public boolean removeTask(int scheduledTaskId) {

		synchronized (this) {
			for (ScheduledTask scheduledTask : scheduledTasksList) {
				if (scheduledTask.getTaskId() == scheduledTaskId) {
					// Returning right after the removal keeps the loop off the modified list. Only
					// the first task with a matching id is removed.
					return scheduledTasksList.remove(scheduledTask); // Found so
	    	                                                          // remove
	    	                                                          // the task
	    	                                                          // from the
	    	                                                          // list.
				}
			}
		}
		return false;
	}
}
