/*
 * Reads a "position" value as a pair in braces, parses its two parts as a width-based left margin
 * and a height-based top margin, and turns them into pixel margins on a built view. setupValue
 * must run first to fill the two fields, and apply(BuildingResult) then uses them. The other two
 * callbacks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

/**
 * The attribute 'position' of the view
 * 
 */
public class PViewPositionAttribute implements IXMLSceneAttribute {
	/**
	 * Left margin parsed from the first half of the pair; it stays null if the value is not a
	 * pair, and then no margin is set.
	 */
	private PDimension marginLeft;
	private PDimension marginTop;

	@Override
	public void setupValue(String value) {
		// If the value cannot be parsed as a pair, both margins keep their previous values.
		Pair<String, String> pair = AttrUtil.parseStringPairInBraces(value);
		if (pair != null) {
			marginLeft = AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, pair.first);
			marginTop = AttrUtil.parseDimension(PDimension.DimensionType.HEIGHT, pair.second);
		}
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

		// Does nothing
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {

		// Does nothing
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult == null || buildingResult.view == null) {
			return;
		}

		// The view always gets a fresh PCustomLayout.LayoutParams, even when no margins are set
		// later. Existing margins carry over through the MarginLayoutParams copy, and a view with
		// no params gets WRAP_CONTENT for both sides.
		ViewGroup.LayoutParams originalParams = buildingResult.view.getLayoutParams();
		ViewGroup.MarginLayoutParams params;
		if (originalParams instanceof ViewGroup.MarginLayoutParams) {
			params = new PCustomLayout.LayoutParams((ViewGroup.MarginLayoutParams) originalParams);
		} else if (originalParams == null) {
			params = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params = new PCustomLayout.LayoutParams(originalParams);
		}
		buildingResult.view.setLayoutParams(params);

		// The parent builder's size is what getValue receives. It stays 0 when there is no builder
		// or no parent.
		float width = 0;
		float height = 0;

		if (buildingResult.builder != null) {
			IXMLSceneConcreteViewBuilder parentBuilder = buildingResult.builder.getParentBuilder();
			if (parentBuilder != null) {
				width = parentBuilder.getWidth().value;
				height = parentBuilder.getHeight().value;
			}
		}

		// This check comes after setLayoutParams, so a view with unparsed margins still has its
		// params replaced.
		if (marginLeft == null || marginTop == null) {
			return;
		}

		DisplayMetrics metrics = buildingResult.view.getContext().getResources().getDisplayMetrics();

		if (XMLSceneUtils.scaleMode == XMLSceneUtils.ScaleMode.DIPS) {
			// In DIPS mode the value is multiplied by the screen density and truncated. For
			// example, 15 at density 2.0 gives 30 px.
			params.leftMargin = Float.valueOf(marginLeft.getValue(width) * metrics.density).intValue();
			params.topMargin = Float.valueOf(marginTop.getValue(height) * metrics.density).intValue();
		} else {
			// Otherwise the value is scaled by the shorter screen side divided by
			// fixedScaleHeight. For example, at 1080x1920 with fixedScaleHeight 320, a margin of
			// 10 becomes 10 * 3.375 = 33.75, truncated to 33.
			if (metrics.heightPixels > metrics.widthPixels) {
				params.leftMargin = (int) (marginLeft.getValue(width)
						* ((float)metrics.widthPixels / XMLSceneUtils.fixedScaleHeight));
				params.topMargin = (int) (marginTop.getValue(height)
						* ((float)metrics.widthPixels / XMLSceneUtils.fixedScaleHeight));
			} else {
				params.leftMargin = (int) (marginLeft.getValue(width)
						* ((float)metrics.heightPixels / XMLSceneUtils.fixedScaleHeight));
				params.topMargin = (int) (marginTop.getValue(height)
						* ((float)metrics.heightPixels / XMLSceneUtils.fixedScaleHeight));
			}
		}
	}
}
