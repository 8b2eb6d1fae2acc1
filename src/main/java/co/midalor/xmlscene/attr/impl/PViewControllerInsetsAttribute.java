/*
 * Overrides only the parsing of PPaddingAttribute, filling its inherited padding fields from a
 * braced pair of horizontal and vertical insets.
 */
package co.midalor.xmlscene.attr.impl;

import android.text.TextUtils;
import android.util.Pair;

import co.midalor.xmlscene.attr.AttrUtil;

public class PViewControllerInsetsAttribute extends PPaddingAttribute {
    @Override
    public void setupValue(String value) {

        // Resetting first means empty or unparseable input leaves zero padding rather than an
        // earlier value.
        paddingLeft = paddingRight = paddingTop = paddingBottom = 0;

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // each inset is split evenly between the two opposite sides
        Pair<String, String> pair = AttrUtil.parseStringPairInBraces(value);
        if (pair != null) {
            // If getValue returns 20 for the first half, left and right each become 20 / 2 = 10.
            paddingLeft = paddingRight = getValue(pair.first) / 2;
            paddingTop = paddingBottom = getValue(pair.second) / 2;
        }
    }
}
