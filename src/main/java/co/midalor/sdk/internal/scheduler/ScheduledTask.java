package co.midalor.sdk.internal.scheduler;

/**
 * A task that {@link RaveScheduler} runs once its execution time has passed.
 */
public interface ScheduledTask {

	/**
	 * @return the time in milliseconds (System.currentTimeMillis base) from which the task is due
	 */
	public long getExecutionTime();

	public void doTask();

	/**
	 * @return the id by which {@link RaveScheduler#removeTask(int)} finds the task
	 */
	public int getTaskId();
}
