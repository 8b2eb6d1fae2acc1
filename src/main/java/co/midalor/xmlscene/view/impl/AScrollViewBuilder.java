package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.ScrollView;

import co.midalor.xmlscene.ui.view.PScrollViewCompatible;

/**
 * "ScrollView": a plain vertical scroll view; its (single) child goes straight into it.
 */
public class AScrollViewBuilder extends AViewBuilder<ScrollView> {

	@Override
	protected ScrollView createNewView(Context context) {
		return new PScrollViewCompatible(context);
	}
}
