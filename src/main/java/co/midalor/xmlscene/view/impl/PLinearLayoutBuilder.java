package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.LinearLayout;

import co.midalor.xmlscene.ui.view.PLinearLayoutCompatible;
import co.midalor.xmlscene.view.IStrategizedLayout;

/**
 * "linearLayout": children in a row; "layout" sets the orientation and the gap.
 */
public class PLinearLayoutBuilder extends AViewBuilder<LinearLayout> implements IStrategizedLayout {

	@Override
	protected LinearLayout createNewView(Context context) {
		return new PLinearLayoutCompatible(context);
	}
}
