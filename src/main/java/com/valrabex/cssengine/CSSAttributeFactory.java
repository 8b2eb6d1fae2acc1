/*
 * Maps each supported CSS property name to a prototype attribute object and hands out copies of
 * those prototypes. CSSParser calls createAttribute with a name it has stripped of whitespace,
 * then fills the returned object from the value text; a null result makes the parser drop that
 * declaration. The map is static and filled once when the class loads, so every lookup reads the
 * same prototypes.
 */
package com.valrabex.cssengine;

import android.text.TextUtils;
import android.util.Log;

import com.valrabex.cssengine.attribute.CSSBackground;
import com.valrabex.cssengine.attribute.CSSBackgroundPosition;
import com.valrabex.cssengine.attribute.CSSBackgroundRepeat;
import com.valrabex.cssengine.attribute.CSSBackgroundSize;
import com.valrabex.cssengine.attribute.CSSBottom;
import com.valrabex.cssengine.attribute.CSSDimension;
import com.valrabex.cssengine.attribute.CSSDisplayAttribute;
import com.valrabex.cssengine.attribute.CSSFontFamily;
import com.valrabex.cssengine.attribute.CSSFontSize;
import com.valrabex.cssengine.attribute.CSSFontStyle;
import com.valrabex.cssengine.attribute.CSSHeight;
import com.valrabex.cssengine.attribute.CSSLeft;
import com.valrabex.cssengine.attribute.CSSLineHeight;
import com.valrabex.cssengine.attribute.CSSMarginAttribute;
import com.valrabex.cssengine.attribute.CSSPaddingAttribute;
import com.valrabex.cssengine.attribute.CSSPosition;
import com.valrabex.cssengine.attribute.CSSRight;
import com.valrabex.cssengine.attribute.CSSTextAlign;
import com.valrabex.cssengine.attribute.CSSTop;
import com.valrabex.cssengine.attribute.CSSVisibilityAttribute;
import com.valrabex.cssengine.attribute.CSSWidth;
import com.valrabex.cssengine.attribute.CssColor;

import java.util.HashMap;

public class CSSAttributeFactory {

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass. It holds 33 entries,
     * more than the 30 given as initial capacity, so the table grows while it is filled; the
     * number only sizes the table and sets no limit. Several names share one attribute class:
     * font-weight and font-style both get a CSSFontStyle, and background, background-color and
     * background-image each get a CSSBackground.
     */
    private static final HashMap<String, ICSSAttribute> attributesMap = new HashMap<String, ICSSAttribute>(30) {

        {
            put(CSSAttributeNames.COLOR_ATTRIBUTE_NAME, new CssColor());
            put(CSSAttributeNames.DIMENSION_ATTRIBUTE_NAME, new CSSDimension());
            put(CSSAttributeNames.FONT_SIZE_ATTRIBUTE_NAME, new CSSFontSize());
            put(CSSAttributeNames.FONT_FAMILY_ATTRIBUTE_NAME, new CSSFontFamily());
            put(CSSAttributeNames.FONT_WEIGHT_ATTRIBUTE_NAME, new CSSFontStyle());
            put(CSSAttributeNames.FONT_STYLE_ATTRIBUTE_NAME, new CSSFontStyle());
            put(CSSAttributeNames.POSITION_ATTRIBUTE_NAME, new CSSPosition());
            put(CSSAttributeNames.WIDTH_ATTRIBUTE_NAME, new CSSWidth());
            put(CSSAttributeNames.HEIGHT_ATTRIBUTE_NAME, new CSSHeight());
            put(CSSAttributeNames.LEFT_ATTRIBUTE_NAME, new CSSLeft());
            put(CSSAttributeNames.TOP_ATTRIBUTE_NAME, new CSSTop());
            put(CSSAttributeNames.RIGHT_ATTRIBUTE_NAME, new CSSRight());
            put(CSSAttributeNames.BOTTOM_ATTRIBUTE_NAME, new CSSBottom());
            put(CSSAttributeNames.TEXT_ALIGN_ATTRIBUTE_NAME, new CSSTextAlign());
            put(CSSAttributeNames.LINE_HEIGHT_ATTRIBUTE_NAME, new CSSLineHeight());
            put(CSSAttributeNames.BACKGROUND_ATTRIBUTE_NAME, new CSSBackground());
            put(CSSAttributeNames.BACKGROUND_COLOR_ATTRIBUTE_NAME, new CSSBackground());
            put(CSSAttributeNames.BACKGROUND_IMAGE_ATTRIBUTE_NAME, new CSSBackground());
            put(CSSAttributeNames.BACKGROUND_POSITION_ATTRIBUTE_NAME, new CSSBackgroundPosition());
            put(CSSAttributeNames.BACKGROUND_SIZE_ATTRIBUTE_NAME, new CSSBackgroundSize());
            put(CSSAttributeNames.BACKGROUND_REPEAT_ATTRIBUTE_NAME, new CSSBackgroundRepeat());
            put(CSSAttributeNames.MARGIN_ATTRIBUTE_NAME, new CSSMarginAttribute());
            // The side names differ from the shorthand only by the side passed to the constructor,
            // so all five margin names yield CSSMarginAttribute objects and all five padding names
            // yield CSSPaddingAttribute objects.
            put(CSSAttributeNames.MARGIN_LEFT_ATTRIBUTE_NAME, new CSSMarginAttribute(CSSMarginAttribute.MarginType.Left));
            put(CSSAttributeNames.MARGIN_TOP_ATTRIBUTE_NAME, new CSSMarginAttribute(CSSMarginAttribute.MarginType.Top));
            put(CSSAttributeNames.MARGIN_RIGHT_ATTRIBUTE_NAME, new CSSMarginAttribute(CSSMarginAttribute.MarginType.Right));
            put(CSSAttributeNames.MARGIN_BOTTOM_ATTRIBUTE_NAME, new CSSMarginAttribute(CSSMarginAttribute.MarginType.Bottom));
            put(CSSAttributeNames.PADDING_ATTRIBUTE_NAME, new CSSPaddingAttribute());
            put(CSSAttributeNames.PADDING_LEFT_ATTRIBUTE_NAME, new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Left));
            put(CSSAttributeNames.PADDING_TOP_ATTRIBUTE_NAME, new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Top));
            put(CSSAttributeNames.PADDING_RIGHT_ATTRIBUTE_NAME, new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Right));
            put(CSSAttributeNames.PADDING_BOTTOM_ATTRIBUTE_NAME, new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Bottom));
            put(CSSAttributeNames.DISPLAY_ATTRIBUTE_NAME, new CSSDisplayAttribute());
            put(CSSAttributeNames.VISIBILITY_ATTRIBUTE_NAME, new CSSVisibilityAttribute());
        }

    };

    /**
     * Gets the attribute implementation based on the supplied attributeName.
     * @param attributeName The name of the attribute (using CSSAttributeNames.* String constants)
     * @return The attribute implementation to be used.
     */
    public static final ICSSAttribute createAttribute(String attributeName ) {

        // TextUtils.isEmpty is true for both null and "", so neither reaches the map.
        if(TextUtils.isEmpty(attributeName)) {
            return null;
        }

        // The lookup is exact and case-sensitive, so "Color" finds nothing; for "margin-left" it
        // finds the prototype built with MarginType.Left.
        ICSSAttribute result = attributesMap.get(attributeName);

        if(result != null) {
            // Hands back the result of clone() on the prototype rather than the map entry itself,
            // because the parser calls setupValue on what it receives and one prototype serves
            // every declaration of that name.
            return result.clone();
        } else {
            // An unknown name is logged at error level with the name as the whole message, and
            // null tells the caller to skip it.
            Log.e(CSSAttributeFactory.class.getSimpleName(), attributeName);
            return null;
        }
    }

}
