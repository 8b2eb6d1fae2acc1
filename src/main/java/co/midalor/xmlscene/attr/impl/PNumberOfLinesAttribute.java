/*
 * Parses a line-count value and applies it to a TextView produced by the scene builder. setupValue
 * stores a non-negative integer, or null for anything else. The BuildingResult overload of apply
 * then reads it: a count above one caps the lines and adds the multi-line input flag, zero removes
 * the cap, and one forces single-line mode. The other two interface callbacks do nothing here.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PNumberOfLinesAttribute implements IXMLSceneAttribute {
	public static final String DEFAULT = "1";
	private Integer lines;

	public void setupValue(String value) {
		try {
			// Negative numbers and unparseable text both leave lines null, so apply does nothing:
			// "3" stores 3, while "-2" or "abc" store null.
			lines = Integer.parseInt(value);
			if (this.lines < 0) {
				// error value
				this.lines = null;
			}
		} catch (NumberFormatException e) {
			lines = null;
		}
	}

	public void apply(BuildingResult buildingResult) {
		if (lines == null) {
			return;
		}

		if (buildingResult != null && buildingResult.view instanceof TextView) {
			TextView tv = (TextView) buildingResult.view;
			if (this.lines > 1) {
				tv.setMaxLines(this.lines);
				// The flags are ORed onto the existing input type, so any flags set earlier on the
				// view are kept.
				tv.setInputType(tv.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else if (this.lines == 0) {
				// 0 means no line limit
				tv.setMaxLines(Integer.MAX_VALUE);
				tv.setInputType(tv.getInputType() | InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else if (this.lines == 1) {
				tv.setSingleLine();
			}
		}
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}

}
