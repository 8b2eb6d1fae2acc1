/*
 * Defines the contract for one CSS property: parse it with setupValue, merge it with override,
 * clone it, and hook it into a view's styling, measuring and layout.
 */
package com.valrabex.cssengine;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public interface ICSSAttribute extends Cloneable
{
	public ICSSAttribute clone();
	
	public void override(ICSSAttribute attribute);
	
	public void applyTo(CSSStyle style, View view);
	
	public void adjustMeasure(View view, CSSMeasureParams mwSpec);
	
	public void adjustLayout(View view, CSSStyle style);
	
	public void setupValue(String value);
	
	public String getValue();
}
