/*
 * Turns the label's text, already set by the inherited label attributes, into HTML spans and lets
 * its links respond to taps.
 */
package co.midalor.xmlscene.view.impl;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import co.midalor.xmlscene.view.BuildingResult;

/**
 * "htmllabel": a label whose text is HTML; its links can be tapped.
 */
public class PHtmlLabelBuilder extends PLabelViewBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public void applyAttributes(BuildingResult<TextView> buildingResult) {
		super.applyAttributes(buildingResult);
		TextView textView = buildingResult.view;
		// Must run after super.applyAttributes, which sets the text that this line reparses.
		textView.setText(Html.fromHtml(textView.getText().toString()));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
