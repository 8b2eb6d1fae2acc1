package com.valrabex.cssengine.attribute;

/**
 * A background property (position, size, repeat) that does not draw by itself but is pushed onto
 * the CSSBackground of its style block.
 */
public interface CSSBackgroundModifier {

    /**
     * Copies this modifier's value onto the background. A null background is ignored.
     */
    public void setupToBackground(CSSBackground background);
}
