/*
 * Parses a comma-separated padding list and applies it to a built view in density-independent
 * pixels. setupValue resets all four sides to zero, strips braces via AttrUtil, splits on commas
 * and fills the sides in the order top, left, bottom, right. apply converts each side to pixels
 * and passes them to setPadding in Android's left, top, right, bottom order.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PPaddingAttribute implements IXMLSceneAttribute {

	private static final String PADDING_VALUE_SEPARATOR = ",";

	protected float paddingTop;
	protected float paddingLeft;
	protected float paddingBottom;
	protected float paddingRight;

	public void setupValue(String value) {
		paddingBottom = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingLeft = 0;

		if (TextUtils.isEmpty(value)) {
			return;
		}
		value = AttrUtil.removeBraces(value);
		// Missing trailing entries stay zero: "8,4" sets top to 8 and left to 4, and leaves bottom
		// and right at 0.
		String[] arr = value.split(PADDING_VALUE_SEPARATOR);

		if (arr.length > 0) {
			paddingTop = getValue(arr[0]);
		}

		if (arr.length > 1) {
			paddingLeft = getValue(arr[1]);
		}

		if (arr.length > 2) {
			paddingBottom = getValue(arr[2]);
		}

		if (arr.length > 3) {
			paddingRight = getValue(arr[3]);
		}
	}

	public void apply(BuildingResult buildingResult) {
		if(buildingResult != null && buildingResult.view != null) {
			View v = buildingResult.view;
			Context ctx = v.getContext();
			
			v.setPadding(getDipPadding(ctx, paddingLeft),
					getDipPadding(ctx, paddingTop),
					getDipPadding(ctx, paddingRight),
					getDipPadding(ctx, paddingBottom)
			);
		}
	}

	/**
	 * Any entry that is not a float, such as the empty piece in "8,,4", counts as 0.
	 */
	protected float getValue(String strValue) {
		float value;
		try {
			value = Float.valueOf(strValue);
		} catch (NumberFormatException e) {
			value = 0;
		}

		return value;
	}
	
	/**
	 * Converts dp to pixels with the view's display metrics, and the int cast truncates: 1.5 dp at
	 * density 1.0 gives 1 px.
	 */
	private int getDipPadding(Context ctx, float paddingValue) {
		return (int)TypedValue.
				applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					paddingValue,
					ctx.getResources().getDisplayMetrics());
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
