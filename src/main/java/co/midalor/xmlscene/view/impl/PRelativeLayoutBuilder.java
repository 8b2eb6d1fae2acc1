package co.midalor.xmlscene.view.impl;

import android.content.Context;

import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.view.IStrategizedLayout;

/**
 * "view" and "RelativeLayout": the common container. Children are placed by their origin,
 * position and autoresizing mask, or one after another by a "layout" attribute.
 */
public class PRelativeLayoutBuilder extends AViewBuilder<PCustomLayout> implements IStrategizedLayout {

	@Override
	protected PCustomLayout createNewView(Context context) {
		return new PRelativeLayoutCompatible(context);
	}
}
