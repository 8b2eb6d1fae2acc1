/*
 * Splits a selector string such as ".header:active" into an identifier and a state name. The
 * identifier's kind comes from its leading character, which is stripped from the name; the state
 * is the text after the colon.
 */
package com.valrabex.cssengine.style;

import android.text.TextUtils;

public class CSSQualifierParams {

    private static final String EMPTY_STR = "";
    private static final String STATE_SEPARATOR = ":";
    public final CSSQualifierIdentifier identifier;
    public final String state;

    private CSSQualifierParams(String id, String state, CSSSelector type){
        identifier = new CSSQualifierIdentifier(id, type);
        this.state = state;
    }

    public static final CSSQualifierParams parse(String qualifierStr){
        // Empty or null input gives a TYPE identifier with an empty name and an empty state, not
        // the default state name.
        if(TextUtils.isEmpty(qualifierStr)){
            return new CSSQualifierParams(EMPTY_STR, EMPTY_STR, CSSSelector.TYPE);
        }

        final String[] splitStr = qualifierStr.split(STATE_SEPARATOR);
        final String id = splitStr[0];
        // Without a colon the state is the default state name. In "a:b:c" the state is "b" and "c"
        // is dropped.
        final String state = splitStr.length > 1 ? splitStr[1] : States.Default.stateName;

        CSSSelector type = CSSSelector.getQualifierType(id);
        String name = type.separateName(id);

        return new CSSQualifierParams(name, state, type);
    }
}
