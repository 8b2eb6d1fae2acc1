package co.midalor.sdk.internal.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.dao.PendingAction;
import co.midalor.sdk.internal.dao.PendingActionDao;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.servers.AbsServer;
import co.midalor.sdk.internal.util.BundleUtils;
import co.midalor.util.logger.RaveLog;

import java.io.Serializable;

/**
 * Handle the logic service area. You can put here the entry point for all the actions.
 */
class GGService implements IService {
    /** Tag for logging. */
	private static final String TAG = GGService.class.getSimpleName();
	private volatile Looper mServiceLooper;
	private volatile Handler mServiceHandler;
	private RestProcessor mRestProcessor;
	private Context ctx;

	/**
	 * Runs each queued action on the looper the handler was built with, with msg.what passed on as
	 * the result code.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent(msg.what, (Intent) msg.obj);
		}
	}

	public GGService(Context ctx, boolean useUIThread) {
		this.ctx = ctx;
		mRestProcessor = new RestProcessor();

		// Actions run one at a time on a dedicated daemon HandlerThread. getLooper waits until
		// that thread's looper exists.
		if (! useUIThread) {
			HandlerThread thread = new HandlerThread("GGService[" + ctx.getPackageName() + "]");
			thread.setDaemon(true);
			thread.start();
			mServiceLooper = thread.getLooper();

			if (mServiceLooper == null) {
				RaveLog.e(TAG, "ServiceLooper thread is null! (network requests won't work.)");
			}
			mServiceHandler = new ServiceHandler(mServiceLooper);
		}
		else {
			// Use the UI looper for networking operations (less threads created, useful for testing.)
			RaveLog.d(TAG, "Rave Service using UI Thread (test mode)");
			// Without a handler, actions run inline on the caller's thread, and the schedule
			// queries always report nothing.
			mServiceHandler = null;
		}
	}

	@Override
	public boolean registerServerByType(ServerType type, AbsServer server) {
		if (mRestProcessor != null) {
			mRestProcessor.addServerType(type, server);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onStop() {
		// Only the background looper is quit. In UI-thread mode there is nothing to stop.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
		}
	}

	@Override
	public void onStartAction(int what, Intent intent, long delay) throws GGStartActionServiceException {
		// ACTION_PARAM is required. Without it the extras are logged and nothing is queued.
		if (intent == null || intent.hasExtra("ACTION_PARAM") == false) {
			String extrasContent = "";
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					extrasContent = extras.toString();
				}
			}
			RaveLog.d(TAG, "onStartAction:" + extrasContent); //$NON-NLS-1$
			throw new GGStartActionServiceException();
		} else {

			if (mServiceHandler != null) {
				Message msg = mServiceHandler.obtainMessage();
				msg.obj = intent;
				// The what code is how removeScheduledAction and isScheduled find this message
				// later.
				msg.what = what;
				mServiceHandler.sendMessageDelayed(msg, delay);
			} else {
				//GG is using the UI looper to send/receive network traffic. The only case when there's no service
				//is when we're in test mode.
				if (delay == 0) {
					//if we are in test mode, we can only execute actions that need to be executed immediately
					//(without delay), otherwise there's no way the test will pass
					onHandleIntent(what, intent);
				} else {
					RaveLog.d(TAG, "Not executing delayed action ["+intent+"]");
				}
			}
		}
	}

	public void removeScheduledAction(int what) {
		if (mServiceHandler != null) {
			mServiceHandler.removeMessages(what);
		}
	}

	public boolean isScheduled(int what) {
		boolean result = false;
		if (mServiceHandler != null) {
			result =  mServiceHandler.hasMessages(what);
		}

		return result;
	}

	/**
	 * The bundle is non-null here, since onStartAction only accepts intents carrying ACTION_PARAM.
	 */
	private void onHandleIntent(int startId, Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER_PARAM");
		Bundle bundle = intent.getExtras();

		// In offline mode no request is sent: a pending action is stored for later, and the
		// receiver gets the original extras without its own entry.
		if (MidaLor.isOfflineMode()) {
			bundle.remove("RECEIVER_PARAM");
			storePendingAction(bundle);
		} else {
			bundle = mRestProcessor.processRequest(bundle);
		}
		RaveLog.d(TAG, "Thread id:" + Thread.currentThread().getId());
		if (receiver != null) {
			receiver.send(startId, bundle);
		}
	}

	/**
	 * Only IPendingAction parameters are stored, as unsent rows holding the whole serialized
	 * bundle.
	 */
	private static void storePendingAction(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		Serializable param = bundle.getSerializable("ACTION_PARAM");
		if (param instanceof IPendingAction) {
			PendingActionDao pendingActionDao = MidaLor.getManager().getMediator().getDaoSession().getPendingActionDao();
			PendingAction entity = new PendingAction();
			entity.setSent(false);
			entity.setAction(BundleUtils.serializeBundle(bundle));
			// A bundle that failed to serialize is not stored, as it could not be sent later.
			if (entity.getAction() != null) {
				pendingActionDao.insert(entity);
			}
		}
	}
}
