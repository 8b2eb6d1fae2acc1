/*
 * Maps an alignment keyword to an Android Gravity value and sets it on a target TextView. The
 * target is either the built view itself or the TextView supplied by an ITextViewContainer.
 * setupValue chooses the gravity and apply(BuildingResult) uses it, while the other two callbacks
 * do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextAligmentAttribute implements IXMLSceneAttribute {

    /**
     * Gravity 0 is Gravity.NO_GRAVITY, and it remains in effect until a known keyword is parsed.
     */
    private int gravity = 0;

    /**
     * Left and Right also centre the text vertically, while Center centres it on both axes.
     */
    public static enum Alignment {
        Center("center") {
            @Override
            protected int getGravity() {
                return Gravity.CENTER;
            }
        },
        Left("left") {
            @Override
            protected int getGravity() {
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
        },
        Right("right") {
            @Override
            protected int getGravity() {
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
        };
        public final String alignmentStrName;

        Alignment(String alignmentStrName) {
            this.alignmentStrName = alignmentStrName;
        }

        abstract protected int getGravity();
    }

    @Override
    public void setupValue(String value) {

        // Empty or null input keeps the gravity from any earlier call.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Alignment[] alignments = Alignment.values();
        // Matching ignores case, so "RIGHT" yields RIGHT | CENTER_VERTICAL, and an unknown keyword
        // leaves the gravity unchanged.
        for (Alignment alignment : alignments) {
            if (alignment.alignmentStrName.equalsIgnoreCase(value)) {
                gravity = alignment.getGravity();
            }
        }

    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null)
            return;
        TextView textView = null;
        // A plain TextView is tried first and an ITextViewContainer second, and any other view
        // leaves textView null, so nothing is set.
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        setupGravity(textView);
    }

    /**
     * A null target makes this a no-op, so a view with no text part keeps its own gravity.
     */
    private void setupGravity(TextView textView) {
        if (textView == null)
            return;
        textView.setGravity(gravity);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
