/*
 * Maps the keywords "underline" and "line-through" to a Paint flag and ORs that flag onto the
 * paint flags of the TextView found in the built view. setupValue selects the decoration and
 * apply(BuildingResult) adds it, while the other two callbacks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextDecorationAttribute implements IXMLSceneAttribute {

    /**
     * Null means no decoration, and apply then leaves the view untouched.
     */
    private Decoration decoration = null;

    @Override
    public void setupValue(String value) {
        // Empty or null input keeps the decoration from any earlier call.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Decoration[] decorations = Decoration.values();
        // Matching ignores case, and because the names differ, at most one constant matches. An
        // unknown value such as "overline" leaves the decoration unchanged.
        for (Decoration dec : decorations) {
            if (dec.DECORATION_NAME.equalsIgnoreCase(value)) {
                decoration = dec;
            }
        }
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
        // Both a parsed decoration and a text target are required, and if either is missing
        // nothing happens.
        if (decoration != null && textView != null) {
            decoration.applyDecoration(textView);
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

    /**
     * Each constant ORs its flag onto the existing paint flags instead of replacing them. Other
     * flags survive, applying the same decoration twice changes nothing, and no keyword clears a
     * decoration.
     */
    public enum Decoration {
        Underline("underline") {
            @Override
            protected void applyDecoration(TextView textView) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        },
        LineThrough("line-through") {
            @Override
            protected void applyDecoration(TextView textView) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        public final String DECORATION_NAME;

        Decoration(String decorationName) {
            this.DECORATION_NAME = decorationName;
        }

        abstract protected void applyDecoration(TextView textView);
    }
}
