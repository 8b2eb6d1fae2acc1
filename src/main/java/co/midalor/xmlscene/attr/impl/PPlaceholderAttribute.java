/*
 * Sets hint text on a built TextView, or on the TextView held by an ITextViewContainer. setupValue
 * keeps the raw text. The builder-level apply caches the builder's assets context, and the
 * BuildingResult apply then resolves the hint through that context when one is present, or uses
 * the raw text as is. Results holding any other kind of view are ignored.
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

public class PPlaceholderAttribute implements IXMLSceneAttribute  {
	private IAssetsContext aContext;
	private String hint;
	
	@Override
	public void setupValue(String value) {
		this.hint = value;
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult != null) {
            TextView edit = null;
            if (buildingResult.view instanceof TextView) {
                edit = (TextView) buildingResult.view;
            } else if (buildingResult.view instanceof ITextViewContainer) {
                edit = ((ITextViewContainer) buildingResult.view).getTextView();
            }
            setupHint(edit);
		}
	}
    
    private void setupHint(TextView edit) {
        if (edit == null) {
            return ;
        }
        
        // Order matters: aContext is set only by the builder-level apply, so if that has not run
        // first, the raw string is used as the hint.
        if (aContext == null) {
            edit.setHint(hint);
        } else {
            edit.setHint(aContext.getString(edit.getContext(), hint));
        }
    }

	@Override
	public void apply(Context context,
			XMLSceneViewBuilder pegasusViewBuilder) {
		if (pegasusViewBuilder != null) {
			aContext = pegasusViewBuilder.getAssetsContext();
		}
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {
		
	}
}
