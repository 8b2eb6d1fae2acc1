package co.midalor.xmlscene.view.impl;

import android.widget.Button;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.view.BuildingResult;

/**
 * "barbuttonitem": a button of the navigation bar, centered vertically, kept BAR_BUTTON_ITEM_MARGIN
 * from its neighbours on both sides unless it has margins of its own.
 */
public class PBarButtonItemBuilder extends PButtonBuilder {

	@Override
	public void applyAttributes(BuildingResult<Button> buildingResult) {
		super.applyAttributes(buildingResult);
		Button button = buildingResult.view;
		int margin = (int) new PSizeDimension(PDimension.DimensionType.WIDTH, XMLSceneGlobalConstants.BAR_BUTTON_ITEM_MARGIN)
				.getDipValue(button.getContext());
		PCustomLayout.LayoutParams params = PCustomLayout.obtainLayoutParams(button);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if (params.leftMargin == 0) {
			params.leftMargin = margin;
		}
		if (params.rightMargin == 0) {
			params.rightMargin = margin;
		}
	}
}
