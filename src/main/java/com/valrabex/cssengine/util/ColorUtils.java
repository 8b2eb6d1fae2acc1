/*
 * Maps a fixed set of lowercase, hyphenated color names to packed Android color ints. The map is
 * filled once, in the static initializer, when the class loads. Lookups are exact string matches,
 * and HashMap.get returns null for any name not listed.
 */
package com.valrabex.cssengine.util;

import android.graphics.Color;

import java.util.HashMap;

public class ColorUtils {
    /**
     * Keys are the name constants below, and values come from Color.rgb or Color.argb, so a name
     * must be spelled exactly as its constant, hyphens included.
     */
    public final static HashMap<String, Integer> sColorNameMap;

    public static final String BLACK = "black";
    public static final String DARK_GRAY = "dark-gray";
    public static final String GRAY = "gray";
    public static final String LIGHT_GRAY = "light-gray";
    public static final String WHITE = "white";
    public static final String RED = "red";

    public static final String GREEN = "green";
    public static final String BLUE = "blue";
    public static final String YELLOW = "yellow";
    public static final String CYAN = "cyan";
    public static final String MAGENTA = "magenta";
    public static final String ORANGE = "orange";

    public static final String PURPLE = "purple";
    public static final String BROWN = "brown";
    public static final String CLEAR = "clear";

    static {
        sColorNameMap = new HashMap<String, Integer>();
        sColorNameMap.put(BLACK, Color.rgb(0, 0, 0));
        sColorNameMap.put(DARK_GRAY, Color.rgb(85, 85, 85));
        sColorNameMap.put(GRAY, Color.rgb(127,127, 127));
        sColorNameMap.put(LIGHT_GRAY, Color.rgb(170, 170, 170));
        sColorNameMap.put(WHITE, Color.rgb(255, 255, 255));

        sColorNameMap.put(RED, Color.rgb(255, 0, 0));
        sColorNameMap.put(GREEN, Color.rgb(0, 255, 0));
        sColorNameMap.put(BLUE, Color.rgb(0, 0, 255));
        sColorNameMap.put(YELLOW, Color.rgb(255, 255, 0));
        sColorNameMap.put(CYAN, Color.rgb(0, 255, 255));
        sColorNameMap.put(MAGENTA, Color.rgb(255, 0, 255));

        // Color.rgb always sets alpha to 255 and packs the channels as 0xAARRGGBB, so orange here
        // is 0xFFFF7F00.
        sColorNameMap.put(ORANGE, Color.rgb(255, 127, 0));
        sColorNameMap.put(PURPLE, Color.rgb(127, 0, 127));
        sColorNameMap.put(BROWN, Color.rgb(153, 102, 51));
        // Clear is the only entry with alpha 0, so it is fully transparent, and its packed int is
        // 0.
        sColorNameMap.put(CLEAR, Color.argb(0, 0, 0, 0));

    }

}
