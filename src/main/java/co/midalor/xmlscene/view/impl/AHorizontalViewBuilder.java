package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.HorizontalScrollView;

import co.midalor.xmlscene.ui.view.PHorizontslScrollViewCompatible;

/**
 * "HorizontalScrollView": a plain horizontal scroll view; its (single) child goes straight into it.
 */
public class AHorizontalViewBuilder extends AViewBuilder<HorizontalScrollView> {

	@Override
	protected HorizontalScrollView createNewView(Context context) {
		return new PHorizontslScrollViewCompatible(context);
	}
}
