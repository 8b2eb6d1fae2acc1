package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.FrameLayout;

import co.midalor.xmlscene.ui.view.PFrameLayoutCompatible;

/**
 * "FrameLayout": children stacked on top of each other.
 */
public class AFrameLayoutBuilder extends AViewBuilder<FrameLayout> {

	@Override
	protected FrameLayout createNewView(Context context) {
		return new PFrameLayoutCompatible(context);
	}
}
