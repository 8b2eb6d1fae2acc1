/*
 * Resolves a CSS font-family list into a Typeface and sets it on TextViews. setupValue stores the
 * raw list and clears the cached Typeface. The first applyTo then tries each listed family against
 * CSSEngine's assets context and falls back to the default typeface. The result is cached in type,
 * so later calls reuse it; clone and override copy both the string and the cached Typeface.
 */
package com.valrabex.cssengine.attribute;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.CSSAssetsContext;
import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSFontFamily implements ICSSAttribute, ICSSInheritableAttribute {

    public static final String COMMA_STR = ",";
    public static final String BLANK_STR = "";
    public static final String QUOTE_STR = "\"";

    private String fontString;
    /**
     * Cached Typeface; null means it is not resolved yet or no family is set. It is shared by
     * reference with clones and override targets.
     */
    Typeface type;

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            Typeface typeface = tv.getTypeface();
            // The view's current typeface is passed so its style, such as bold or italic, carries
            // over to the resolved font.
            tv.setTypeface(getType(view.getContext(), typeface));
        }
    }

    private Typeface getType(Context context, Typeface prevTypeface) {
        if (type != null)
            return type;
        // 0 equals Typeface.NORMAL, used when the view has no typeface.
        int style = 0;
        if (prevTypeface != null) {
            style = prevTypeface.getStyle();
        }
        // The style only counts on this first resolution; a cached type is returned as is, even
        // for a view with a different style.
        setupTypeField(context, style);
        return type;
    }

    private void setupTypeField(Context context, int style) {
        // A null or empty family list leaves type null, so setTypeface receives null.
        if (TextUtils.isEmpty(fontString)) {
            type = null;
            return;
        }
        CSSAssetsContext assetsContext = CSSEngine.assetsContext();
        for (String tryFamily : fontString.split(COMMA_STR)) {
            // Double quotes are removed and the name is lowercased without trimming: "Foo", Bar
            // tries "foo" and then " bar".
            tryFamily = tryFamily.replace(QUOTE_STR, BLANK_STR).toLowerCase();
            if (assetsContext != null) {
                type = assetsContext.getFont(context, tryFamily, style);
            }
            if (type != null) {
                return;
            }
            Log.e("font", "no font for " + tryFamily);
        }
        // Reached only when no listed family resolved to a font.
        type = Typeface.create(Typeface.DEFAULT, style);
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    @Override
    public void setupValue(String val) {
        this.fontString = val;
        type = null;
    }

    @Override
    public String getValue() {
        // Empty until applyTo has resolved a typeface.
        if (type == null) {
            return BLANK_STR;
        }
        return type.toString();
    }

    @Override
    public ICSSAttribute clone() {
        CSSFontFamily out = new CSSFontFamily();
        out.type = type;
        out.fontString = fontString;
        return out;
    }

    @Override
    public void override(ICSSAttribute to) {
        // The target must be a CSSFontFamily; any other type throws ClassCastException.
        CSSFontFamily t = (CSSFontFamily) to;
        t.type = type;
        t.fontString = fontString;
    }
}
