package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.Button;

import co.midalor.xmlscene.attr.impl.PFontAttribute;

/**
 * "button": a Button with "title" as its text, "image" (and "image_selected") as its left drawable,
 * in the scene's default font unless it has a font of its own.
 */
public class PButtonBuilder extends AViewBuilder<Button> {

	public PButtonBuilder() {
		addDefaultAttribute(new PFontAttribute(), PFontAttribute.DEFAULT_FONT);
	}

	@Override
	protected Button createNewView(Context context) {
		return new Button(context);
	}
}
