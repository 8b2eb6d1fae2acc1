package co.midalor.sdk.ui;

/**
 * Shows the SDK's "working..." indicator while a sign-in, connect or friends download runs.
 * MidaLor.getProgress() hands out the one in use (by default a RaveProgressDialogDisplay).
 */
public interface RaveProgressDisplay {

	/**
	 * The user cancelled the indicator. The handler is expected to dismiss the display itself.
	 */
	interface CancelHandler {
		void onCancel();
	}

	/**
	 * Shows the message, or replaces the one already shown. With a null handler the indicator
	 * cannot be cancelled by the user.
	 */
	void show(CharSequence message, CancelHandler cancelHandler);

	/**
	 * Hides the indicator; does nothing when none is shown.
	 */
	void dismiss();
}
