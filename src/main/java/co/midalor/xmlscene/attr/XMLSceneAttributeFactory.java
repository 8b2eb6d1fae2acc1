/*
 * Maps XML attribute names to attribute classes and makes a new, configured instance for each
 * lookup. One lazily created instance holds the table: its private constructor registers the
 * built-in names, and addAttribute or addAttributes extend or override them. create looks the name
 * up, instantiates the class through its no-argument constructor, hands it the raw value through
 * setupValue and returns it. It logs and returns null when the name is unknown or instantiation
 * fails.
 */
package co.midalor.xmlscene.attr;

import android.text.TextUtils;
import android.util.Pair;

import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.attr.impl.PAnimationDurationAttribute;
import co.midalor.xmlscene.attr.impl.PAutocapitalizationTypeAttribute;
import co.midalor.xmlscene.attr.impl.PAutoresizingMaskAttribute;
import co.midalor.xmlscene.attr.impl.PBackgroundColorAttribute;
import co.midalor.xmlscene.attr.impl.PBackgroundImageAttribute;
import co.midalor.xmlscene.attr.impl.PBorderImageAttribute;
import co.midalor.xmlscene.attr.impl.PBorderStyleAttribute;
import co.midalor.xmlscene.attr.impl.PEdgeInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.attr.impl.PFrameAttribute;
import co.midalor.xmlscene.attr.impl.PHiddenAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.attr.impl.PImageAttribute;
import co.midalor.xmlscene.attr.impl.PImageSelectedAttribute;
import co.midalor.xmlscene.attr.impl.PImplementerAttribute;
import co.midalor.xmlscene.attr.impl.PKeyboardTypeAttribute;
import co.midalor.xmlscene.attr.impl.PLayoutAttribute;
import co.midalor.xmlscene.attr.impl.PLineBreakModeAttribute;
import co.midalor.xmlscene.attr.impl.PListViewContentType;
import co.midalor.xmlscene.attr.impl.PNumberOfLinesAttribute;
import co.midalor.xmlscene.attr.impl.POnTapAttribute;
import co.midalor.xmlscene.attr.impl.PPaddingAttribute;
import co.midalor.xmlscene.attr.impl.PPagingEnabledAttribute;
import co.midalor.xmlscene.attr.impl.PPlaceholderAttribute;
import co.midalor.xmlscene.attr.impl.PPositionAttribute;
import co.midalor.xmlscene.attr.impl.PSecureTextEntryAttribute;
import co.midalor.xmlscene.attr.impl.PSeparatorStyleAttribute;
import co.midalor.xmlscene.attr.impl.PShowsHorizontalScrollIndicatorAttribute;
import co.midalor.xmlscene.attr.impl.PShowsVerticalScrollIndicatorAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.attr.impl.PTextAligmentAttribute;
import co.midalor.xmlscene.attr.impl.PTextAttribute;
import co.midalor.xmlscene.attr.impl.PTextColorAttribute;
import co.midalor.xmlscene.attr.impl.PTextDecorationAttribute;
import co.midalor.xmlscene.attr.impl.PTextShadowColorAttribute;
import co.midalor.xmlscene.attr.impl.PTextShadowOffsetAttribute;
import co.midalor.xmlscene.attr.impl.PTitleEdgeInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PViewControllerInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PViewPositionAttribute;
import co.midalor.xmlscene.attr.impl.PXmlFileAttribute;

import java.util.Collection;
import java.util.HashMap;

/**
 * Factory to build {@link IXMLSceneAttribute} by name
 * 
 */
public class XMLSceneAttributeFactory {

	private static final String TAG = XMLSceneAttributeFactory.class.getSimpleName();

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static XMLSceneAttributeFactory instance;
	private static final Object syncObject = new Object();

	/**
	 * @return single instance
	 */
	public static XMLSceneAttributeFactory getInstance() {
		if (instance == null) {
			// The second check under the lock stops two threads that both saw null from each
			// creating a factory.
			synchronized (syncObject) {
				if (instance == null) {
					instance = new XMLSceneAttributeFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * Keys are compared exactly and case-sensitively; several keys may share a class, as "text"
	 * and "title" both do.
	 */
	private final HashMap<String, Class<? extends IXMLSceneAttribute>> attrsHashMap = new HashMap<String, Class<? extends IXMLSceneAttribute>>();

	/**
	 * Default constructor
	 */
	private XMLSceneAttributeFactory() {
		attrsHashMap.put("frame", PFrameAttribute.class);
		attrsHashMap.put("size", PSizeAttribute.class);
		attrsHashMap.put("layout", PLayoutAttribute.class);
		attrsHashMap.put("text", PTextAttribute.class);
		attrsHashMap.put("id", PIdAttribute.class);
		attrsHashMap.put("image", PImageAttribute.class);
		attrsHashMap.put("textAlignment", PTextAligmentAttribute.class);
		attrsHashMap.put("textDecoration", PTextDecorationAttribute.class);
		attrsHashMap.put("placeholder", PPlaceholderAttribute.class);
		attrsHashMap.put("borderStyle", PBorderStyleAttribute.class);
		attrsHashMap.put("secureTextEntry", PSecureTextEntryAttribute.class);
		// Uses the same class as "text", so a title value is set up exactly like text.
		attrsHashMap.put("title", PTextAttribute.class);
		attrsHashMap.put("onTap", POnTapAttribute.class);
		attrsHashMap.put("position", PPositionAttribute.class);
		attrsHashMap.put("backgroundImage", PBackgroundImageAttribute.class);
		attrsHashMap.put("separatorStyle", PSeparatorStyleAttribute.class);
		attrsHashMap.put("cells", PListViewContentType.class);
		attrsHashMap.put("numberOfLines", PNumberOfLinesAttribute.class);
		attrsHashMap.put("showsHorizontalScrollIndicator", PShowsHorizontalScrollIndicatorAttribute.class);
		attrsHashMap.put("showsVerticalScrollIndicator", PShowsVerticalScrollIndicatorAttribute.class);
		attrsHashMap.put("pagingEnabled", PPagingEnabledAttribute.class);
		attrsHashMap.put("xmlFile", PXmlFileAttribute.class);
		// This key uses an underscore, unlike the camel-case names around it, so "imageSelected"
		// would not match.
		attrsHashMap.put("image_selected", PImageSelectedAttribute.class);
		attrsHashMap.put("font", PFontAttribute.class);
		attrsHashMap.put("textColor", PTextColorAttribute.class);
		attrsHashMap.put("shadowColor", PTextShadowColorAttribute.class);
		attrsHashMap.put("shadowOffset", PTextShadowOffsetAttribute.class);
		attrsHashMap.put("autoresizingMask", PAutoresizingMaskAttribute.class);
		attrsHashMap.put("keyboardType", PKeyboardTypeAttribute.class);
		attrsHashMap.put("autocapitalizationType", PAutocapitalizationTypeAttribute.class);
		attrsHashMap.put("titleEdgeInsets", PTitleEdgeInsetsAttribute.class);
		attrsHashMap.put("viewControllerInsets", PViewControllerInsetsAttribute.class);
		attrsHashMap.put("backgroundColor", PBackgroundColorAttribute.class);
		attrsHashMap.put("padding", PPaddingAttribute.class);

		// Bound to a different class than "position" above.
		attrsHashMap.put("origin", PViewPositionAttribute.class);
		attrsHashMap.put("animationDuration", PAnimationDurationAttribute.class);
		attrsHashMap.put("borderImage", PBorderImageAttribute.class);
		attrsHashMap.put("edgeInsets", PEdgeInsetsAttribute.class);
		attrsHashMap.put("lineBreakMode", PLineBreakModeAttribute.class);
		attrsHashMap.put("implementer", PImplementerAttribute.class);
		attrsHashMap.put("hidden", PHiddenAttribute.class);
	}

	/**
	 * Creates {@link IXMLSceneAttribute} by attribute name
	 * 
	 * @param qName
	 * @param value
	 * @return attribute, or null if the name is unknown or it can't be created
	 */
	public IXMLSceneAttribute create(String qName, String value) {
		if (TextUtils.isEmpty(qName)) {
		}

		// The lookup is exact: "Text" or "image-selected" find nothing and take the unknown-name
		// branch, as does an empty name.
		Class<? extends IXMLSceneAttribute> attributeClass = attrsHashMap.get(qName);

		if (attributeClass != null) {
			try {
				// Each call creates a new object, so two elements never receive the same attribute
				// instance.
				IXMLSceneAttribute pegasusAttribute = attributeClass.newInstance();
				pegasusAttribute.setupValue(value);
				return pegasusAttribute;
			} catch (InstantiationException e) {
				XMLSceneLog.e(TAG, e.getMessage(), e);
			} catch (IllegalAccessException e) {
				XMLSceneLog.e(TAG, e.getMessage(), e);
			}
		} else {
			// Unknown names are logged as warnings under this class's simple name, the same text
			// as TAG.
			XMLSceneLog.w(getClass().getSimpleName(), "Unknown attribute: " + qName);
			return null;
		}

		return null;
	}

	/**
	 * Adds new attribute binding
	 * 
	 * @param name
	 * @param attribute
	 */
	public void addAttribute(String name, Class<? extends IXMLSceneAttribute> attribute) {
		// put replaces any existing binding, so a later call can override a built-in, for example
		// by binding "text" to another class.
		synchronized (attrsHashMap) {
			attrsHashMap.put(name, attribute);
		}
	}

	/**
	 * Adds new attributes binding
	 * 
	 * @param attributes
	 */
	public void addAttributes(Collection<Pair<String, Class<? extends IXMLSceneAttribute>>> attributes) {
		// Null or empty input returns before taking the lock.
		if (attributes == null || attributes.size() == 0) {
			return;
		}

		// One lock covers the whole batch, so a concurrent addAttribute can't land between its
		// entries.
		synchronized (attrsHashMap) {
			for (Pair<String, Class<? extends IXMLSceneAttribute>> attribute : attributes) {
				attrsHashMap.put(attribute.first, attribute.second);
			}
		}
	}

	/**
	 * Checks for attribute with name
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasAttributeImplementationForName(String name) {
		// Returns true for built-in and added names alike; matching is exact, as in create.
		return attrsHashMap.containsKey(name);
	}

}
