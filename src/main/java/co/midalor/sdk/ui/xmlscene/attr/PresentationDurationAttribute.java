/*
 * Scene attribute that parses a float duration and gives it, multiplied by 1000, to a welcome-back
 * toast widget builder before the view is built.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PresentationDurationAttribute implements IXMLSceneAttribute {

	public static final String ATTRIBUTE_NAME = "presentationDuration";
	
	public static final float DEFAULT_DURATION = 2.0f;

	private float duration = DEFAULT_DURATION;

	@Override
	public void setupValue(String value) {
		// Empty or unparsable text falls back to DEFAULT_DURATION, so "abc" gives 2.0 and "1.5"
		// gives 1.5.
		if (TextUtils.isEmpty(value)) {
			this.duration = DEFAULT_DURATION;
		} else {
			try {
				this.duration = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				this.duration = DEFAULT_DURATION;
			}
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder builder) {
	}

	@Override
	public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder parentBuilder, IXMLSceneConcreteViewBuilder builder) {
		// The cast to long truncates: 1.5 gives 1500 and 0.0004 gives 0. Negative values pass
		// through.
		if (builder instanceof WelcomeBackToastWidget) {
			((WelcomeBackToastWidget) builder).setPresentationDuration((long) (duration * 1000.0f));
		}
	}

}
