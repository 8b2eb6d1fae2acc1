/*
 * Turns a boolean paging flag into a choice of view type before the view is built. setupValue
 * parses the flag with AttrUtil, and only the builder-level apply acts on it. When the flag is
 * true, it renames the view to be built to "DirectionalViewPager"; false or null leaves the name
 * unchanged. The BuildingResult overload does nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PPagingEnabledAttribute implements IXMLSceneAttribute {
	private Boolean pagingEnabled;

	@Override
	public void setupValue(String value) {
		pagingEnabled = AttrUtil.parseBoolean(value);
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		// do nothing
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
		if (pagingEnabled == null) {
			return;
		}

		if (pagingEnabled) {
			pegasusViewBuilder.setViewName("DirectionalViewPager");
		}

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
