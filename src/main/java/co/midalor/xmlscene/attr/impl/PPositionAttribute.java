/*
 * Maps a position keyword to the layout placement of a built view, depending on the kind of layout
 * params the view already has. setupValue accepts left, right, top or bottom exactly as the enum
 * names, and falls back to left for empty or unknown text. apply sets gravity on LinearLayout
 * params or adds a parent-alignment rule on PCustomLayout params, then requests a new layout and a
 * redraw.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PPositionAttribute implements IXMLSceneAttribute {

	private Position position;

	enum Position {
		left, right, top, bottom
	}

	public void setupValue(String value) {
		if (TextUtils.isEmpty(value)) {
			position = Position.left;
		} else {
			try {
				// Position.valueOf is case-sensitive, so values such as "Left" or "TOP" also fall
				// back to left.
				position = Position.valueOf(value);
			} catch (IllegalArgumentException e) {
				position = Position.left;
			}
		}
	}

	public void apply(BuildingResult buildingResult) {
		if (buildingResult == null || buildingResult.view == null)
			return;
		ViewGroup.LayoutParams layoutParams = buildingResult.view.getLayoutParams();

		// Views without layout params are skipped. Params of any other kind pass through unchanged
		// but still trigger the relayout below.
		if (layoutParams == null) {
			return;
		}

		if (layoutParams instanceof LinearLayout.LayoutParams) {
			applyPosition((LinearLayout.LayoutParams) layoutParams);
		} else if (layoutParams instanceof PCustomLayout.LayoutParams) {
			applyPosition((PCustomLayout.LayoutParams) layoutParams);
		}

		buildingResult.view.requestLayout();
		buildingResult.view.invalidate();
		
	}

	private void applyPosition(PCustomLayout.LayoutParams layoutParams) {
		int position;

		switch (this.position) {
		case left:
			position = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		case right:
			position = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case top:
			position = RelativeLayout.ALIGN_PARENT_TOP;
			break;
		case bottom:
			position = RelativeLayout.ALIGN_PARENT_BOTTOM;
			break;
		default:
			return;
		}

		layoutParams.addRule(position);
	}

	private void applyPosition(LinearLayout.LayoutParams params) {
		int gravity;

		switch (this.position) {
		case left:
			gravity = Gravity.LEFT;
			break;
		case right:
			gravity = Gravity.RIGHT;
			break;
		case top:
			gravity = Gravity.TOP;
			break;
		case bottom:
			gravity = Gravity.BOTTOM;
			break;
		default:
			return;
		}

		// This gravity places the child inside its LinearLayout parent and replaces any earlier
		// value.
		params.gravity = gravity;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
