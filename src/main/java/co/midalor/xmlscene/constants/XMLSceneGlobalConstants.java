package co.midalor.xmlscene.constants;

import android.view.ViewGroup.LayoutParams;

import co.midalor.ui.ResourceIdGenerator;

/**
 * Different global constants
 * 
 */
public class XMLSceneGlobalConstants {
	/**
	 * Formats two values as a braced pair. With MATCH_PARENT = -1 and WRAP_CONTENT = -2, the sizes
	 * below become "{-1,44}" and "{-1,-2}".
	 */
	public static final String SIZE_FIRMAT = "{%s,%s}";
	public static final int NAVIGATION_ITEM_HEIGHT = 44;
	public static final int TABLE_VIEW_CELL_DEFAULT_HEIGHT = 44;
	public static final float TABLE_VIEW_CELL_DEFAULT_MARGIN = 10;
	public static final String TABLE_VIEW_CELL_LABEL_ID = "table_view_cell_label_id";
	public static final String TABLE_VIEW_CELL_DEFAULT_SIZE = String.format(SIZE_FIRMAT, LayoutParams.MATCH_PARENT,
			TABLE_VIEW_CELL_DEFAULT_HEIGHT);
	public static final String NAVIGATION_ITEM_PEGASUS_SIZE = String.format(SIZE_FIRMAT, LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	public static final int BAR_BUTTON_ITEM_MARGIN = 5;
	/**
	 * The id of the scroll view content.
	 */
	public static final String PEGASUS_SCROLL_VIEW_CONTENT_ID = "scroll_view_content";
	public static final String LAYOUT_SOURCE_FILE_ARGUMENTS_TAG = "layout_source_file_arguments_tag";
	/**
	 * Represents the tag that can be used for bundle keys to transfer and
	 * receive the assets context.
	 * 
	 * @see co.midalor.xmlscene.IAssetsContext
	 */
	public static final String ASSETS_CONTEXT_ARGUMENTS_TAG = "assets_context_arguments_tag";
	/**
	 * Represents the tag that can be used for bundle keys to transfer and
	 * receive the OnTapListenerProvider objects.
	 */
	public static final String ON_TAP_LISTENER_PROVIDER_ARGUMENTS_TAG = "on_tap_listener_provider_arguments_tag";
    public static final int VIEW_BUILDER_CREATING_LOADER_ID = 1;
    // Tag key under which the XML scene view id is stored
    public static final int XML_SCENE_VIEW_ID_TAG_KEY = ResourceIdGenerator.getNextAvailableId(null);
    public static final float PEGASUS_DEFAULT_FONT_SIZE = 14;
    public static final float PEGASUS_SPINNER_VIEW_DEFAULT_ANIMATION_DURATION = 2000;
    /**
     * Taken from the same generator as XML_SCENE_VIEW_ID_TAG_KEY, during class initialization.
     */
    public static final int LIST_ITEM_VIEW_HOLDER_TAG_KEY = ResourceIdGenerator.getNextAvailableId(null);
    public static final String NAVIGATION_ITEM_TITLE_LABEL_ID = "navigation_item_title_label";

}
