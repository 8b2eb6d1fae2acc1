package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.TextView;

import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.util.XMLSceneUtils;

/**
 * "label": a TextView in the scene's default font (system, 14, scaled like every scene font) unless
 * it has a font of its own. In NOPADDING text view mode it leaves out the font padding.
 */
public class PLabelViewBuilder extends AViewBuilder<TextView> {

	public PLabelViewBuilder() {
		addDefaultAttribute(new PFontAttribute(), PFontAttribute.DEFAULT_FONT);
	}

	@Override
	protected TextView createNewView(Context context) {
		TextView textView = new TextView(context);
		if (XMLSceneUtils.textViewMode == XMLSceneUtils.TextViewMode.NOPADDING) {
			textView.setIncludeFontPadding(false);
		}
		return textView;
	}
}
