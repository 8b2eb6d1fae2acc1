/*
 * Attribute names as written in scene XML, gathered as string constants so parsers and builders
 * share one spelling. Most are camelCase. A few constant names differ from their string values, so
 * the value, not the constant name, is what must appear in the XML.
 */
package co.midalor.xmlscene.constants;

/**
 * Constants of understandable Pegasus view attributes names
 */
public interface XMLSceneAttributeNames {

	String FRAME = "frame";
	String SIZE = "size";
	String LAYOUT = "layout";
	String TEXT = "text";
	String ID = "id";
	String IMAGE = "image";
	/**
	 * Unlike the others, this value uses an underscore.
	 */
	String IMAGE_SELECTED = "image_selected";
	String TEXT_ALIGNMENT = "textAlignment";
	String TEXT_DECORATION = "textDecoration";
	String PLACEHOLDER = "placeholder";
	String BORDER_STYLE = "borderStyle";
	String SECURE_TEXT_ENTRY = "secureTextEntry";

	String TITLE = "title";
	String ON_TAP = "onTap";
	/**
	 * This is the value parsed by PViewPositionAttribute as a pair of margins.
	 */
	String POSITION = "position";
	String BACKGROUND_IMAGE = "backgroundImage";
	
	String SEPARATOR_STYLE = "separatorStyle";
	String VIEW_TYPE = "viewType";
	/**
	 * The attribute is spelled "cells" in XML, not after the constant name.
	 */
	String LIST_VIEW_CONTENT_TYPE = "cells";
	String NUMBER_OF_LINES = "numberOfLines";	
	String INDICATOR_DIAMETER = "indicatorDiameter";
	String ON_IMAGE = "onImage";
	String INDICATOR_SPACE = "indicatorSpace";
	String OFF_IMAGE = "offImage";
	String SHOWS_HORIZONTAL_SCROLL_INDICATOR = "showsHorizontalScrollIndicator";
	String SHOWS_VERTICAL_SCROLL_INDICATOR = "showsVerticalScrollIndicator";
	String PAGING_ENABLED = "pagingEnabled";
	/**
	 * This names the attribute whose value PXmlFileAttribute loads as an external layout file.
	 */
	String XML_FILE = "xmlFile";
	String FONT = "font";
    String TEXT_COLOR = "textColor";
    /**
     * The text shadow attributes are spelled without a "text" prefix in XML.
     */
    String TEXT_SHADOW_COLOR = "shadowColor";
    String TEXT_SHADOW_OFFSET = "shadowOffset";
    String AUTORESIZING_MASK = "autoresizingMask";
    String KEYBOARD_TYPE = "keyboardType";
    String AUTOCAPITALIZATION_TYPE = "autocapitalizationType";
    String TITLE_EDGE_INSETS = "titleEdgeInsets";
    String VIEW_CONTROLLER_INSETS = "viewControllerInsets";
    String BACKGROUND_COLOR = "backgroundColor";
    String PADDING = "padding";
    String ORIGIN = "origin";
    String ANIMATION_DURATION = "animationDuration";
    String BORDER_IMAGE = "borderImage";
    String EDGE_INSETS = "edgeInsets";
    String LINE_BREAK_MODE = "lineBreakMode";
    String IMPLEMENTER = "implementer";
    String HIDDEN = "hidden";
}
