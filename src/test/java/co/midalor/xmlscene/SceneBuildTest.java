/*
 * Builds scene XML files from the test resources into Android views and checks, one tag family per
 * test, the views, attributes and adapters that come out. Each build goes through a new
 * LayoutFactory with the shared TestAssetsContext. setUp first resets the static scale settings of
 * XMLSceneUtils, which every build reads. The view helper looks a view up by its scene id and
 * insists on exactly one match. The layout helper measures and lays out at an exact size, which
 * the tests need before reading positions or sizes that depend on the parent.
 */
package co.midalor.xmlscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicGroupAdapter;
import co.midalor.xmlscene.ui.view.PProgressBar;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scenes parsed by XMLSceneParseHandler and built by LayoutFactory, one family of tags each. The
 * screen is 320x470 px at density 1 and the scene scale 320, so one scene unit is one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneBuildTest {

	/**
	 * One assets context serves all tests; scene and image names resolve under /xmlscene/ on the
	 * class path.
	 */
	private final IAssetsContext assets = new TestAssetsContext();
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// These settings are static and outlive a test, so each test sets them again before
		// building.
		XMLSceneUtils.scaleMode = XMLSceneUtils.ScaleMode.FIXED;
		XMLSceneUtils.fixedScaleHeight = 320;
		XMLSceneUtils.textScaleHeight = 1f;
	}

	private BuildingResult build(String scene) {
		return new LayoutFactory().createLayout(context, scene, assets);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(BuildingResult result, String id) {
		Collection<BuildingResult> found = result.findResultsById(id);
		assertEquals(id, 1, found.size());
		return (T) found.iterator().next().view;
	}

	private static void layout(View view, int width, int height) {
		// EXACTLY specs force the view to the given size whatever it asks for; laying it out at
		// the origin then fixes the child positions.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void labelsAndButtonsTakeTheirTextAttributes() {
		BuildingResult scene = build("text.xml");

		TextView title = view(scene, "title");
		assertEquals("Hello", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(20f, title.getTextSize(), 0.01f);
		assertEquals(Gravity.CENTER, title.getGravity());
		// Underlining shows as a paint flag bit rather than as a span.
		assertTrue((title.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		// the default scene font
		assertEquals(14f, ((TextView) view(scene, "plain")).getTextSize(), 0.01f);

		Button go = view(scene, "go");
		assertEquals("Go", go.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable.
		assertEquals(4, go.getCompoundDrawables()[0].getIntrinsicWidth());

		CharSequence html = ((TextView) view(scene, "html")).getText();
		assertEquals("Bold text", html.toString());
		// One StyleSpan, and plain text without tags, mean the markup was rendered as styling
		// rather than shown literally.
		assertEquals(1, ((Spanned) html).getSpans(0, html.length(), StyleSpan.class).length);

		View bar = view(scene, "bar");
		// The bar's title is found by the constant title-label id inside the bar, not by a scene
		// id.
		TextView barTitle = (TextView) XMLSceneUtils.findXMLViewById(bar, XMLSceneGlobalConstants.NAVIGATION_ITEM_TITLE_LABEL_ID);
		assertEquals("Hello", barTitle.getText().toString());
		RelativeLayout.LayoutParams back = (RelativeLayout.LayoutParams) ((View) view(scene, "back")).getLayoutParams();
		// A rule set on RelativeLayout params is stored as a nonzero value, so nonzero means the
		// rule is present.
		assertTrue(back.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
		assertTrue(back.getRules()[RelativeLayout.CENTER_VERTICAL] != 0);
		assertEquals(XMLSceneGlobalConstants.BAR_BUTTON_ITEM_MARGIN, back.leftMargin);
	}

	@Test
	public void imagesSpinnersAndNinePatchBorderImages() {
		BuildingResult scene = build("images.xml");

		ImageView icon = view(scene, "icon");
		// getCurrent reaches the drawable actually shown when the image comes wrapped in a
		// container such as a state list; for a plain drawable it returns the drawable itself.
		assertEquals(4, icon.getDrawable().getCurrent().getIntrinsicWidth());
		assertEquals(View.INVISIBLE, icon.getVisibility());

		PProgressBar spin = view(scene, "spin");
		AnimationDrawable frames = (AnimationDrawable) spin.getIndeterminateDrawable();
		assertEquals(2, frames.getNumberOfFrames());
		// Two frames of 500 ms each make up the 1000 ms animation duration.
		assertEquals(1000f, spin.getAnimationDuration(), 0f);
		assertEquals(500, frames.getDuration(0));

		// the 6x6 border image has a 2 px red frame around blue; with edge insets of 2 the frame
		// keeps its width when the background is drawn at 20x20
		Drawable border = ((View) view(scene, "frame")).getBackground();
		assertTrue(border instanceof NinePatchDrawable);
		// The background is drawn into a real bitmap, which relies on the native graphics mode set
		// on the class.
		Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		border.setBounds(0, 0, 20, 20);
		border.draw(new Canvas(drawn));
		// At 20 px the frame keeps its 2 px, so rows and columns 0–1 and 18–19 are red and 2–17
		// are stretched blue. (1,1) and (18,18) sit in the frame; (3,3) and (16,10) sit inside it.
		assertEquals(Color.RED, drawn.getPixel(1, 1));
		assertEquals(Color.BLUE, drawn.getPixel(3, 3));
		assertEquals(Color.BLUE, drawn.getPixel(16, 10));
		assertEquals(Color.RED, drawn.getPixel(18, 18));
	}

	@Test
	public void textFields() {
		BuildingResult scene = build("fields.xml");

		TextView mail = view(scene, "mail");
		assertEquals("Hello", mail.getHint().toString());
		// Only the variation bits are compared, since the input type also holds class bits.
		assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				mail.getInputType() & InputType.TYPE_MASK_VARIATION);
		assertTrue(mail.getBackground() instanceof GradientDrawable);

		TextView pass = view(scene, "pass");
		// The whole value is compared here, so no flag beyond the text class and the password
		// variation may be set.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
		assertNull(pass.getBackground());

		TextView pin = view(scene, "pin");
		// Only the class bits are compared.
		assertEquals(InputType.TYPE_CLASS_NUMBER, pin.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void staticTableRowsAreItsCells() {
		AbsListView list = view(build("tables.xml"), "static");
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second row; a null convert view makes the adapter build it fresh.
		View row = list.getAdapter().getView(1, null, list);
		TextView label = (TextView) XMLSceneUtils.findXMLViewById(row, XMLSceneGlobalConstants.TABLE_VIEW_CELL_LABEL_ID);
		assertEquals("Two", label.getText().toString());
		assertEquals(XMLSceneGlobalConstants.TABLE_VIEW_CELL_DEFAULT_HEIGHT, row.getLayoutParams().height);
	}

	@Test
	public void dynamicTableRowsComeFromTheItemsProvider() {
		AbsListView list = view(build("tables.xml"), "dynamic");
		PListViewDynamicAdapter adapter = (PListViewDynamicAdapter) list.getAdapter();
		// The provider supplies the count, ids and view types; the row layouts themselves come
		// from the scene.
		adapter.setItemsInfoProvider(new PListViewDynamicAdapter.IListItemsInfoProvider() {
			public int getItemsCount() {
				return 3;
			}

			public long getItemId(int position) {
				return position;
			}

			public int getItemViewType(int position) {
				// Even positions get type 0 and odd ones type 1.
				return position % 2;
			}

			public boolean isEnabled(int position) {
				return true;
			}

			public boolean hasStableIds() {
				return false;
			}
		});

		assertEquals(3, adapter.getCount());
		// The adapter maps a scene cell id to its view type, and "fancy" is type 1. So position 2
		// (2 % 2 = 0) builds the "plain" cell and position 1 builds "fancy".
		assertEquals(1, adapter.getItemViewType("fancy"));
		assertEquals("plain", XMLSceneUtils.getId(adapter.getView(2, null, list)));
		View fancy = adapter.getView(1, null, list);
		assertEquals("fancy", XMLSceneUtils.getId(fancy));
		assertEquals("Fancy", ((TextView) XMLSceneUtils.findXMLViewById(fancy, "inner")).getText().toString());
	}

	@Test
	public void dynamicGroupTableHasHeadersBeforeItems() {
		AbsListView list = view(build("tables.xml"), "grouped");
		PListViewDynamicGroupAdapter adapter = (PListViewDynamicGroupAdapter) list.getAdapter();
		// The provider has no group count, so the number of groups comes from the scene; group g
		// holds g + 1 items.
		adapter.setItemsGroupInfoProvider(new PListViewDynamicGroupAdapter.IListItemsGroupInfoProvider() {
			public int getItemsCount(int group) {
				return group + 1;
			}

			public long getItemId(int group, int position) {
				return position;
			}

			public int getItemViewType(int group, int position) {
				return 0;
			}

			public boolean isEnabled(int group, int position) {
				return true;
			}

			public boolean hasStableIds() {
				return false;
			}

			public void onNewViewCreated(int group, int position, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent) {
			}

			public void onBindView(int group, int position, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder) {
			}

			public void onNewHeaderCreated(int group, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent) {
			}

			public void onBindHeaderView(int group, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder) {
			}
		});

		// group 0: header, 1 item; group 1: header, 2 items
		assertEquals(5, adapter.getCount());
		// Positions run header 0, item 1, header 2, items 3 and 4. The header at 2 has type 1 and
		// the item at 3 has type 2, so headers and items get distinct types even though the
		// provider gives every item type 0.
		assertEquals(1, adapter.getItemViewType(2));
		assertEquals(2, adapter.getItemViewType(3));
		View header = adapter.getView(2, null, list);
		TextView label = (TextView) XMLSceneUtils.findXMLViewById(header, XMLSceneGlobalConstants.TABLE_VIEW_CELL_LABEL_ID);
		// The header at position 2 belongs to the second group and shows that group's label from
		// the scene.
		assertEquals("Second", label.getText().toString());
		// Position 4 is the second item of group 1, built from the cell with id "item".
		assertEquals("item", XMLSceneUtils.getId(adapter.getView(4, null, list)));
	}

	@Test
	public void scrollViewContentAndLayoutStrategies() {
		BuildingResult scene = build("layouts.xml");

		ScrollView scroll = view(scene, "scroll");
		// At one pixel per unit, the scroll view's width equals the full 320 px screen width.
		assertEquals(320, scroll.getLayoutParams().width);
		View content = XMLSceneUtils.findXMLViewById(scroll, XMLSceneGlobalConstants.PEGASUS_SCROLL_VIEW_CONTENT_ID);
		// The scroll view's only child must be the content view found by its constant id.
		assertSame(content, scroll.getChildAt(0));
		View b = view(scene, "b");
		// Scene children of the scroll view are placed into that content view, not directly into
		// the scroll view.
		assertSame(content, b.getParent());
		// Layout must run before getTop reports anything but 0.
		layout(scroll, 320, 200);
		// "vertical 10": b under a (30 high) with a gap of 10
		assertEquals(40, b.getTop());

		LinearLayout row = view(scene, "row");
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
		assertEquals(5, ((ViewGroup.MarginLayoutParams) ((View) view(scene, "y")).getLayoutParams()).leftMargin);
	}

	@Test
	public void autoresizingMaskFollowsTheParentsWidth() {
		BuildingResult scene = build("layouts.xml");
		View stretchy = view(scene, "stretchy");
		// Before layout, the width is the 100 px the view was built with.
		assertEquals(100, stretchy.getLayoutParams().width);

		// the parent, built 200 wide, is laid out 300 wide: the flexible width grows by 100
		layout((View) view(scene, "box"), 300, 100);
		// Worked: 100 + (300 − 200) = 200 px, while the left margin of 20 stays unchanged.
		assertEquals(200, stretchy.getLayoutParams().width);
		assertEquals(20, ((ViewGroup.MarginLayoutParams) stretchy.getLayoutParams()).leftMargin);
	}

	@Test
	public void xmlFileAddsOrMergesAnotherScene() {
		BuildingResult scene = build("layouts.xml");

		// another root name: that scene becomes a child
		View part = view(scene, "part");
		assertSame(view(scene, "host"), part.getParent());

		// the same root name: its attributes and children join the element's own, which win
		View merged = view(scene, "merged");
		assertEquals(Color.BLUE, ((ColorDrawable) merged.getBackground()).getColor());
		assertSame(merged, ((View) view(scene, "boxlabel")).getParent());
		assertTrue(scene.findResultsById("ignored").isEmpty());
	}

	@Test
	public void unknownTagIsLeftOutWithItsChildren() {
		BuildingResult scene = build("layouts.xml");
		// findResultsById searches the whole result, so an empty answer means nothing inside the
		// unknown element was built either.
		assertTrue(scene.findResultsById("lost").isEmpty());
		// The root keeps exactly five direct children, none of them for the unknown element.
		assertEquals(5, ((ViewGroup) scene.view).getChildCount());
	}

	/**
	 * The factory is given this class rather than an instance, so every builder it makes registers
	 * the "widgetAction" tap action in its constructor.
	 */
	public static class TapWidget extends AbsPWidgetBuilder {
		/**
		 * The counter is static so the test can read it without a reference to the instance the
		 * factory made. Because it outlives a test, the test resets it before clicking.
		 */
		static int taps;

		public TapWidget() {
			addOnTapListener("widgetAction", new View.OnClickListener() {
				public void onClick(View v) {
					taps++;
				}
			});
		}
	}

	@Test
	public void onTapActionsComeFromTheWidgetOrTheListenerProvider() {
		// Registration on the singleton factory must happen before the scene using the tag is
		// built, and it stays in place for later tests.
		XMLSceneViewFactory.getInstance().addBuilder("tap-widget", TapWidget.class);
		final int[] sceneTaps = { 0 };
		final View.OnClickListener sceneAction = new View.OnClickListener() {
			public void onClick(View v) {
				sceneTaps[0]++;
			}
		};
		// This gets a view builder rather than a finished view, so the tap-listener provider can
		// be set on the root before build.
		XMLSceneViewBuilder sceneBuilder = new LayoutFactory().createViewBuilder(context, "tap.xml", assets);
		IXMLSceneConcreteViewBuilder root = sceneBuilder.createConcreteViewBuilder(context, null, null);
		root.setOnTapListenerProvider(new IOnTapListenerProvider() {
			public View.OnClickListener getListenerByName(String actionName) {
				// Any other action name gets null.
				return "sceneAction".equals(actionName) ? sceneAction : null;
			}
		});
		BuildingResult scene = root.build(context);

		TapWidget.taps = 0;
		// the widget's view is its child's view
		XMLSceneUtils.findXMLViewById(scene.view, "inWidget").performClick();
		// Clicking inside the widget runs the action the widget registered, not one from the
		// provider.
		assertEquals(1, TapWidget.taps);
		((View) view(scene, "outside")).performClick();
		// The action of the outside element is found by name through the provider.
		assertEquals(1, sceneTaps[0]);
	}
}
