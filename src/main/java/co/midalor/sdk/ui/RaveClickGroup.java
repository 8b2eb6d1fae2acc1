package co.midalor.sdk.ui;

/**
 * Shared by the widgets of one screen so that a tap on one of them blocks taps on all of them
 * until the operation it started has settled.
 */
public class RaveClickGroup {

	/**
	 * Read directly by the widgets; a new group lets taps through.
	 */
	public boolean isEnabled = true;

	public void enable() {
		isEnabled = true;
	}

	public void disable() {
		isEnabled = false;
	}
}
