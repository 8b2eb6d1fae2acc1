package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

/**
 * "navigationitem": the navigation bar, full width and at least NAVIGATION_ITEM_HEIGHT high. Its
 * "title" shows in a centered label of its own (scene id NAVIGATION_ITEM_TITLE_LABEL_ID); its
 * children are the bar button items and an optional navigation item title.
 */
public class PNavigationItemViewBuilder extends AViewBuilder<PCustomLayout> {

	public PNavigationItemViewBuilder() {
		addDefaultAttribute(new PSizeAttribute(), XMLSceneGlobalConstants.NAVIGATION_ITEM_PEGASUS_SIZE);
		addDefaultAttribute(new PFontAttribute(), PFontAttribute.DEFAULT_FONT);
	}

	@Override
	protected PCustomLayout createNewView(Context context) {
		RelativeLayout.LayoutParams titleParams = new PCustomLayout.LayoutParams(PCustomLayout.LayoutParams.WRAP_CONTENT,
				PCustomLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		PLabeledLayout view = new PLabeledLayout(context, XMLSceneGlobalConstants.NAVIGATION_ITEM_TITLE_LABEL_ID, titleParams);
		view.getTextView().setGravity(Gravity.CENTER);
		view.getTextView().setSingleLine();
		view.setMinimumHeight((int) new PSizeDimension(PDimension.DimensionType.HEIGHT,
				XMLSceneGlobalConstants.NAVIGATION_ITEM_HEIGHT).getDipValue(context));
		return view;
	}
}
