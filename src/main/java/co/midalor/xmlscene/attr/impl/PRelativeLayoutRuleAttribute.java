/*
 * Adds a relative-layout rule to a built view's PCustomLayout params; the rule is given as a verb
 * number and an optional view id name. setupValue splits the value on single spaces. apply makes
 * sure the view carries PCustomLayout params, adds the verb alone or with the id resolved from the
 * app's resources, and requests a relayout.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PRelativeLayoutRuleAttribute implements IXMLSceneAttribute {

	private Integer verb;
	private String viewId;

	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			String[] arr = value.split(" ");

			// The verb is read only when the first token is all digits: "12 header" gives verb 12
			// and viewId "header", while "-1" or "abc" leaves verb null, and apply then does
			// nothing.
			if (arr.length > 0 && TextUtils.isDigitsOnly(arr[0])) {
				verb = Integer.valueOf(arr[0]);

			}

			if (arr.length > 1) {
				viewId = arr[1];
			}
		}
	}

	public void apply(BuildingResult buildingResult) {
		if (verb == null || buildingResult == null || buildingResult.view == null) {
			return;
		}

		View view = buildingResult.view;

		PCustomLayout.LayoutParams layoutParams = getViewLayoutParams(view);

		if (layoutParams != null) {
			if (TextUtils.isEmpty(viewId)) {
				layoutParams.addRule(verb);
			} else {
				int id = view.getContext().getResources().getIdentifier(viewId, "id", view.getContext().getPackageName());
				layoutParams.addRule(verb, id);
			}
			view.requestLayout();
			view.postInvalidate();
		}
	}

	/**
	 * Reuses existing PCustomLayout params. Otherwise it wraps the current params, or wrap_content
	 * sizes when there are none, in new PCustomLayout params and sets them on the view so the
	 * added rule takes effect.
	 */
	private PCustomLayout.LayoutParams getViewLayoutParams(View view) {
		PCustomLayout.LayoutParams layoutParams;
		ViewGroup.LayoutParams origin = view.getLayoutParams();

		if (origin instanceof PCustomLayout.LayoutParams) {
			layoutParams = (PCustomLayout.LayoutParams) origin;
		} else {
			if (origin == null) {
				layoutParams = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				layoutParams = new PCustomLayout.LayoutParams(origin);
			}

			view.setLayoutParams(layoutParams);
		}
		return layoutParams;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}
}
