/*
 * Keeps a view's CSS selectors as one space-separated string, stored under the css_attribute tag
 * id and copied to the plain tag. addCssSelector appends a selector. When a string was already
 * stored, it removes duplicates from the combined string and reorders it through
 * filterCssAttributes. That sort puts selectors with no prefix first, then classes, then ids.
 */
package co.midalor.sdk.ui.xmlscene;

import android.text.TextUtils;
import android.view.View;

import co.midalor.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class RaveXMLSceneUtils {

    /**
     * Puts nulls last and otherwise sorts by kind: no prefix, then ".", then "#". Selectors of the
     * same kind compare equal, so the stable sort keeps the HashSet's iteration order among them.
     */
    private static Comparator<String> cssAttributesComparator = new Comparator<String>() {
        private String classPrefix = ".";
        private String idPrefix = "#";

        @Override
        public int compare(String lhs, String rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else if (rhs == null) {
                return -1;
            } else if (lhs.startsWith(idPrefix) && !rhs.startsWith(idPrefix)) {
                return 1;
            } else if (!lhs.startsWith(idPrefix) && rhs.startsWith(idPrefix)) {
                return -1;
            } else if (!lhs.startsWith(idPrefix) && !rhs.startsWith(idPrefix)) {
                if (lhs.startsWith(classPrefix) && !rhs.startsWith(classPrefix)) {
                    return 1;
                } else if (!lhs.startsWith(classPrefix)
                        && rhs.startsWith(classPrefix)) {
                    return -1;
                }
            }
            return 0;
        }
    };

    /**
     * Filters the duplicates from a full-flat css selector attributes string.
     *
     * @param rawAttrString
     *            string like " #id1 #id1 .class1 #id2 .class2 .class1 "
     * @return a string with no repetitive attributes
     */
    public static String filterCssAttributes(String rawAttrString) {
        if (TextUtils.isEmpty(rawAttrString)) {
            return rawAttrString;
        }

        final String cssAttributeSeparator = " ";
        // The split is on single spaces. A double space yields an empty token, which sorts first
        // and is trimmed away with the trailing separator. Example: " #id1 #id1 .class1 " becomes
        // ".class1 #id1".
        String[] attrs = rawAttrString.trim().split(cssAttributeSeparator);
        HashSet<String> keepIt = new HashSet<String>(Arrays.asList(attrs));
        List<String> attrStringLst = new ArrayList<String>(keepIt);
        Collections.sort(attrStringLst, cssAttributesComparator);
        // reconstruct the string
        StringBuilder builder = new StringBuilder();
        for (String attr : attrStringLst) {
            builder.append(attr).append(cssAttributeSeparator);
        }
        // remove trailing white spaces
        return builder.toString().trim();
    }

    public static void addCssSelector(View view, String cssSelector) {
        Object tag = view.getTag(R.id.css_attribute);
        // Only a String tag is merged. The first selector stored is kept as given and not
        // filtered.
        if (tag != null && tag instanceof String) {
            view.setTag(R.id.css_attribute, filterCssAttributes(tag + " " + cssSelector));
        } else {
            view.setTag(R.id.css_attribute, cssSelector);
        }
        // The CSS engine reads a view's selectors from its plain tag, so they are mirrored there.
        view.setTag(view.getTag(R.id.css_attribute));
    }
}
