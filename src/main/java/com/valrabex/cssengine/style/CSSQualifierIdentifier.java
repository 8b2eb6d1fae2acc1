package com.valrabex.cssengine.style;

/**
 * Names one qualifier: the selector kind and the name without its '.' or '#' prefix. It is the key
 * of the qualifier maps, so two identifiers are equal when both parts are.
 */
public class CSSQualifierIdentifier {

    public final String name;
    public final CSSSelector selector;

    public CSSQualifierIdentifier(String name, CSSSelector selector) {
        this.name = name;
        this.selector = selector;
    }

    public CSSQualifierIdentifier(CSSQualifierIdentifier toCopy) {
        this(toCopy.name, toCopy.selector);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSSQualifierIdentifier that = (CSSQualifierIdentifier) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return selector == that.selector;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (selector != null ? selector.hashCode() : 0);
        return result;
    }
}
