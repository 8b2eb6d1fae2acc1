/*
 * Static helpers that turn attribute strings into values: brace pairs such as "{@,50%}",
 * dimensions with a '@' parent-relative prefix and a '%' suffix, booleans from words or numbers,
 * and the "fullscreen" or "full" keywords. They also set view backgrounds across Android API
 * levels and hold one shared size attribute. Whitespace anywhere in a pair is dropped before
 * splitting.
 */
package co.midalor.xmlscene.attr;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;

/**
 * Util for work with {@link IXMLSceneAttribute}
 * 
 */
public class AttrUtil {

    /**
     * Available boolean values for code below.
     * 
     */
    public enum BooleanValues {
        /**
         * parseBoolean matches these names case-insensitively, so "yes" and "No" count as well.
         */
        TRUE(true), FALSE(false), YES(true), NO(false);

        private BooleanValues(boolean value) {
            this.value = value;
        }

        private final boolean value;
    }

    private static final char AT_CHAR = '@';
    private static final char COMMA_CHAR = ',';
    private static final char PERCENT_CHAR = '%';
    private static final char OPEN_BRACE_CHAR = '{';
    private static final char CLOSE_BRACE_CHAR = '}';
    private static final String HUNDRED_PERCENT_STRING = "100%";

    private static final int JELLY_BEAN_API_VERSION_NUMBER = 16;

    private static final int ZERO_VALUE = 0;

    /**
     * Parse string pair in braces.
     * 
     * @param stringPair
     *            - pair of two values in braces separated by comma.
     * @return {@link Pair} object that contains two values from initial string
     */
    public static Pair<String, String> parseStringPairInBraces(String stringPair) {
        if (stringPair == null) {
            return null;
        }

        // Strips one outer brace at each end; null or empty input ends here as null.
        stringPair = removeBraces(stringPair);
        if (stringPair == null) {
            return null;
        }

        String fstValue = null;

        int stringPairLength = stringPair.length();

        StringBuilder currentVStrBuilder = new StringBuilder(stringPairLength);
        StringBuilder sndVStrBuilder = null;

        // Tracks the depth of nested braces so that a comma inside them stays part of the value:
        // "{{1,2},3}" splits into "{1,2}" and "3".
        int bracesLevel = 0;

        for (int i = 0; i < stringPairLength; ++i) {

            char currentChar = stringPair.charAt(i);
            // Whitespace is dropped entirely, so "1 0, 2" yields "10" and "2".
            if (isWhiteSpace(currentChar)) {
                continue;
            }

            // The depth changes before the '@' check below, and the brace itself is still copied
            // into the value.
            if (currentChar == OPEN_BRACE_CHAR) {
                bracesLevel++;
            }
            if (currentChar == CLOSE_BRACE_CHAR) {
                if (bracesLevel > 0) {
                    bracesLevel--;
                }
            }

            if (currentChar == AT_CHAR) {
                char previousNotSpaceChar = getPreviousChar(stringPair, i);
                char nextNotSpaceChar = getNextChar(stringPair, i);

                // a standalone '@' (first or last in the string next to the
                // comma, or between a brace and the comma) stands for 100%
                if ((i == 0 && nextNotSpaceChar == COMMA_CHAR) || (i == stringPairLength - 1 && previousNotSpaceChar == COMMA_CHAR)
                        || (previousNotSpaceChar == OPEN_BRACE_CHAR && nextNotSpaceChar == COMMA_CHAR)
                        || (previousNotSpaceChar == COMMA_CHAR && nextNotSpaceChar == CLOSE_BRACE_CHAR)) {
                    // Trace for "{@, 50%}": removing the braces gives "@, 50%". At index 0 the
                    // next non-space char is ',', so the first value becomes "100%" and the second
                    // becomes "50%".
                    currentVStrBuilder.append(HUNDRED_PERCENT_STRING);
                } else {
                    // A '@' joined to text, as in "@50", is kept as is, and parseDimension reads
                    // that prefix as relative to the parent.
                    currentVStrBuilder.append(currentChar);
                }
            } else if (currentChar == COMMA_CHAR && bracesLevel == 0) {
                fstValue = currentVStrBuilder.toString();
                currentVStrBuilder = new StringBuilder(stringPairLength - i);
                sndVStrBuilder = currentVStrBuilder;
            } else {
                currentVStrBuilder.append(currentChar);
            }

        }

        // No top-level comma was seen, as with "{5}" or "{}", so there is no pair.
        if (sndVStrBuilder == null) {
            return null;
        }

        return new Pair<String, String>(fstValue, sndVStrBuilder.toString());
    }

    /**
     * Returns the nearest non-space char after the position, or char 0 at the end, which matches
     * none of the separators compared above.
     */
    private static char getNextChar(String stringPair, int currentPosition) {
        for (int i = currentPosition + 1; i < stringPair.length(); ++i) {
            char nextChar = stringPair.charAt(i);
            if (isWhiteSpace(nextChar)) {
                continue;
            } else {
                return nextChar;
            }
        }
        return 0;
    }

    /**
     * Mirrors getNextChar, scanning left; char 0 means nothing precedes the position.
     */
    private static char getPreviousChar(String stringPair, int currentPosition) {
        for (int i = currentPosition - 1; i >= 0; --i) {
            char previousChar = stringPair.charAt(i);
            if (isWhiteSpace(previousChar)) {
                continue;
            } else {
                return previousChar;
            }
        }
        return 0;
    }

    private static boolean isWhiteSpace(int c) {
        // isSpaceChar adds Unicode spaces such as the no-break space, which isWhitespace excludes.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Remove braces from string
     * 
     * @param stringWithBraces
     *            - string with braces...
     * @return string without braces.
     */
    public static String removeBraces(String stringWithBraces) {

        if (TextUtils.isEmpty(stringWithBraces)) {
            return null;
        }

        int beginIndex = 0;

        // Each end is checked on its own, so "{a" gives "a" and "{" gives an empty string.
        char firstChar = stringWithBraces.charAt(0);

        if (firstChar == OPEN_BRACE_CHAR) {
            beginIndex = 1;
        }

        int endIndex = stringWithBraces.length();

        char lastChar = stringWithBraces.charAt(endIndex - 1);

        if (lastChar == CLOSE_BRACE_CHAR) {
            endIndex = endIndex - 1;
        }

        return stringWithBraces.substring(beginIndex, endIndex);
    }

    /**
     * Parse Dimension from string
     * 
     * @param dimensionType
     * @param stringDimension
     * @return PDimension with values parsed from string
     */
    public static PDimension parseDimension(PDimension.DimensionType dimensionType, String stringDimension) {

        if (TextUtils.isEmpty(stringDimension)) {
            return new PDimension(dimensionType);
        }

        boolean relativeToParent = false;
        boolean inPercents = false;

        // Trimming catches blank input like "  ", which TextUtils.isEmpty lets through.
        stringDimension = stringDimension.trim();
        if (stringDimension.length() == 0) {
            return new PDimension(dimensionType);
        }

        int beginIndex = 0;
        int endIndex = stringDimension.length();

        char firstChar = stringDimension.charAt(0);

        // Example: "@50%" sets both flags and parses "50" to 50.0.
        if (firstChar == AT_CHAR) {
            relativeToParent = true;
            beginIndex = beginIndex + 1;
        }

        char lastChar = stringDimension.charAt(endIndex - 1);

        if (lastChar == PERCENT_CHAR) {
            inPercents = true;
            endIndex = endIndex - 1;
        }

        stringDimension = stringDimension.substring(beginIndex, endIndex);

        float dimensionSize;
        try {
            dimensionSize = Float.parseFloat(stringDimension);
        } catch (NumberFormatException e) {
            // Unparsable text, including a bare "@" or "%", becomes size 0 with the flags kept.
            dimensionSize = 0;
        }

        return new PDimension(dimensionType, dimensionSize, inPercents, relativeToParent);
    }

    /**
     * API version check. Check {@link View#setBackground(Drawable)}.
     * 
     * @param view
     * @param drawable
     */
    @SuppressLint("NewApi")
    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }

        // setBackground exists only from API 16, so older devices need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < JELLY_BEAN_API_VERSION_NUMBER) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Parse boolean value. It can be a number or any of {@link BooleanValues}
     * values.
     */
    public static boolean parseBoolean(String booleanValue) {

        // The tries run in order: empty or null is false, then the BooleanValues names are
        // checked, then numbers, where "0" and "0.0" are false and "-1" is true. Anything else,
        // such as "off", is true.
        if (TextUtils.isEmpty(booleanValue)) {
            return false;
        }

        for (BooleanValues value : BooleanValues.values()) {
            String name = value.name();
            if (name.equals(booleanValue.toUpperCase())) {
                return value.value;
            }
        }

        // try numbers
        try {
            float value = Float.parseFloat(booleanValue);
            if (value == ZERO_VALUE) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
        }

        return true;
    }

    /**
     * A single shared instance, given "-1,-1" through setupValue in an instance initializer when
     * AttrUtil loads.
     */
    public static final PSizeAttribute MATCH_PARENT_SIZE_ATTRIBUTE = new PSizeAttribute() {
        {
            setupValue("-1,-1");
        }
    };

    public final static String FULL_SCREEN_VALUE = "fullscreen";
    public final static String FULL_VALUE = "full";

    public static boolean isFullScreenValue(CharSequence string) {
        // Matching is case-insensitive, so "FullScreen" matches; the argument must not be null
        // because toString is called on it.
        return FULL_SCREEN_VALUE.equals(string) || FULL_SCREEN_VALUE.equalsIgnoreCase(string.toString());
    }

    public static boolean isFullValue(CharSequence string) {
        // Case-insensitive exact match: "FULL" matches, but "fullscreen" does not.
        return FULL_VALUE.equalsIgnoreCase(string.toString());
    }
}
