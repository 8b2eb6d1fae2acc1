package co.midalor.sdk;

import android.view.ViewGroup;

/**
 * Supplies a root view together with the layout parameters used to add it.
 */
public interface RaveRootViewSource {

	/**
	 * @return the root view that is added to the layout
	 */
	public ViewGroup getRootView();

	/**
	 * @return the layout parameters to be used when adding the root view
	 */
	public ViewGroup.LayoutParams getLayoutParams();
}
