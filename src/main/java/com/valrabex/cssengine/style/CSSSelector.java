package com.valrabex.cssengine.style;

import android.text.TextUtils;

public enum CSSSelector {
    /**
     * TYPE has no prefix, so it also serves as the fallback for ids that do not start with '.' or
     * '#'.
     */
    TYPE(null), CLASS('.'), ID('#');

    private final Character startCharacter;

    private CSSSelector(Character startCharacter){
        this.startCharacter = startCharacter;
    }

    public static final CSSSelector getQualifierType(String qualifierId){
        if(TextUtils.isEmpty(qualifierId)){
            return TYPE;
        }

        final Character firstCharater = qualifierId.charAt(0);
        for(CSSSelector type : CSSSelector.values()){
            // Equality with TYPE's null character is always false, so TYPE is only ever returned
            // as the fallback.
            if(firstCharater.equals(type.startCharacter)){
                return type;
            }
        }

        return TYPE;
    }

    /**
     * Cuts off the leading character defining the type of the qualifier id
     * @return The name of the id without the leading character
     */
    public String separateName(String id){
        // TYPE names and empty ids come back unchanged, and a prefix is stripped only when it is
        // this selector's own character.
        if(startCharacter == null || TextUtils.isEmpty(id)){
            return id;
        }
        if(startCharacter.equals(Character.valueOf(id.charAt(0)))){
            return id.substring(1);
        }
        return id;
    }
}
