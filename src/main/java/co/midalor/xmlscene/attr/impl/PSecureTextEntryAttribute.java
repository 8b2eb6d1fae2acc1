/*
 * Turns a built text field into a password field when the attribute value is "true". setupValue
 * parses the flag, and apply finds the TextView directly or through an ITextViewContainer and sets
 * its input type.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PSecureTextEntryAttribute implements IXMLSceneAttribute {

	private boolean isPassword = false;

	@Override
	public void setupValue(String value) {
		try {
			// Boolean.valueOf is true only for "true", ignoring case; any other text, including
			// null, gives false.
			isPassword = Boolean.valueOf(value);
		} catch (Throwable e) {
			// noop
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		// A false flag leaves the view untouched; it does not undo a password input type set
		// earlier.
		if (isPassword && buildingResult != null) {
			TextView edit = null;
			if (buildingResult.view instanceof TextView) {
				edit = (TextView) buildingResult.view;
			} else if (buildingResult.view instanceof ITextViewContainer) {
				edit = ((ITextViewContainer) buildingResult.view).getTextView();
			}
			setupInputType(edit);
		}
	}

	private void setupInputType(TextView edit) {
		if (edit == null) {
			return;
		}

		// Replaces the whole input type rather than adding to it, so any flags set earlier on this
		// view, such as multi-line, are dropped.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
