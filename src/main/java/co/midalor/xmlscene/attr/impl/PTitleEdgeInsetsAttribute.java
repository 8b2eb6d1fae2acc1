/*
 * Parses up to four comma-separated numbers in braces and applies them as TextView padding
 * converted from dp to pixels. Edges that are missing or not numeric become 0. The padding is
 * applied only when the built view is itself a TextView.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTitleEdgeInsetsAttribute implements IXMLSceneAttribute {

    /**
     * All four edges are stored in dp and converted to pixels only in apply.
     */
    private float left = 0;
    private float bottom = 0;
    private float top = 0;
    private float right = 0;

    public static final String EDGES_SEPARATOR = ",";

    @Override
    public void setupValue(String value) {
        // Resetting first means an edge missing from this value becomes 0 rather than keeping an
        // earlier value.
        left = right = top = bottom = 0;

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Only the first "{" is removed and everything from the last "}" onward is cut. For
        // example, "{4, 8}" becomes "4, 8", which gives top 4 and left 8 while bottom and right
        // stay 0, and items after the fourth are ignored.
        value = value.replaceFirst("\\{", "");
        int lastCloseBracePosition = value.lastIndexOf("}");
        if (lastCloseBracePosition >= 0) {
            value = value.substring(0, lastCloseBracePosition);
        }

        // edges are given as {top, left, bottom, right}
        String[] edges = value.split(EDGES_SEPARATOR);

        if (edges.length > 0) {
            top = getEdgeValue(edges[0]);
        }

        if (edges.length > 1) {
            left = getEdgeValue(edges[1]);
        }

        if (edges.length > 2) {
            bottom = getEdgeValue(edges[2]);
        }

        if (edges.length > 3) {
            right = getEdgeValue(edges[3]);
        }
    }

    /**
     * Trimming handles spaces after commas, and text that is not a number yields 0 instead of
     * throwing.
     */
    private Float getEdgeValue(String edge) {
        try {
            return Float.valueOf(edge.trim());
        } catch (NumberFormatException e) {
            return Float.valueOf(0);
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null)
            return;
        // Unlike the other text attributes, an ITextViewContainer is not searched here, so only a
        // direct TextView gets padding.
        if (!(buildingResult.view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) buildingResult.view;
        Context context = textView.getContext();
        int left = getDipValue(context, this.left);
        int bottom = getDipValue(context, this.bottom);
        int right = getDipValue(context, this.right);
        int top = getDipValue(context, this.top);
        // setPadding takes left, top, right, bottom, which is a different order from the parsed
        // top, left, bottom, right.
        textView.setPadding(left, top, right, bottom);
    }

    private int getDipValue(Context context, float dipValue) {
        // applyDimension multiplies dp by the display density and the cast truncates, so at
        // density 1.5, 8 dp gives 12 px and 3 dp gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
