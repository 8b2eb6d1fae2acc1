/*
 * Checks how AttrUtil parses attribute strings into brace pairs, dimensions, booleans and
 * full-screen keywords, including empty and malformed input. It runs under Robolectric because the
 * pairs are android.util.Pair objects.
 */
package co.midalor.xmlscene.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import co.midalor.xmlscene.attr.dimention.PDimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttrUtilTest {

	private static void assertPair(String first, String second, Pair<String, String> pair) {
		assertEquals(first, pair.first);
		assertEquals(second, pair.second);
	}

	@Test
	public void pairsInBraces() {
		assertPair("10", "20", AttrUtil.parseStringPairInBraces("{ 10 , 20 }"));
		// a lone '@' is 100%, one before a number marks it parent-relative
		assertPair("100%", "100%", AttrUtil.parseStringPairInBraces("{@,@}"));
		assertPair("@-20", "44", AttrUtil.parseStringPairInBraces("{@-20,44}"));
		// only a comma outside inner braces splits; with more commas the last two parts win
		assertPair("{1,2}", "3", AttrUtil.parseStringPairInBraces("{{1,2},3}"));
		assertPair("2", "3", AttrUtil.parseStringPairInBraces("1,2,3"));
		// A single part makes no pair, and null or empty input yields null.
		assertNull(AttrUtil.parseStringPairInBraces("{5}"));
		assertNull(AttrUtil.parseStringPairInBraces(null));
		assertNull(AttrUtil.parseStringPairInBraces(""));
	}

	@Test
	public void bracesAreRemovedOncePerEnd() {
		// Each end loses at most one brace, and only if that end has one.
		assertEquals("1,2", AttrUtil.removeBraces("{1,2"));
		assertEquals("{1}", AttrUtil.removeBraces("{{1}}"));
		assertEquals("", AttrUtil.removeBraces("{}"));
		// Empty input gives null, while "{}" gives an empty string.
		assertNull(AttrUtil.removeBraces(""));
	}

	@Test
	public void dimensions() {
		PDimension relative = AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, " @50% ");
		assertEquals(50f, relative.value, 0f);
		assertTrue(relative.isPercent);
		assertTrue(relative.basedOnParentSize);
		// Worked: 50% of 320 is 160, and being parent-based adds the parent's 320, giving 480.
		assertEquals(160f + 320f, relative.getValue(320), 0f);

		PDimension plain = AttrUtil.parseDimension(PDimension.DimensionType.HEIGHT, "-10");
		assertEquals(-10f, plain.value, 0f);
		assertFalse(plain.isPercent || plain.basedOnParentSize);

		// A value that is not a number gives 0, whereas empty or blank input gives the default
		// constant.
		assertEquals(0f, AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, "wide").value, 0f);
		assertEquals(PDimension.DIMENSION_DEFAULT_VALUE, AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, "").value, 0f);
		assertEquals(PDimension.DIMENSION_DEFAULT_VALUE, AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, "  ").value, 0f);
	}

	@Test
	public void booleans() {
		// Only recognised false values are false. Any other text, including "0.5" and "maybe",
		// counts as true, while the numeric zero "0.0" does not.
		for (String yes : new String[] { "yes", "Yes", "TRUE", "1", "0.5", "maybe" }) {
			assertTrue(yes, AttrUtil.parseBoolean(yes));
		}
		for (String no : new String[] { "no", "false", "0", "0.0", "", null }) {
			assertFalse(no, AttrUtil.parseBoolean(no));
		}
	}

	@Test
	public void fullScreenValues() {
		assertTrue(AttrUtil.isFullScreenValue("FullScreen"));
		// "full" is not a full-screen value, while isFullValue accepts the upper-case "FULL".
		assertFalse(AttrUtil.isFullScreenValue("full"));
		assertTrue(AttrUtil.isFullValue("FULL"));
	}
}
