package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.EditText;

import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.view.BuildingResult;

/**
 * "textfield": a one-line EditText in the scene's default font. Subclasses may make their own
 * EditText in createNewView; the one-line default is set after that, before the attributes
 * (placeholder, secureTextEntry, keyboardType, autocapitalizationType, borderStyle, ...).
 */
public class PTextFieldBuilder extends AViewBuilder<EditText> {

	public PTextFieldBuilder() {
		addDefaultAttribute(new PFontAttribute(), PFontAttribute.DEFAULT_FONT);
	}

	@Override
	protected EditText createNewView(Context context) {
		return new EditText(context);
	}

	@Override
	public void applyAttributes(BuildingResult<EditText> buildingResult) {
		buildingResult.view.setSingleLine();
		super.applyAttributes(buildingResult);
	}
}
