/*
 * Keeps one process-wide manager that forwards network actions to a GGService and schedules
 * sending of the actions stored while offline. initialize must run first, since startAction only
 * logs until a service exists. A registered receiver reports connectivity to
 * updateConnectionStatus. That call posts a delayed dispatch message on the main looper when the
 * link comes up and removes it when the link drops. setUseUILoop takes effect only if called
 * before initialize.
 */
package co.midalor.sdk.internal.net;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.midalor.sdk.internal.net.action.v2.pending.PendingActionsSendingService;
import co.midalor.sdk.internal.net.servers.AbsServer;
import co.midalor.util.logger.RaveLog;

/**
 * It's the entry point for all the serve enqueue in the application.
 */
public class GGServiceManager implements IServiceManager  {
    /** Tag for logging. */
	private static final String TAG = GGServiceManager.class.getSimpleName();
	private static final int DEF_MESSAGE_WHAT = 1;
	private GGService mService;
	private static GGServiceManager instance = null;
	private boolean isEmpty = false;
	/**
	 * Starts as true, so a first broadcast reporting a connection is not a change and schedules
	 * nothing.
	 */
	private boolean isHasConnection = true;
	/**
	 * Default delay of 10 seconds. A value of zero or less turns off scheduling, while the flags
	 * still update.
	 */
	private long dispatchPeriodInMillis = 10*1000;
	private Context ctx;
	private Handler handler;
	private static boolean useUILoop = false;

	private GGServiceManager() {

	}

	public static void setUseUILoop(boolean use) {
		useUILoop = use;
	}

	public static GGServiceManager getInstance() {
		synchronized (GGServiceManager.class) {
			if (instance == null) {
				instance = new GGServiceManager();
			}
		}
		return instance;
	}

	/**
	 * Only the first context is kept, and later calls return without creating another service or
	 * receiver.
	 */
	public synchronized void initialize(Context ctx) {
		if (this.ctx != null) {
			return;
		} else {
			this.ctx = ctx;
		}

		mService = new GGService(ctx, useUILoop);
		// A dispatch message starts the service that sends the actions stored while offline.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ctx.startService(new Intent(ctx, PendingActionsSendingService.class));
			}
		};
		// Passing this routes each connectivity broadcast back into updateConnectionStatus.
		ctx.registerReceiver(new GGNetworkReceiver(this), new IntentFilter(GGNetworkReceiver.NETWORK_STATE_CHANGE_ACTION));
	}

	@Override
	public boolean registerServerByType(ServerType type, AbsServer server) {
		if (mService != null) {
			mService.registerServerByType(type, server);
			return true;
		} else {
			RaveLog.e(TAG, "Service is null, cannot register server type [" + type + "]");
			return false;
		}
	}

	public void startAction(int what, Intent intent, long delay) throws GGStartActionServiceException {
		if (mService != null) {
			mService.onStartAction(what, intent, delay);
		} else {
			RaveLog.e(TAG, "Service is null, cannot start action");
		}
	}

	public void removeScheduledAction(int what) {
		mService.removeScheduledAction(what);
	}

	public boolean isActionScheduled(int what) {
		return mService.isScheduled(what);
	}

	@Override
	public void updateConnectionStatus(boolean isHasConnection) {
		// The current isEmpty value is passed back, so only a change in connection alters the
		// mode.
		updateServiceMode(isEmpty, isHasConnection);
	}

	private synchronized void updateServiceMode(boolean isEmpty, boolean isHasConnection) {
		// Acts only on a change. For example, with the flag at true, a broadcast of false removes
		// pending dispatches. A later true then posts one to run after dispatchPeriodInMillis.
		if (this.isEmpty != isEmpty || this.isHasConnection != isHasConnection) {
			if (dispatchPeriodInMillis > 0) {
				if (isEmpty || !isHasConnection)
					handler.removeMessages(DEF_MESSAGE_WHAT);
				if (!isEmpty && isHasConnection)
					handler.sendMessageDelayed(handler.obtainMessage(DEF_MESSAGE_WHAT), dispatchPeriodInMillis);
			}
			this.isEmpty = isEmpty;
			this.isHasConnection = isHasConnection;
		}
	}

	/**
	 * @param timeInMillis expressed in milliseconds.
	 */
	@Override
	public void setDispatchPeriod(long timeInMillis) {
		// Applies only to dispatches posted afterwards, and one already queued keeps its old
		// delay.
		dispatchPeriodInMillis = timeInMillis;
	}

}
