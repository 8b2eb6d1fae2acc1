/*
 * Sets a stored string on a TextView, or on the TextView of an ITextViewContainer, and optionally
 * resolves that string through an IAssetsContext first. apply(Context, XMLSceneViewBuilder)
 * captures the assets context. If that call has not run with a non-null builder before
 * apply(BuildingResult), the raw value is shown as it is.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextAttribute implements IXMLSceneAttribute {

    /**
     * Holds the raw attribute value exactly as received, untrimmed and possibly null or empty.
     */
    private String text;
    private IAssetsContext assetsContext;

    @Override
    public void setupValue(String value) {
        text = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null)
            return;
        TextView textView = null;
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        setupText(textView);
    }

    private void setupText(TextView textView) {
        if (textView == null)
            return;
        // Without an assets context the value is shown literally; otherwise
        // assetsContext.getString maps it, using the text view's own context.
        if (assetsContext == null) {
            textView.setText(text);
        } else {
            textView.setText(assetsContext.getString(textView.getContext(), text));
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
        // A null builder keeps any assets context captured by an earlier call.
        if (pegasusViewBuilder != null) {
            assetsContext = pegasusViewBuilder.getAssetsContext();
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
