/*
 * Enables or disables the vertical scroll bar of a built view from a boolean value parsed by
 * AttrUtil. Only the BuildingResult overload of apply acts, and it does nothing when the flag is
 * null or when the result or its view is missing; the other callbacks are empty.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PShowsVerticalScrollIndicatorAttribute implements IXMLSceneAttribute {
	private Boolean showScrollIndicator;

	@Override
	public void setupValue(String value) {
		showScrollIndicator = AttrUtil.parseBoolean(value);
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (showScrollIndicator != null && buildingResult != null && buildingResult.view != null) {
			buildingResult.view.setVerticalScrollBarEnabled(showScrollIndicator);
		}

	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
