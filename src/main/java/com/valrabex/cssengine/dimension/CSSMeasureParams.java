/*
 * Carries the parent size, fixed at construction, along with a child width and height that callers
 * can change freely.
 */
package com.valrabex.cssengine.dimension;

public class CSSMeasureParams{

    public int childWidth;
    public int childHeight;
    public final int parentWidth;
    public final int parentHeight;

    public CSSMeasureParams(int parentWidth, int parentHeight){
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

}
