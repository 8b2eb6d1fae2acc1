package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout the scene containers are built on. Its children carry PCustomLayout.LayoutParams,
 * which the size, position and autoresize attributes fill in.
 */
public class PCustomLayout extends RelativeLayout {

	public PCustomLayout(Context context) {
		super(context);
	}

	public PCustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PCustomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children added with other params get PCustomLayout params, keeping size and margins.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The view's PCustomLayout params: its own when it has them, else new ones made from its params
	 * (or wrap content) and set on it.
	 */
	static LayoutParams obtainLayoutParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof LayoutParams) {
			return (LayoutParams) params;
		}
		LayoutParams out;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			out = new LayoutParams((ViewGroup.MarginLayoutParams) params);
		} else if (params != null) {
			out = new LayoutParams(params);
		} else {
			out = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		view.setLayoutParams(out);
		return out;
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}
	}
}
