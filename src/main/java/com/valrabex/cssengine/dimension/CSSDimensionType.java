/*
 * Maps CSS unit suffixes to dimension kinds; parseType compares each suffix case-insensitively, so
 * "PX" gives EXACT, and any unmatched or null string falls back to UNKNOWN.
 */
package com.valrabex.cssengine.dimension;

public enum CSSDimensionType{

    EM("em"),
    PERCENT("%"),
    EXACT("px"),
    UNKNOWN("");

    private final String stringIdentifier;

    private CSSDimensionType(String stringIdentifier){
        this.stringIdentifier = stringIdentifier;
    }

    public static CSSDimensionType parseType(String typeStr){
        for(CSSDimensionType type : CSSDimensionType.values()){
            if(type.stringIdentifier.equalsIgnoreCase(typeStr)){
                return type;
            }
        }
        return CSSDimensionType.UNKNOWN;
    }
}
