package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.ITextViewContainer;

/**
 * A relative layout that holds a label of its own (table view cells and headers, navigation items),
 * so the text attributes of the element go to that label. The label carries the given scene id.
 */
class PLabeledLayout extends PRelativeLayoutCompatible implements ITextViewContainer {

	private final TextView label;

	PLabeledLayout(Context context, String labelId, RelativeLayout.LayoutParams labelParams) {
		super(context);
		label = new TextView(context);
		XMLSceneUtils.setIdToView(label, labelId);
		addView(label, labelParams);
	}

	@Override
	public TextView getTextView() {
		return label;
	}
}
