package com.valrabex.cssengine.style;

/**
 * The rule states a style is kept under. A selector without a pseudo-class goes to Default, and
 * "sel:active" to Active, whose background is shown while the view is pressed.
 */
public enum States {
    Default("default"), Active("active");

    /**
     * The text after ':' in a selector, as CSSQualifierParams.parse reads it.
     */
    public final String stateName;

    private States(String stateName) {
        this.stateName = stateName;
    }
}
