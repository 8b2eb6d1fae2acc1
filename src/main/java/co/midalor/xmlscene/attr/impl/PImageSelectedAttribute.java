package co.midalor.xmlscene.attr.impl;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;

/**
 * The image shown while the view is selected. It goes into the same StateListDrawable as "image".
 * A StateListDrawable takes the first entry that matches, and the plain image is a wildcard entry,
 * so this attribute has High priority: it is applied before "image" and its entry comes first.
 */
public class PImageSelectedAttribute extends PImageAttribute implements IXMLScenePrioritizedAttribute {

    private static final int[] SELECTED_STATE = { android.R.attr.state_selected };

    @Override
    protected int[] getState() {
        return SELECTED_STATE;
    }

    @Override
    public AttributePriority getPriority() {
        return AttributePriority.High;
    }
}
