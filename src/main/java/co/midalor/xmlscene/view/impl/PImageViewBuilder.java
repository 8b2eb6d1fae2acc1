/*
 * Creates a plain ImageView for each build; all attribute handling is inherited.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.ImageView;

/**
 * "imageview": shows its "image" (and "image_selected").
 */
public class PImageViewBuilder extends AViewBuilder<ImageView> {

	@Override
	protected ImageView createNewView(Context context) {
		return new ImageView(context);
	}
}
