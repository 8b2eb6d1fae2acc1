/*
 * Collects a view's selectors into type, class and id qualifiers and merges them into a CSSStyle.
 * Qualifiers with the same identifier are merged with inherit, so each identifier is held once and
 * there is at most one id. update pulls the engine's rules into each qualifier and has to run
 * before fillStyle for those rules to reach the style. fillStyle then applies type, then class,
 * then id.
 */
package com.valrabex.cssengine;

import android.text.TextUtils;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.Qualifier;

import java.util.LinkedHashMap;
import java.util.Map;

public class CSSViewStyle
{
	private CSSEngine cssEngine;
	
	private Qualifier id;
	
	/**
	 * LinkedHashMap keeps insertion order, so the qualifiers at one level fill the style in the
	 * order the tags listed them.
	 */
	private final Map<CSSQualifierIdentifier, Qualifier> classQualifiers, typeQualifiers;

	public CSSViewStyle(CSSEngine cssEngine)
	{
		this.cssEngine = cssEngine;
		
		classQualifiers = new LinkedHashMap<CSSQualifierIdentifier, Qualifier>();
		typeQualifiers = new LinkedHashMap<CSSQualifierIdentifier, Qualifier>();
	}
	
	public void addQualifier(final String qualifierStr)
	{
		if (TextUtils.isEmpty(qualifierStr))
		{
			return;
		}
		
		Qualifier qualifier = new Qualifier(qualifierStr);
		
		addQualifier(qualifier);
	}
	
	private void addQualifier(Qualifier qualifier)
	{
		// A selector other than TYPE, ID or CLASS adds nothing.
		switch (qualifier.identifier.selector)
		{
			case TYPE:{
				addQualifier(typeQualifiers, qualifier);
				break;
			}
			case ID:{
				if (id == null)
				{
					id = qualifier;
				}else
				{
					id.inherit(qualifier);
				}
				break;
			}
			case CLASS:{
				addQualifier(classQualifiers, qualifier);
				break;
			}
		}
	}
	
	private void addQualifier(final Map<CSSQualifierIdentifier, Qualifier> qualifiers, Qualifier qualifier)
	{
		if (qualifier == null)
		{
			return;
		}
		
		Qualifier newQualifier = qualifiers.get(qualifier.identifier);
		// The first qualifier with a given identifier creates the entry; later ones are merged
		// into it.
		if (newQualifier == null)
		{
			newQualifier = new Qualifier(qualifier);
			qualifiers.put(newQualifier.identifier, newQualifier);
		}else
		{
			newQualifier.inherit(qualifier);
		}
	}
	
	public void fillStyle(CSSStyle cssStyle) 
	{
		if (cssStyle == null)
		{
			return;
		}
		
		// 1. 先给type级别的qualifier填充
		for (Qualifier qualifier : typeQualifiers.values())
		{
			qualifier.fillStyle(cssStyle);
		}

		// 2. 然后给class级别的qualifier填充
		for (Qualifier qualifier : classQualifiers.values())
		{
			qualifier.fillStyle(cssStyle);
		}
		
		// 3. 最后给id qualifier填充
		if (id != null)
		{
			id.fillStyle(cssStyle);
		}
	}

	/**
	 * Runs on each style build, so the engine's rules are merged into the same qualifiers again
	 * every time.
	 */
	public void update() 
	{
		for (Qualifier qualifier : typeQualifiers.values())
		{
			qualifier.inherit(cssEngine.getQualifier(qualifier.identifier));
		}
		
		for (Qualifier qualifier : classQualifiers.values())
		{
			qualifier.inherit(cssEngine.getQualifier(qualifier.identifier));
		}
		
		if (id != null)
		{
			id.inherit(cssEngine.getQualifier(id.identifier));
		}
	}
}
