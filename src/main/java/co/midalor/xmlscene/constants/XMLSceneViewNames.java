/*
 * View names recognised in scene layouts. The first four are taken from Android class simple
 * names, so they read "View", "ScrollView", "HorizontalScrollView" and "FrameLayout". The rest are
 * fixed strings with mixed case and hyphens.
 */
package co.midalor.xmlscene.constants;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Names of the views understood in scene layouts. Some of them match the
 * simple names of real Android views.
 * 
 */
public interface XMLSceneViewNames {
	String ANDROID_VIEW = View.class.getSimpleName();
	String ANDROID_SCROLL_VIEW = ScrollView.class.getSimpleName();
	String ANDROID_HORIZONTAL_SCROLL_VIEW = HorizontalScrollView.class.getSimpleName();
	String ANDROID_FRAME_LAYOUT = FrameLayout.class.getSimpleName();
	String SCENE = "scene";
	/**
	 * This differs from ANDROID_SCROLL_VIEW only by case, so an exact comparison treats them as
	 * separate names.
	 */
	String SCROLL_VIEW = "scrollview";
	String PEGASUS_VIEW = "view";
	String LINEAR_LAYOUT = "linearLayout";
	String GRID = "grid";
	String LABEL = "label";
	String IMAGE_VIEW = "imageview";
	String RELATIVE_LAYOUT = "RelativeLayout";
	String TEXT_FIELD = "textfield";
	String BUTTON = "button";
	String NAVIGATION_ITEM = "navigationitem";
	String NAVIGATION_ITEM_TITLE = "navigationitemtitle";
	String BAR_BUTTON_ITEM = "barbuttonitem";
	String TABLE_VIEW = "tableview";
	String TABLE_VIEW_CELL = "tableviewcell";
    String TABLE_VIEW_HEADER = "tableviewheader";
	String PAGE_CONTROL = "pagecontrol";
    String ICON_PAGER_INDICATOR = "iconPagerIndicator";
    String DIRECTIONAL_VIEW_PAGER = "DirectionalViewPager";
    /**
     * These two names use hyphens, unlike the rest.
     */
    String SPINNER_VIEW = "spinner-view";
    String BORDER_VIEW = "border-view";
    String HTML_LABEL = "htmllabel";
}
