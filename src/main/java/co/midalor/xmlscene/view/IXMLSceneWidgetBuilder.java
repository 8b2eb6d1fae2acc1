/*
 * Adds to the concrete builder contract a registry of named tap listeners that can be looked up,
 * added or removed.
 */
package co.midalor.xmlscene.view;

import android.view.View;

public interface IXMLSceneWidgetBuilder<V extends View> extends IXMLSceneConcreteViewBuilder<V>
{
	View.OnClickListener getOnTapListenerByName(String name);
	public View.OnClickListener addOnTapListener(String eventName, View.OnClickListener onTapListener);
	public View.OnClickListener removeOnTapListener(String eventName);
}
