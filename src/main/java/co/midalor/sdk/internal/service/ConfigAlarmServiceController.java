package co.midalor.sdk.internal.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.RaveConfigManager;
import co.midalor.sdk.internal.RaveSessionMediator;
import co.midalor.util.logger.RaveLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Uses a scheduled executor to run periodic tasks
 * for updating configuration.
 * 
 */
public class ConfigAlarmServiceController {

	private static final String TAG = ConfigAlarmServiceController.class.getSimpleName();

	public static final int DEF_ERROR_CODE = 0;

	public static final String CONFIG_ALARM_CONFIG_UPDATE_ACTION = "CONFIG_ALARM_CONFIG_UPDATE_ACTION";
	public static final String CONFIG_ALARM_APP_UPDATE_ACTION = "CONFIG_ALARM_APP_UPDATE_ACTION";

	public static final String CONFIG_ALARM_SERVICE_ERROR_CODE = "CONFIG_ALARM_SERVICE_ERROR_CODE";
	public static final String CONFIG_ALARM_SERVICE_ERROR_MESSAGE = "CONFIG_ALARM_SERVICE_ERROR_MESSAGE";
	public static final String CONFIG_ALARM_SERVICE_SYNC_DONE = "CONFIG_ALARM_SERVICE_SYNC_DONE";
	public static final String CONFIG_ALARM_SERVICE_SYNC_FAIL = "CONFIG_ALARM_SERVICE_SYNC_FAIL";
	public static final String CONFIG_ALARM_SERVICE_SYNC_START = "CONFIG_ALARM_SERVICE_SYNC_START";
	public static final String CONFIG_ALARM_SERVICE_SYNC_STOP = "CONFIG_ALARM_SERVICE_SYNC_STOP";
	public static final String CONFIG_ALARM_SERVICE_SYNC_RESULT = "CONFIG_ALARM_SERVICE_SYNC_RESULT";
	
	private LocalBroadcastManager mLocalBroadcastManager;
	private RaveConfigManager mConfigManager;

	/**
	 * One worker thread. The field is final, so once shut down it cannot be restarted and later
	 * schedule calls are rejected by the executor.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	private static ConfigAlarmServiceController instance = null;

	private RaveSessionMediator mMediator;

	/**
	 * @return singleton instance
	 */
	public static synchronized ConfigAlarmServiceController getInstance() {
		// The method is synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new ConfigAlarmServiceController();
		}
		return instance;
	}

	/**
	 * initialize the service to run task on an interval
	 * 
	 * @param context service context
	 * @param mediator communication mediator
	 * @param configurationManager
	 *            used to fetch configuration data
	 */
	public void initService(Context context, RaveSessionMediator mediator, RaveConfigManager configurationManager) {
		// Must run before startAlarmService; the broadcast manager set here is used for every
		// start, stop and result broadcast.
		mMediator = mediator;
		mConfigManager = configurationManager;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
	}
	
	/**
	 * Calling this method causes the service to periodically run
	 * the configuration data update task.
	 *  
	 * Note: The task runs on a single thread. If one run takes too long to execute then the next run gets delayed
	 *  
	 * @param context
	 * 			service context
	 * @throws Exception
	 * 			if the service has not been previously initialized
	 */
	public void startAlarmService(Context context) throws Exception {

		RaveLog.i(TAG, "startAlarmService at " + System.currentTimeMillis());

		// Only the mediator is checked; initService sets it together with the other fields.
		if (mMediator == null) {
			throw new Exception("ConfigAlarmServiceController not initialized");
		}

		// Initial delay 0 runs the first fetch at once. The period is the RaveConfigUpdateInterval
		// setting in seconds, e.g. 300 means every five minutes. A period of zero or less makes
		// the executor throw IllegalArgumentException. Each call adds another periodic task.
		RaveLog.i(TAG, "startAlarmService at " + System.currentTimeMillis());

		// schedule to run the tasks on a specific interval
		scheduler.scheduleAtFixedRate(new SchedulerTask(), 0, RaveSettings.getAsInteger("RaveConfigUpdateInterval"),
		                              TimeUnit.SECONDS);

		RaveLog.i(TAG, "update interval:" + RaveSettings.get("RaveConfigUpdateInterval"));

		mLocalBroadcastManager.sendBroadcast(new Intent(CONFIG_ALARM_SERVICE_SYNC_START));
	}

	/**
	 * Shutdown the scheduler.
	 *
	 * @throws Exception
	 * 			if the scheduler is already shut down
	 */
	public void stopAlarmService(Context context) throws Exception {

		RaveLog.i(TAG, "stopAlarmService at " + System.currentTimeMillis());
		// STOP is broadcast only when this call performed the shutdown; a second stop throws
		// before broadcasting. A fetch already running may finish, but further periodic runs are
		// cancelled.
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
		}
		else {
			throw new Exception("Service is alredy terminated");
		}
		mLocalBroadcastManager.sendBroadcast(new Intent(CONFIG_ALARM_SERVICE_SYNC_STOP));
	}

	/**
	 * Scheduled task that fetches the configuration bundle metadata
	 *
	 */
	private class SchedulerTask implements Runnable {

		@Override
		public void run() {

			RaveLog.i(TAG, "run at " + System.currentTimeMillis());

			// An exception escaping run() would suppress all later periodic runs, so every failure
			// is caught and turned into a broadcast.
			try {

				mConfigManager.fetchConfigBundleMetadata(new RaveCompletionListener() {

					@Override
					public void onComplete(RaveException exception) {

						// Errors become a SYNC_FAIL broadcast; SYNC_DONE is sent only on success.
						if (exception != null) {
							RaveLog.i(TAG, "error code:" + exception.getErrorCode() + " message:" + exception.getMessage());
							postError(exception.getErrorCode(), exception.getMessage());
							return;
						}

						Intent intent = new Intent(CONFIG_ALARM_SERVICE_SYNC_DONE);
						mLocalBroadcastManager.sendBroadcast(intent);
					}
				});

			}
			catch (Exception e) {
				RaveLog.e(TAG, null, e);
				postError(e);
			}
		}

		private IOperationManager.IOperationCallback mOperationCallbackListener = new IOperationManager.IOperationCallback() {

			@Override
			public void publishResult(int operationCode, Object resultObj) {
			}

			@Override
			public void error(int errorCode, String msg) {
			}
		};

		/**
		 * Exceptions without a server code use DEF_ERROR_CODE (0) and a message such as
		 * "IOException:timeout".
		 */
		private void postError(Exception exp) {
			postError(DEF_ERROR_CODE, exp.getClass().getSimpleName() + ":" + exp.getMessage());
		}

		/**
		 * Receivers read the code and message from the extras of the SYNC_FAIL intent.
		 */
		private void postError(int code, String msg) {

			Intent intent = new Intent(CONFIG_ALARM_SERVICE_SYNC_FAIL);
			intent.putExtra(CONFIG_ALARM_SERVICE_ERROR_MESSAGE, msg);
			intent.putExtra(CONFIG_ALARM_SERVICE_ERROR_CODE, code);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}
}
