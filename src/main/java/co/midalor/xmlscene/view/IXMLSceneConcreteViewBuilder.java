/*
 * Contract for a builder that turns one scene element into a single Android view type. It holds
 * that element's attributes, child scene builders, size, parent links and tap listener provider.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;

import java.util.Collection;

public interface IXMLSceneConcreteViewBuilder<V extends View> {
	/**
	 * Produces the view and its child results. XMLSceneViewBuilder calls it after filling in the
	 * parent, listener provider, children and attributes.
	 */
	BuildingResult<V> build(Context context);

	void applyAttributes(BuildingResult<V> buildingResult);

	IXMLSceneConcreteViewBuilder<V> addChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders);

	IXMLSceneConcreteViewBuilder<V> addAttributes(Collection<IXMLSceneAttribute> attributes);

	void setParentBuilder(IXMLSceneConcreteViewBuilder viewBuilder);

	void setParentView(View parentView);

	void setOnTapListenerProvider(IOnTapListenerProvider onTapListenerProvider);

	PSizeDimension getWidth();

	PSizeDimension getHeight();

	IXMLSceneConcreteViewBuilder getParentBuilder();

	View getParentView();

	IOnTapListenerProvider getOnTapListenerProvider();

	void setWidth(PSizeDimension width);

	void setHeight(PSizeDimension height);

	Collection<IXMLSceneAttribute> getAttributes();

	Collection<XMLSceneViewBuilder> getChildViewBuilders();

	/**
	 * Callback for code that wants to see each child concrete builder as it is created.
	 */
	interface OnChildViewConcreteBuilderCreatedListener {
		void onChildViewConcreteBuilderCreated(IXMLSceneConcreteViewBuilder childBuilder);
	}
}
