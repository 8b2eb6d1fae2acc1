/*
 * Controls the divider height of a built ListView from a style name. setupValue matches the value
 * against "none" and "single-line", ignoring case. apply sets a zero divider for none, or one dp
 * converted to pixels for single-line; other kinds of view are left alone.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ListView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PSeparatorStyleAttribute implements IXMLSceneAttribute {
	private enum Style {
		None("none"), SingleLine("single-line");

		String styleName;

		Style(String styleName) {
			this.styleName = styleName;
		}
	}

	/**
	 * Defaults to None. An empty or unmatched value keeps the previous style, so a ListView with
	 * no matching value loses its dividers.
	 */
	private Style style = Style.None;

	@Override
	public void setupValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}

		for (Style styleItem : Style.values()) {
			if (styleItem.styleName.equalsIgnoreCase(value)) {
				style = styleItem;
			}
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult != null && buildingResult.view != null) {
			if(buildingResult.view instanceof ListView) {
				switch (style) {
				case None:
					((ListView)buildingResult.view).setDividerHeight(0);
					break;
				case SingleLine:
					((ListView)buildingResult.view).setDividerHeight(
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, buildingResult.view.getContext().getResources().getDisplayMetrics())
					);
					break;
				}
			}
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
