/*
 * Collects attributes per state name, applies them to a view, and carries the position fields that
 * attributes read and change during layout. addAttribute merges attributes by class within a
 * state. apply pushes the default state and then the active state onto a view, wrapping a changed
 * background in a pressed-state drawable. adjustMeasure and adjustLayout hand each attribute of
 * one state the chance to adjust measuring and placement; adjustLayout first resets the layout
 * fields from its arguments.
 */
package com.valrabex.cssengine.style;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.attribute.ICSSInheritableAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Contains one or more attributes for every named state
 */
public class CSSStyle {

    // positioning modes
    public static final int STATIC = 0;
    public static final int RELATIVE = 1;
    public static final int ABSOLUTE = 2;

    /**
     * addAttribute only adds to a state's set when no attribute of the same class is already
     * there.
     */
    public final HashMap<String, Set<ICSSAttribute>> stateAttributes;

    //data members for layout
    public int left, top, right, bottom, elementWidth, elementHeight;
    public int parentLeft, parentTop, parentRight, parentBottom;
    /**
     * Starts as STATIC; nothing in this class changes it, though the field is public to
     * attributes.
     */
    public int positioning = STATIC;

    public CSSStyle() {
        stateAttributes = new HashMap<>();
    }

    public void addAttributes(String  stateName, Collection<ICSSAttribute> attributes) {
        if(stateName == null || attributes == null || attributes.size() == 0){
            return;
        }

        for (ICSSAttribute attribute : attributes) {
            addAttribute(stateName, attribute);
        }
    }

    /**
     * If the state already holds an attribute of the same class, the incoming attribute's override
     * is called with that stored one and nothing new is stored. Otherwise a clone is stored
     * instead of the caller's object, and the state's set is created on first use.
     */
    public void addAttribute(String stateName, ICSSAttribute attribute){
        Set<ICSSAttribute> attributes = stateAttributes.get(stateName);
        if (attributes != null) {
            boolean overridden = false;
            for (ICSSAttribute a : attributes) {
                if(attribute.getClass().equals(a.getClass())){
                    overridden = true;
                    attribute.override(a);
                    break;
                }
            }
            if (!overridden) {
                attributes.add(attribute.clone());
            }
        } else {
            attributes = new HashSet<>();
            stateAttributes.put(stateName, attributes);
            attributes.add(attribute.clone());
        }
    }

    public void apply(final View view){
        if(view == null){
            return;
        }
        // Default runs first so the background it sets can be captured as the normal look before
        // Active attributes run.
        applyAttributes(stateAttributes.get(States.Default.stateName), view);

        Drawable oldBackground = view.getBackground();

        applyAttributes(stateAttributes.get(States.Active.stateName), view);
        // If Active attributes replaced the background, the new one shows while pressed and the
        // old one otherwise. The pressed entry must come before the wildcard because
        // StateListDrawable uses the first matching state.
        if(view.getBackground() != oldBackground){
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, view.getBackground());
            stateDrawable.addState(StateSet.WILD_CARD, oldBackground);
            CSSUtil.setViewBackground(view, stateDrawable);
        }
    }

    private void applyAttributes(Set<ICSSAttribute> attributes, final View view){
        if (attributes != null) {
            for (ICSSAttribute attribute : attributes) {
                attribute.applyTo(this, view);

                // Inheritable attributes also go to every descendant, depth first, still with this
                // style as the context.
                if(attribute instanceof ICSSInheritableAttribute){
                    applyAttributeToEveryChild(attribute, view);
                }
            }
        }
    }

    private void applyAttributeToEveryChild(ICSSAttribute attribute, View parent){
        if(parent instanceof ViewGroup){
            final ViewGroup vg = (ViewGroup) parent;
            for(int i = 0; i < vg.getChildCount(); ++i){
                View child = vg.getChildAt(i);
                attribute.applyTo(this, child);
                applyAttributeToEveryChild(attribute, child);
            }
        }
    }

    /**
     * Does nothing for a state without attributes. Otherwise the same params object passes through
     * each attribute in HashSet order, which is unspecified.
     */
    public void adjustMeasure(String stateName, View element, CSSMeasureParams params){
        Set<ICSSAttribute> attributes = stateAttributes.get(stateName);
        if(attributes != null){
            for(ICSSAttribute attr : attributes){
                attr.adjustMeasure(element, params);
            }
        }
    }

    public void adjustLayout(String stateName, View element,
                             Rect parentRect,
                             int childWidth, int childHeight,
                             int top){

        this.parentLeft = parentRect.left;
        this.parentTop = parentRect.top;
        this.parentRight = parentRect.right;
        this.parentBottom = parentRect.bottom;

        this.elementWidth = childWidth;
        this.elementHeight = childHeight;

        // The element starts at the parent's left edge and the given top, sized by the child size.
        // With parent left 10, top 40 and a 100x20 child, this gives 10, 40, 110, 60 before any
        // attribute moves it.
        this.left = this.parentLeft;
        this.top = top;
        this.right = this.left + this.elementWidth;
        this.bottom = this.top + this.elementHeight;

        Set<ICSSAttribute> attributes = stateAttributes.get(stateName);
        if(attributes != null){
            for(ICSSAttribute attr : attributes){
                attr.adjustLayout(element, this);
            }
        }
    }
}
