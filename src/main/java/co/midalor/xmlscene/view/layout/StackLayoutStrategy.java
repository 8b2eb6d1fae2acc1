package co.midalor.xmlscene.view.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.midalor.ui.ResourceIdGenerator;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;

/**
 * Puts the children one after the other, in their order, with a gap between neighbours. A
 * LinearLayout takes the orientation; in a RelativeLayout each child gets a BELOW or RIGHT_OF rule
 * on the one before it. The gap is added to the child's top or left margin.
 */
class StackLayoutStrategy implements ILayoutStrategy {

	private final int orientation;
	private final float spacing;

	StackLayoutStrategy(int orientation, float spacing) {
		this.orientation = orientation;
		this.spacing = spacing;
	}

	@Override
	public void arrange(ViewGroup layout) {
		boolean vertical = orientation == LinearLayout.VERTICAL;
		PSizeDimension gapDimension = new PSizeDimension(vertical ? PDimension.DimensionType.HEIGHT
				: PDimension.DimensionType.WIDTH, spacing);
		int gap = (int) gapDimension.getDipValue(layout.getContext());

		if (layout instanceof LinearLayout) {
			((LinearLayout) layout).setOrientation(orientation);
		}

		View previous = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (previous != null) {
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
					if (vertical) {
						margins.topMargin += gap;
					} else {
						margins.leftMargin += gap;
					}
				}
				if (params instanceof RelativeLayout.LayoutParams) {
					((RelativeLayout.LayoutParams) params).addRule(vertical ? RelativeLayout.BELOW : RelativeLayout.RIGHT_OF,
							getAnchorId(previous));
				}
			}
			previous = child;
		}
		layout.requestLayout();
	}

	/**
	 * A RelativeLayout rule needs a positive view id; a view without one gets a generated id.
	 */
	private static int getAnchorId(View view) {
		if (view.getId() <= 0) {
			view.setId(ResourceIdGenerator.getNextAvailableId(view.getContext()));
		}
		return view.getId();
	}
}
