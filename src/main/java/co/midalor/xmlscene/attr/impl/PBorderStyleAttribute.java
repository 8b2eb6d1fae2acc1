/*
 * Matches the value to one of four styles in setupValue, and in apply gives the built view a new
 * background drawable from that style. Each style but None builds a GradientDrawable frame through
 * createFrame, with sizes in dp converted to pixels for the view's display. Nothing happens before
 * the view exists, since the builder-level hooks are empty.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * Border of a text field, by the iOS text field border styles: "none" removes the background,
 * "line" draws a thin dark frame, "bezel" a thicker gray frame and "roundedRect" a white field with
 * a light frame and rounded corners. Names match ignoring case; an unknown name changes nothing.
 */
public class PBorderStyleAttribute implements IXMLSceneAttribute {

    /**
     * Each constant overrides createBackground, so adding a style means adding a constant with its
     * name and its frame.
     */
    private enum Style {
        None("none") {
            @Override
            protected Drawable createBackground(Context context) {
                // A null background goes to AttrUtil.setViewBackground, which is how None clears
                // the view's background.
                return null;
            }
        },
        Line("line") {
            @Override
            protected Drawable createBackground(Context context) {
                // Transparent fill with square corners: only the 1 dp frame is drawn and whatever
                // lies behind the view shows through.
                return createFrame(context, 1, Color.DKGRAY, 0, Color.TRANSPARENT);
            }
        },
        Bezel("bezel") {
            @Override
            protected Drawable createBackground(Context context) {
                return createFrame(context, 2, Color.GRAY, 0, Color.WHITE);
            }
        },
        RoundedRect("roundedRect") {
            @Override
            protected Drawable createBackground(Context context) {
                // The only style with rounded corners, 6 dp.
                return createFrame(context, 1, Color.LTGRAY, 6, Color.WHITE);
            }
        };

        private final String styleName;

        Style(String styleName) {
            this.styleName = styleName;
        }

        protected abstract Drawable createBackground(Context context);
    }

    private Style style;

    @Override
    public void setupValue(String value) {
        // Cleared first, so a later value that is empty or unknown drops an earlier style and
        // apply does nothing.
        style = null;
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (Style item : Style.values()) {
            // Case is ignored: "ROUNDEDRECT" and "roundedrect" both give RoundedRect.
            if (item.styleName.equalsIgnoreCase(value)) {
                style = item;
                return;
            }
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (style == null || buildingResult == null || buildingResult.view == null) {
            return;
        }
        // A new drawable is made on each apply, so two views never share one drawable, and the
        // view's own context gives the density for the dp sizes.
        AttrUtil.setViewBackground(buildingResult.view, style.createBackground(buildingResult.view.getContext()));
    }

    /**
     * Stroke width and corner radius are in dp.
     */
    private static Drawable createFrame(Context context, float strokeDp, int strokeColor, float radiusDp, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(toPixels(context, strokeDp), strokeColor);
        // A radius of 0 keeps the corners square.
        drawable.setCornerRadius(toPixels(context, radiusDp));
        return drawable;
    }

    private static int toPixels(Context context, float dp) {
        // The cast truncates: 1 dp at density 1.5 gives 1.5, so 1 px; 2 dp at density 1.5 gives 3
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }
}
