package co.midalor.xmlscene.ui.view;

import android.view.View;

/**
 * Same call as View.OnLayoutChangeListener, which API levels below 11 lack.
 */
public interface OnLayoutChangeListenerCompatible {

	void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom);
}
