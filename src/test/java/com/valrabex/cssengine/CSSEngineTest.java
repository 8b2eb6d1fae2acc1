/*
 * Tests the CSS engine end to end: parsing style text into qualifiers, matching rules to views,
 * and the view properties that result. Each view is tagged with a string of selectors, such as a
 * type, a .class and an #id separated by spaces, and the rules are matched against that string.
 * applyToView styles one view and applyToHierarchy styles a tree. setUp installs a stub assets
 * context and fixed scale settings in the engine's static state, and tearDown restores them
 * because they outlive a test.
 */
package com.valrabex.cssengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.cssengine.attribute.CSSBackground;
import com.valrabex.cssengine.attribute.CSSFontSize;
import com.valrabex.cssengine.attribute.CssColor;
import com.valrabex.cssengine.drawable.CSSBitmapDrawable;
import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSSelector;
import com.valrabex.cssengine.style.Qualifier;
import com.valrabex.cssengine.style.States;
import com.valrabex.cssengine.view.CSSLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSSEngineTest {

    private Context ctx;
    /** The context in use before this test (the SDK's, when it was set up earlier in this JVM). */
    private CSSAssetsContext previousContext;
    /**
     * A new engine is made for each test, so rules loaded in one test never reach another.
     */
    private CSSEngine engine;
    /** What the test assets context serves: css by path, one bitmap, one font family. */
    private final List<String> fontRequests = new ArrayList<>();
    /**
     * This is null until a test sets it. getCss reads it at call time, so setting it after setUp
     * is enough.
     */
    private Collection<Qualifier> servedCss;
    /**
     * The bitmap is later compared by identity, which proves the engine uses exactly what the
     * assets context returns.
     */
    private final Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        engine = new CSSEngine();
        // Robolectric's screen is 320 px wide: a fixed scale height of 160 doubles px values.
        CSSEngine.scaleMode = CSSEngine.ScaleMode.FIXED;
        CSSEngine.fixedScaleHeight = 160;
        CSSEngine.textScaleHeight = 1f;
        // Reads the private assetsContext field of the engine's current assets holder through
        // reflection, so tearDown can put back exactly that context.
        previousContext = ReflectionHelpers.getField(CSSEngine.assetsContext(), "assetsContext");
        CSSEngine.setAssetsContext(new CSSAssetsContext() {
            @Override
            public Collection<Qualifier> getCss(Context c, String path) {
                return "more.css".equals(path) ? servedCss : null;
            }

            @Override
            public Bitmap getImage(Context c, String path) {
                return "img/dot.png".equals(path) ? image : null;
            }

            @Override
            public Typeface getFont(Context c, String font, int style) {
                // Each requested family is recorded in order, whether or not it is served.
                fontRequests.add(font);
                // Only "mono" yields a typeface; every other family gets null.
                return "mono".equals(font) ? Typeface.create(Typeface.MONOSPACE, style) : null;
            }
        });
    }

    @After
    public void tearDown() {
        // the engine's settings are static: the assets context back to the one found, the rest to defaults
        CSSEngine.setAssetsContext(previousContext);
        CSSEngine.fixedScaleHeight = 0;
        CSSEngine.textScaleHeight = 0.64f;
    }

    private <T extends View> T tagged(T view, String tag) {
        // Sets the selector string and returns the same view, so a view can be created and tagged
        // in one expression.
        view.setTag(tag);
        return view;
    }

    @Test
    public void parsesSelectorsStatesAndDeclarations() {
        Collection<Qualifier> rules = CSSParser.parseText("/* sheet */\nTextView, .title {\n  color: red; /* note */\n"
                + "  font-size: 20px;\n}\n#ok:active { background-color: #00ff00; }\n#ok { background: #ff0000; }\n");
        assertEquals(3, rules.size());
        // Once added to the engine, rules are found by selector. The grouped selector is found
        // under each of its names, and both #ok rules sit under one qualifier with a block per
        // state.
        engine.addQualifiers(rules);

        Qualifier ok = engine.getQualifier(new CSSQualifierIdentifier("ok", CSSSelector.ID));
        assertEquals(Color.GREEN, ((CSSBackground) ok.getStyleBlock(States.Active.stateName)
                .getAttributeByClass(CSSBackground.class)).getColor().intValue());
        assertEquals(Color.RED, ((CSSBackground) ok.getStyleBlock(States.Default.stateName)
                .getAttributeByClass(CSSBackground.class)).getColor().intValue());
        Qualifier title = engine.getQualifier(new CSSQualifierIdentifier("title", CSSSelector.CLASS));
        // Colours are stored as the string of their ARGB int, so red is compared as
        // String.valueOf(Color.RED).
        assertEquals(String.valueOf(Color.RED), title.getStyleBlock(States.Default.stateName)
                .getAttributeValueByAttributeClass(CssColor.class));
        // The stored font size is the raw 20, before any scaling.
        assertEquals(String.valueOf(20f), engine.getQualifier(new CSSQualifierIdentifier("TextView", CSSSelector.TYPE))
                .getStyleBlock(States.Default.stateName)
                .getAttributeValueByAttributeClass(CSSFontSize.class));
    }

    @Test
    public void typeClassAndIdRulesCascadeAndInherit() {
        engine.loadText("Panel { color: #123456; }\nLabel { color: #0000ff; }\n.title { color: #ff0000; }\n#head { color: #00ff00; }\n");
        LinearLayout root = tagged(new LinearLayout(ctx), "Panel");
        TextView plain = new TextView(ctx);
        TextView type = tagged(new TextView(ctx), "Label");
        TextView cls = tagged(new TextView(ctx), "Label .title");
        TextView id = tagged(new TextView(ctx), "Label .title #head");
        root.addView(plain);
        root.addView(type);
        root.addView(cls);
        root.addView(id);

        // applyToHierarchy styles the root and its children, which lets the untagged child take
        // the colour set on its parent.
        engine.applyToHierarchy(root);

        // The untagged view inherits Panel's colour, with full alpha added to the six-digit value.
        assertEquals(0xff123456, plain.getCurrentTextColor());
        assertEquals(Color.BLUE, type.getCurrentTextColor());
        assertEquals(Color.RED, cls.getCurrentTextColor());
        // Id beats class and class beats type: each view adds one more selector and takes the
        // colour of its most specific one.
        assertEquals(Color.GREEN, id.getCurrentTextColor());
    }

    @Test
    public void activeStateGivesPressedBackground() {
        engine.loadText("#ok { background-color: #ff0000; }\n#ok:active { background-color: #00ff00; }\n");
        View button = tagged(new View(ctx), "Button #ok");

        engine.applyToView(button);

        Drawable bg = button.getBackground();
        // An :active rule turns the background into a state list rather than a single colour.
        assertTrue(bg instanceof StateListDrawable);
        // The active state corresponds to Android's pressed state.
        bg.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.GREEN, ((ColorDrawable) bg.getCurrent()).getColor());
        bg.setState(new int[0]);
        assertEquals(Color.RED, ((ColorDrawable) bg.getCurrent()).getColor());
    }

    @Test
    public void cssLayoutPlacesBoxesBySizeAndPosition() {
        engine.loadText("#a { width: 50%; height: 20px; }\n"
                + "#b { position: relative; left: 5px; top: 10%; width: 30px; height: 10px; }\n"
                + "#c { position: absolute; right: 0px; bottom: 10%; width: 15px; height: 15px; }\n"
                + "#d { position: absolute; left: 25%; top: 3px; height: 10px; }\n");
        CSSLayout root = new CSSLayout(ctx);
        View a = tagged(new View(ctx), "Box #a");
        View b = tagged(new View(ctx), "Box #b");
        View c = tagged(new View(ctx), "Box #c");
        View d = tagged(new View(ctx), "Box #d");
        root.addView(a);
        root.addView(b);
        root.addView(c);
        root.addView(d);

        engine.applyToHierarchy(root);
        root.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        // Views must be measured and laid out before their boxes can be read.
        root.layout(0, 0, 300, 400);

        // px are doubled (320 / 160); % of the 300 x 400 parent are not
        assertBox(a, 0, 0, 150, 40);
        // b is relative and follows a. Left 5 px doubles to 10, top is a's 40 plus 10% of 400 =
        // 80, and 30 × 10 px doubles to 60 × 20.
        assertBox(b, 10, 40 + 40, 60, 20);
        // c is absolute from the bottom-right, and 15 px doubles to 30. So left is 300 − 30 = 270
        // and top is 400 − 40 − 30 = 330.
        assertBox(c, 300 - 30, 400 - 40 - 30, 30, 30);
        // d has no width and takes the parent's full 300 even though 25% of 300 = 75 moves it
        // right. Top 3 px becomes 6 and height 10 px becomes 20.
        assertBox(d, 75, 6, 300, 20);
    }

    private static void assertBox(View v, int left, int top, int width, int height) {
        // Each assertion names its property, so a failure says which part of the box is off.
        assertEquals("left", left, v.getLeft());
        assertEquals("top", top, v.getTop());
        assertEquals("width", width, v.getWidth());
        assertEquals("height", height, v.getHeight());
    }

    @Test
    public void fontAndTextAlignment() {
        engine.loadText("Title { font-size: 20px; font-weight: bold; text-align: center; line-height: 1.5; }\n"
                + "Code { font-family: missing,mono; font-style: italic; text-align: right; line-height: 30px; }\n");
        TextView title = tagged(new TextView(ctx), "Title");
        // Gravity is set before styling, so the check below shows text-align changing only the
        // horizontal part and leaving TOP.
        title.setGravity(Gravity.TOP | Gravity.LEFT);
        TextView code = tagged(new TextView(ctx), "Code");

        engine.applyToView(title);
        engine.applyToView(code);

        // 20 px doubled by the fixed scale gives 40.
        assertEquals(40f, title.getTextSize(), 0.01f);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, title.getGravity());
        // A unitless line-height becomes the line-spacing multiplier.
        assertEquals(1.5f, title.getLineSpacingMultiplier(), 0.001f);

        assertEquals(Typeface.ITALIC, code.getTypeface().getStyle());
        assertEquals(Gravity.RIGHT, code.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // A line-height in px is doubled too, from 30 to 60, and sets the line height directly.
        assertEquals(60, code.getLineHeight());
        // the second family of the list is tried when the first is missing
        assertEquals("mono", fontRequests.get(fontRequests.size() - 1));
    }

    @Test
    public void backgroundColourAndImage() {
        // the image given to Pic alone leaves the colour that Swatch shares with it
        engine.loadText("Swatch, Pic { background-color: #336699; }\n"
                + "Pic { background-image: url(../img/dot.png); background-repeat: no-repeat; }\n");
        View swatch = tagged(new View(ctx), "Swatch");
        View pic = tagged(new View(ctx), "Pic");

        engine.applyToView(swatch);
        engine.applyToView(pic);

        assertEquals(0xff336699, ((ColorDrawable) swatch.getBackground()).getColor());
        CSSBitmapDrawable drawable = (CSSBitmapDrawable) pic.getBackground();
        // The "../" prefix is dropped before lookup, since the stub returns this bitmap only for
        // "img/dot.png".
        assertSame(image, drawable.getBitmap());
        // With no-repeat, the horizontal tile mode stays null, so the bitmap is not tiled.
        assertNull(drawable.getTileModeX());
    }

    @Test
    public void marginsAndPadding() {
        engine.loadText("Row { margin: 4px; padding: 3px; }\n.indent { margin-left: 12px; padding-top: 9px; }\n");
        LinearLayout root = new LinearLayout(ctx);
        View plain = tagged(new View(ctx), "Row");
        View indented = tagged(new View(ctx), "Row .indent");
        root.addView(plain);
        root.addView(indented);

        engine.applyToHierarchy(root);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) plain.getLayoutParams();
        // Margin and padding are asserted at their written px values, not doubled like the sizes
        // and fonts above.
        assertEquals(4, lp.leftMargin);
        assertEquals(4, lp.bottomMargin);
        assertEquals(3, plain.getPaddingTop());
        assertEquals(3, plain.getPaddingRight());
        // the class rule wins over the type rule for its side
        lp = (ViewGroup.MarginLayoutParams) indented.getLayoutParams();
        assertEquals(12, lp.leftMargin);
        assertEquals(9, indented.getPaddingTop());
    }

    @Test
    public void laterStylesheetMergesIntoSameSelector() {
        engine.loadText("Label { color: #ff0000; }\n");
        servedCss = CSSParser.parseText("Label { padding: 2px; }\n");
        // The served sheet is parsed beforehand, and loading it through the assets context adds
        // its rules to those already loaded.
        engine.loadFromAssetsContext(ctx, "more.css");
        TextView label = tagged(new TextView(ctx), "Label");

        engine.applyToView(label);

        // The colour from the first sheet survives alongside the padding from the second, so the
        // two Label rules merge rather than replace each other.
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(2, label.getPaddingLeft());
    }
}
