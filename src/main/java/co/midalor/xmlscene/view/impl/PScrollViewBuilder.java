package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.ui.view.PScrollViewCompatible;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.IStrategizedLayout;

/**
 * "scrollview": a vertical scroll view over a content layout (scene id PEGASUS_SCROLL_VIEW_CONTENT_ID)
 * as wide as the scroll view and as high as its children. The children go into that content
 * layout; a "layout" attribute arranges them there.
 */
public class PScrollViewBuilder extends AViewBuilder<ScrollView> implements IStrategizedLayout {

	@Override
	protected ScrollView createNewView(Context context) {
		ScrollView scrollView = new PScrollViewCompatible(context);
		PRelativeLayoutCompatible content = new PRelativeLayoutCompatible(context);
		XMLSceneUtils.setIdToView(content, XMLSceneGlobalConstants.PEGASUS_SCROLL_VIEW_CONTENT_ID);
		scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	@Override
	protected ViewGroup getChildrenContainer(ScrollView view) {
		return (ViewGroup) view.getChildAt(0);
	}
}
