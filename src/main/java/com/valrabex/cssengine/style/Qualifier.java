/*
 * Groups style blocks by state name for one selector level and merges them. inherit pulls in a
 * parent's blocks, addAttributes merges new ones into a state, fillStyle pushes every block into a
 * CSSStyle, and getStyleBlock hands out a copy. The string constructor parses the selector and
 * starts with one empty block for the parsed state.
 */
package com.valrabex.cssengine.style;

import com.valrabex.cssengine.CSSStyleBlock;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to inherit and create a new "level" of related states.
 * A level can be:
 *  TYPE TextView
 *  CLASS .header
 *  ID #main
 */
public class Qualifier {

    private final Map<String, CSSStyleBlock> states;

    public final CSSQualifierIdentifier identifier;

    public Qualifier(String qualifier){
        // Capacity 2 with load factor 1 lets two states fit before the table resizes.
        states = new HashMap<>(2, 1);

        CSSQualifierParams params = CSSQualifierParams.parse(qualifier);
        identifier = params.identifier;
        states.put(params.state, new CSSStyleBlock());
    }

    public Qualifier(Qualifier toClone){
        if(toClone == null){
            // A null source gives an empty qualifier with an empty TYPE identifier and no states.
            states = new HashMap<>();
            identifier = new CSSQualifierIdentifier("", CSSSelector.TYPE);
        }else {
            // The map is copied but the blocks are shared, so changing a block through one
            // qualifier shows in the other.
            this.states = new HashMap<>(toClone.states);
            this.identifier = new CSSQualifierIdentifier(toClone.identifier);
        }
    }

    public void inherit(Qualifier parent){
        if(parent == null){
            return;
        }
        for(String state : parent.states.keySet()){
            CSSStyleBlock styleBlock = states.get(state);
            if(styleBlock == null){
                // The parent's block is copied, so later changes stay local to this qualifier.
                CSSStyleBlock copy = new CSSStyleBlock();
                copy.addAttributesFromBlock(parent.states.get(state));
                copy.setupBackground();
                states.put(state, copy);
            }else {
                // A state this qualifier already has merges the parent's attributes into its own
                // block, and how conflicts resolve is left to addAttributesFromBlock.
                styleBlock.addAttributesFromBlock(parent.states.get(state));
            }
        }
    }

    public void addAttributes(final String stateName, final CSSStyleBlock styleBlock){
        CSSStyleBlock existingBlock = this.states.get(stateName);
        if(existingBlock == null){
            existingBlock = new CSSStyleBlock();
            this.states.put(stateName, existingBlock);
        }

        existingBlock.addAttributesFromBlock(styleBlock);
        // setupBackground is called after each merge, as inherit does for newly copied blocks.
        existingBlock.setupBackground();
    }


    public void fillStyle(final CSSStyle target){
        if(target == null){
            return;
        }
        // Each state's block writes its attributes into the target under that state name.
        for(String state : states.keySet()) {
            CSSStyleBlock styleBlock = states.get(state);
            styleBlock.apply(state, target);
        }
    }

    public CSSStyleBlock getStyleBlock(final String stateName){
        // A new block comes back even for an unknown state, so callers get an empty block rather
        // than null and never receive the stored block itself.
        CSSStyleBlock out = new CSSStyleBlock();
        CSSStyleBlock stored = this.states.get(stateName);
        if(stored != null){
            out.addAttributesFromBlock(stored);
        }
        return out;
    }
}
