package co.midalor.xmlscene.ui.view;

/**
 * A view that reports its layout changes to OnLayoutChangeListenerCompatible listeners.
 */
public interface OnLayoutChangeInfoProvider {

	void addOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener);

	void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener);
}
