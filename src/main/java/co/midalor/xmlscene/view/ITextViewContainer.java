package co.midalor.xmlscene.view;

import android.widget.TextView;

/**
 * A view that holds a label. Text attributes set on such a view go to that label.
 */
public interface ITextViewContainer {

	TextView getTextView();
}
