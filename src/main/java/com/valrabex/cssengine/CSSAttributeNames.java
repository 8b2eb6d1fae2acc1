/*
 * Holds the property names, spelled exactly as they must appear in a style sheet, that
 * CSSAttributeFactory uses as map keys; any other name is logged and skipped during parsing.
 */
package com.valrabex.cssengine;

/**
 * This is simply a collection of string constants used by the CSSAttributeFactory for attribute mapping.
 */
public interface CSSAttributeNames {

    /**
     * Every value is lower case and is matched without case folding, after the parser has removed
     * all whitespace from the declared name.
     */
    public static final String COLOR_ATTRIBUTE_NAME = "color";

    /**
     * Mapped by the factory to CSSDimension.
     */
    public static final String DIMENSION_ATTRIBUTE_NAME = "dimension";

    /**
     * The shorthand, color and image names all map to CSSBackground, whose values a style block
     * merges into one background; position, size and repeat map to their own classes.
     */
    public static final String BACKGROUND_ATTRIBUTE_NAME = "background";
    public static final String BACKGROUND_COLOR_ATTRIBUTE_NAME = "background-color";
    public static final String BACKGROUND_IMAGE_ATTRIBUTE_NAME = "background-image";
    public static final String BACKGROUND_POSITION_ATTRIBUTE_NAME = "background-position";
    public static final String BACKGROUND_SIZE_ATTRIBUTE_NAME = "background-size";
    public static final String BACKGROUND_REPEAT_ATTRIBUTE_NAME = "background-repeat";

    public static final String FONT_SIZE_ATTRIBUTE_NAME = "font-size";
    public static final String FONT_FAMILY_ATTRIBUTE_NAME = "font-family";
    /**
     * Both font-weight and font-style map to CSSFontStyle, so within one block the later of the
     * two replaces the earlier.
     */
    public static final String FONT_WEIGHT_ATTRIBUTE_NAME = "font-weight";
    public static final String FONT_STYLE_ATTRIBUTE_NAME = "font-style";

    public static final String POSITION_ATTRIBUTE_NAME = "position";
    public static final String WIDTH_ATTRIBUTE_NAME = "width";
    public static final String HEIGHT_ATTRIBUTE_NAME = "height";
    public static final String LEFT_ATTRIBUTE_NAME = "left";
    public static final String RIGHT_ATTRIBUTE_NAME = "right";
    public static final String TOP_ATTRIBUTE_NAME = "top";
    public static final String BOTTOM_ATTRIBUTE_NAME = "bottom";
    public static final String TEXT_ALIGN_ATTRIBUTE_NAME = "text-align";
    public static final String LINE_HEIGHT_ATTRIBUTE_NAME = "line-height";

    /**
     * Each side name maps to the same class as its shorthand, with that side set.
     */
    public static final String MARGIN_ATTRIBUTE_NAME = "margin";
    public static final String MARGIN_LEFT_ATTRIBUTE_NAME = "margin-left";
    public static final String MARGIN_TOP_ATTRIBUTE_NAME = "margin-top";
    public static final String MARGIN_RIGHT_ATTRIBUTE_NAME = "margin-right";
    public static final String MARGIN_BOTTOM_ATTRIBUTE_NAME = "margin-bottom";

    public static final String PADDING_ATTRIBUTE_NAME = "padding";
    public static final String PADDING_LEFT_ATTRIBUTE_NAME = "padding-left";
    public static final String PADDING_TOP_ATTRIBUTE_NAME = "padding-top";
    public static final String PADDING_RIGHT_ATTRIBUTE_NAME = "padding-right";
    public static final String PADDING_BOTTOM_ATTRIBUTE_NAME = "padding-bottom";

    public static final String DISPLAY_ATTRIBUTE_NAME = "display";
    public static final String VISIBILITY_ATTRIBUTE_NAME = "visibility";
}
