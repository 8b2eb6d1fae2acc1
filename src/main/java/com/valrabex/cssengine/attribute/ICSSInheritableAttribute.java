package com.valrabex.cssengine.attribute;

import com.valrabex.cssengine.ICSSAttribute;

/**
 * Marks an attribute that CSSStyle also applies to every descendant of the styled view, as CSS
 * inherits color and font properties.
 */
public interface ICSSInheritableAttribute extends ICSSAttribute {
}
