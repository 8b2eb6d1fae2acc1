package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.graphics.Rect;

import co.midalor.xmlscene.attr.impl.PEdgeInsetsAttribute;
import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;

/**
 * "border-view": a container whose borderImage is stretched as a nine-patch. Its edgeInsets keep
 * the image's borders from stretching.
 */
public class PBorderViewBuilder extends AViewBuilder<PCustomLayout> implements PEdgeInsetsAttribute.IEdgeInsetsProvider {

	private Rect edgeInsets;

	@Override
	protected PCustomLayout createNewView(Context context) {
		return new PRelativeLayoutCompatible(context);
	}

	@Override
	public void setEdgeInsets(Rect edgeInsets) {
		this.edgeInsets = edgeInsets;
	}

	@Override
	public Rect getEdgeInsets() {
		return edgeInsets;
	}
}
