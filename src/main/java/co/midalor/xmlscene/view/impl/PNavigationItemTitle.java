package co.midalor.xmlscene.view.impl;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.midalor.xmlscene.view.BuildingResult;

/**
 * "navigationitemtitle": a title of its own for the navigation bar, one line of centered text in
 * the middle of the bar.
 */
public class PNavigationItemTitle extends PLabelViewBuilder {

	@Override
	public void applyAttributes(BuildingResult<TextView> buildingResult) {
		TextView textView = buildingResult.view;
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		super.applyAttributes(buildingResult);
		PCustomLayout.obtainLayoutParams(textView).addRule(RelativeLayout.CENTER_IN_PARENT);
	}
}
