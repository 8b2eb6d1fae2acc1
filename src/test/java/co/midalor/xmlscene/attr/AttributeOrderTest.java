/*
 * Checks that attributes take effect by priority, not by the order they are listed. The first test
 * checks how AttributeComparator ranks four attribute kinds. The other two build a view from a
 * single node, where the higher-ranked attribute decides the result. node builds one standalone
 * scene node whose attributes come from the attribute factory in listing order, and each test
 * builds it as a root with no parent.
 */
package co.midalor.xmlscene.attr;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.xmlscene.TestAssetsContext;
import co.midalor.xmlscene.attr.impl.PAutoresizingMaskAttribute;
import co.midalor.xmlscene.attr.impl.PLayoutAttribute;
import co.midalor.xmlscene.attr.impl.PTextAttribute;
import co.midalor.xmlscene.attr.impl.PXmlFileAttribute;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttributeOrderTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		XMLSceneUtils.scaleMode = XMLSceneUtils.ScaleMode.FIXED;
		// The static scale settings are shared with other tests, so they are set before each one.
		XMLSceneUtils.fixedScaleHeight = 320;
	}

	/** A scene node with the given attributes, in this order, as the parser makes it. */
	private static XMLSceneViewBuilder node(String viewName, String... nameValues) {
		XMLSceneViewBuilder builder = new XMLSceneViewBuilder().setViewName(viewName);
		builder.setAssetsContext(new TestAssetsContext());
		// nameValues alternates names and values; an odd count runs past the end of the array.
		for (int i = 0; i < nameValues.length; i += 2) {
			builder.addAttribute(XMLSceneAttributeFactory.getInstance().create(nameValues[i], nameValues[i + 1]));
		}
		return builder;
	}

	@Test
	public void highestPriorityFirst() {
		// The variable names give the expected rank of each attribute class, from lowest to
		// highest.
		IXMLSceneAttribute low = new PAutoresizingMaskAttribute();
		IXMLSceneAttribute medium = new PTextAttribute();
		IXMLSceneAttribute high = new PLayoutAttribute();
		IXMLSceneAttribute urgent = new PXmlFileAttribute();
		List<IXMLSceneAttribute> attributes = new ArrayList<IXMLSceneAttribute>(Arrays.asList(low, medium, urgent, high));
		// The comparator orders ascending, so its reverse puts the highest priority first.
		Collections.sort(attributes, Collections.reverseOrder(new AttributeComparator()));
		assertEquals(Arrays.asList(urgent, high, medium, low), attributes);
	}

	@Test
	public void selectedImageWinsOverThePlainImageWhenSelected() {
		BuildingResult result = node("button", "image", "icon.png", "image_selected", "icon_on.png").build(context, null, null);
		// Index 0 of getCompoundDrawables is the left drawable, which holds both images as states.
		Drawable left = ((TextView) result.view).getCompoundDrawables()[0];

		// In the selected state the selected image shows (red at its first pixel); with no state,
		// the plain image shows (green).
		left.setState(new int[] { android.R.attr.state_selected });
		assertEquals(Color.RED, ((BitmapDrawable) left.getCurrent()).getBitmap().getPixel(0, 0));
		left.setState(new int[0]);
		assertEquals(Color.GREEN, ((BitmapDrawable) left.getCurrent()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void autoresizingMaskComesAfterTheSize() {
		// a root with a mask fills its parent, whatever size comes before it
		BuildingResult result = node("view", "autoresizingMask", "width", "size", "{-2,-2}").build(context, null, null);
		// The mask is listed before the size here, so the MATCH_PARENT result shows the mask is
		// applied after the size.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, result.view.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, result.view.getLayoutParams().height);
	}
}
