package co.midalor.sdk.ui;

/**
 * Receives the events a RaveWidget fires, in the order the listeners were added.
 */
public interface RaveWidgetEventListener {

	void onRaveWidgetEvent(RaveWidget.RaveWidgetEvent event);
}
