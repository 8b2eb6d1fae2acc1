/*
 * Collects the attributes of one declaration block, at most one per attribute class, and keeps
 * background pieces together. addAttribute merges successive CSSBackground values into one object
 * and records background modifiers; apply then points each modifier at that background and hands
 * every other attribute to a CSSStyle under the given state.
 */
package com.valrabex.cssengine;

import com.valrabex.cssengine.attribute.CSSBackground;
import com.valrabex.cssengine.attribute.CSSBackgroundModifier;
import com.valrabex.cssengine.style.CSSStyle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CSSStyleBlock {

    /**
     * Keyed by concrete class, so a later attribute of the same class replaces the earlier one:
     * with "margin-left" then "margin-top" only the top margin remains.
     */
    public final Map<Class<? extends ICSSAttribute>, ICSSAttribute> attributes = new HashMap<Class<? extends ICSSAttribute>, ICSSAttribute>();

    private CSSBackground background;
    private final Map<String, CSSBackgroundModifier> backgroundModifiers = new HashMap<String, CSSBackgroundModifier>(4, 1.0f);

    private static void setupBackgroundAttribute(CSSBackground target, CSSBackground newBg) {

        if(target == null) {
            return;
        }

        if(newBg == null) {
            return;
        }

        // Only values set on the new background overwrite the target; its nulls leave earlier
        // values in place.
        if(newBg.getColor() != null) {
            target.setColor(newBg.getColor());
        }
        if(newBg.getPath() != null) {
            target.setPath(newBg.getPath());
        }
        if(newBg.getHeight() != null) {
            target.setHeight(newBg.getHeight());
        }
        if(newBg.getPositionX() != null) {
            target.setPositionX(newBg.getPositionX());
        }
        if(newBg.getPositionY() != null) {
            target.setPositionY(newBg.getPositionY());
        }
        if(newBg.getTileMode() != null) {
            target.setTileMode(newBg.getTileMode());
        }
        if(newBg.getWidth() != null) {
            target.setWidth(newBg.getWidth());
        }

    }

    /**
     * Goes through addAttribute, so backgrounds from the other block merge into this one as well.
     */
    public void addAttributesFromBlock(CSSStyleBlock block) {

        Collection<ICSSAttribute> attrs = block.attributes.values();

        if(attrs.size() == 0) {
            return;
        }

        for(ICSSAttribute attr : attrs) {
            addAttribute(attr);
        }

    }

    public void addAttribute(ICSSAttribute attr) {

        if(attr == null) {
            return;
        }

        // The class must be exactly CSSBackground; a subclass is stored without merging. For
        // "background-color" then "background-image", the second is merged into a clone of the
        // first, so the stored background has both color and path.
        if(CSSBackground.class.equals(attr.getClass())) {
            // copy the values set on the new background onto a copy of the previous one, which
            // another block may share, and keep that copy
            if(background != null) {
                CSSBackground merged = background.clone();
                setupBackgroundAttribute(merged, (CSSBackground)attr);
                attr = merged;
            }
            background = (CSSBackground)attr;
        }

        if(attr instanceof CSSBackgroundModifier) {
            backgroundModifiers.put(attr.getClass().getName(), (CSSBackgroundModifier)attr);
        }

        attributes.put(attr.getClass(), attr);

    }

    public void setupBackground() {

        final Iterator<CSSBackgroundModifier> iter = backgroundModifiers.values().iterator();

        while(iter.hasNext()) {
            final CSSBackgroundModifier m = iter.next();
            // The background is still null here if the block had no background declaration.
            m.setupToBackground(background);
        }

    }

    public void apply(String state, CSSStyle style) {


        Collection<ICSSAttribute> attrs = attributes.values();

        for(ICSSAttribute attr : attrs) {

            // Modifiers are not added to the style; they act on this block's background instead.
            if(attr instanceof CSSBackgroundModifier) {

                CSSBackgroundModifier m = (CSSBackgroundModifier)attr;
                m.setupToBackground(background);

            } else {
                style.addAttribute(state, attr);
            }

        }

    }

    public String getAttributeValueByAttributeClass(Class<? extends ICSSAttribute> clazz) {

        // Expects the class to be present: a missing one yields null from the map, which is then
        // dereferenced, so check containsAttribute first. A null value comes back as an empty
        // string.
        String out = attributes.get(clazz).getValue();

        return out == null ? "" : out;
    }

    public ICSSAttribute getAttributeByClass(Class<? extends ICSSAttribute> clazz) {

        return attributes.get(clazz);
    }

    public boolean containsAttribute(Class<? extends ICSSAttribute> clazz) {
        return attributes.containsKey(clazz);
    }

    public Collection<ICSSAttribute> getAttributes() {
        // Returns the map's live view, not a copy.
        return attributes.values();
    }


}
