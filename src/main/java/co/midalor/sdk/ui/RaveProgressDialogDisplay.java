package co.midalor.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import co.midalor.sdk.MidaLor;
import co.midalor.util.logger.RaveLog;

/**
 * Default RaveProgressDisplay: an indeterminate ProgressDialog over the SDK's current activity,
 * cancelable with Back when a CancelHandler is given. Calls may come from any thread; the dialog
 * is handled on the main thread.
 */
public class RaveProgressDialogDisplay implements RaveProgressDisplay {

	private static final String TAG = "RaveProgressDialogDisplay";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	@Override
	public void show(final CharSequence message, final CancelHandler cancelHandler) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = MidaLor.getManager().getCurrentActivity();
				// A dialog still shown over the same activity only gets the new message and handler.
				if (dialog == null || !dialog.isShowing() || dialog.getOwnerActivity() != activity) {
					dismissDialog();
					if (activity == null || activity.isFinishing()) {
						RaveLog.w(TAG, "No current activity to show progress over: " + message);
						return;
					}
					dialog = new ProgressDialog(activity);
					dialog.setOwnerActivity(activity);
					dialog.setIndeterminate(true);
					dialog.setCanceledOnTouchOutside(false);
				}
				dialog.setMessage(message);
				dialog.setCancelable(cancelHandler != null);
				dialog.setOnCancelListener(cancelHandler == null ? null : new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						cancelHandler.onCancel();
					}
				});
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private void dismissDialog() {
		if (dialog != null) {
			ProgressDialog d = dialog;
			dialog = null;
			d.setOnCancelListener(null);
			if (d.isShowing()) {
				try {
					d.dismiss();
				} catch (IllegalArgumentException e) {
					// its activity's window is already gone
					RaveLog.w(TAG, "Progress dialog no longer attached: " + e.getMessage());
				}
			}
		}
	}

	private void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
