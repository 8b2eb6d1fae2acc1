/*
 * Resolves the CSSStyle for an Android view and sets backgrounds in a way that works across API
 * levels. A view's style is looked up first in its CSSLayout.LayoutParams and then on the view
 * itself if it is a CSSLayout. In either place the style is built once and stored when absent; any
 * other view gets a freshly built style on each call. Building reads the view's tags into a
 * CSSViewStyle, refreshes it from the engine, fills the style, and then adds a default width.
 */
package com.valrabex.cssengine;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.valrabex.cssengine.attribute.CSSWidth;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.States;
import com.valrabex.cssengine.view.CSSLayout;

import java.util.HashSet;
import java.util.Set;

public final class CSSUtil {

	public final static String SPACE_STR = " ";
	
	@SuppressLint("NewApi")
	public final static void setViewBackground(View view, Drawable background)
	{
		if (view == null)
		{
			return;
		}
		
		// Before Jelly Bean only setBackgroundDrawable exists, so the API level picks the call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			view.setBackgroundDrawable(background);
		}
		else
		{
			view.setBackground(background);
		}
	}
	
	public final static CSSStyle getStyleForView(CSSEngine cssEngine, View view)
	{
		if (view == null || cssEngine == null)
		{	
			return new CSSStyle();
		}
		
		// Layout params are checked before the view's own type, so a CSSLayout whose params are
		// CSSLayout.LayoutParams takes its style from those params.
		if (view.getLayoutParams() instanceof CSSLayout.LayoutParams)
		{
			CSSStyle out = ((CSSLayout.LayoutParams) view.getLayoutParams()).getStyle();
			if (out == null)
			{
				out = createCssStyleForView(cssEngine, view);
				((CSSLayout.LayoutParams) view.getLayoutParams()).setStyle(out);
			}
			
			return out;
		}
		
		if (view instanceof CSSLayout)
		{
			CSSStyle out = ((CSSLayout) view).getCssStyle();
			if (out == null)
			{
				out = createCssStyleForView(cssEngine, view);
				((CSSLayout) view).setCssStyle(out);
			}
			return out;
		}
		
		// Nothing stores this result, so every call for such a view builds the style again.
		return createCssStyleForView(cssEngine, view);
	}
	
	public final static CSSStyle createCssStyleForView(CSSEngine cssEngine, View view)
	{
		CSSStyle cssStyle = new CSSStyle();
		CSSViewStyle viewStyle = getViewStyle(cssEngine, view);
		if (viewStyle != null)
		{
			// update pulls the engine's rules in before filling, so a CSSViewStyle cached on the
			// view is refreshed on every build.
			viewStyle.update();
			viewStyle.fillStyle(cssStyle);
		}

		setupDefaultAttributes(cssStyle);
		
		return cssStyle;
	}
	
	private static void setupDefaultAttributes(CSSStyle cssStyle) {
		Set<ICSSAttribute> set = cssStyle.stateAttributes.get(States.Default.stateName);
		if (set == null)
		{
			set = new HashSet<ICSSAttribute>(1);
			cssStyle.stateAttributes.put(States.Default.stateName, set);
		}

		// A width already present in the Default state is kept; otherwise the style gets a width
		// of 100%.
		if (!containsWidthAttribute(set))
		{
			CSSWidth width = new CSSWidth();
			width.setupValue("100%");
			set.add(width);
		}
	}
	
	private static boolean containsWidthAttribute(Set<ICSSAttribute> set)
	{
		if (set == null)
		{
			return false;
		}

		for (ICSSAttribute attr : set) {
			if (attr instanceof CSSWidth) {
				return true;
			}
		}
		
		return false;
	}
	
	private final static CSSViewStyle getViewStyle(CSSEngine cssEngine, View view)
	{
		if (view == null)
		{
			return null;
		}
		
		// the parsed CSSViewStyle is cached under this tag key
		Object obj = view.getTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY);
		// Falls back to the plain tag, which may hold a space-separated selector string.
		if(obj == null)
		{
			obj = view.getTag();
		}

		if (obj == null)
		{
			return null;	
		}
		
		if (obj instanceof CSSViewStyle)
		{
			return (CSSViewStyle) obj;
		}
		
		if (obj instanceof String)
		{
			String tags = (String) obj;
			// Splitting on a single space yields empty tokens for repeated spaces, e.g. "a  b"
			// gives "a", "", "b"; addQualifier skips the empty one.
			String[] arr = tags.split(CSSUtil.SPACE_STR);
			
			CSSViewStyle cssViewStyle = new CSSViewStyle(cssEngine);
			
			// each space-separated tag is a qualifier
			for (String str : arr)
			{
				cssViewStyle.addQualifier(str);
			}
			
			// Once it is stored under the keyed tag, later lookups return this object and the
			// string is not parsed again.
			view.setTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY, cssViewStyle);

			return cssViewStyle;
		}
		
		// A tag of any other type leaves the view without qualifiers.
		return null;
	}
}
