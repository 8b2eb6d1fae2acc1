/*
 * Stores scene ids as view tags under XML_SCENE_VIEW_ID_TAG_KEY: setIdToView writes the tag,
 * findXMLViewById searches a view tree for it, and the getId overloads read an id back.
 */
package co.midalor.xmlscene.util;

import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import java.util.Collection;

public final class XMLSceneUtils {
	public enum ScaleMode {
	    DIPS,
	    FIXED,
	}; 
	public static ScaleMode scaleMode = ScaleMode.FIXED;
	public static int fixedScaleHeight = 0;
	public static float textScaleHeight = 0.64f;
	
	public enum TextViewMode {
		DEFAULT,
		NOPADDING,
	}; 
	public static TextViewMode textViewMode = TextViewMode.DEFAULT;
	
	/**
	 * Runs a pre-order depth-first search using equals: v itself is checked before its children,
	 * and children are checked in index order, so if children B and C both carry the id, B is
	 * returned. A null v or id returns null.
	 */
	static public View findXMLViewById (View v, Object id) {
		if (v == null || id == null) {
			return null;
		}
		Object findId = v.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
		if  (findId!=null && findId.equals(id)) {
			return v;
		}
		else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View findV = findXMLViewById(vg.getChildAt(i), id);
				if (findV != null) {
					return findV;
				}
			}
		}
		
		return null;
	}
	
	static public void setIdToView (final View v, final Object id) {
		if (v == null) {
			return;
		}
		v.setTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY, id);
	}

	static public String getId(IXMLSceneConcreteViewBuilder b) {
		Collection<IXMLSceneAttribute> attrSet = (Collection<IXMLSceneAttribute>) b.getAttributes();
		String vid = null;
		for (IXMLSceneAttribute attr : attrSet) {
			if (attr instanceof PIdAttribute) {
				vid = ((PIdAttribute)attr).getValue(); 
				break;
			}
		}
		return vid;
	}
	
	/**
	 * Only String tags are returned; an Integer id set through setIdToView reads back as null
	 * here, though findXMLViewById still matches it.
	 */
	static public String getId(View v) {
		if (v == null) {
			return null;
		}
		Object id = v.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
		return (id instanceof String)?(String)id:null;
	}
}
