/*
 * Maps lowercase color names to packed ARGB ints built with android.graphics.Color. The static
 * block fills sColorNameMap once when the class loads, so a lookup by one of the name constants,
 * for example sColorNameMap.get("orange"), returns the stored color value.
 */
package co.midalor.xmlscene.util;

import android.graphics.Color;

import java.util.HashMap;

public class XMLSceneColorUtils {

	/**
	 * Keys are the exact strings below, and HashMap lookups are case-sensitive, so "Red" or
	 * "darkgray" find nothing and get returns null, which throws if unboxed straight to an int.
	 */
	public final static HashMap<String, Integer> sColorNameMap = new HashMap<String, Integer>();

	public static final String	BLACK	   = "black";
	public static final String	DARK_GRAY	= "dark-gray";
	public static final String	GRAY		  = "gray";
	public static final String	LIGHT_GRAY	= "light-gray";
	public static final String	WHITE		  = "white";

	public static final String	RED		   = "red";
	public static final String	GREEN		   = "green";
	public static final String	BLUE		   = "blue";
	public static final String	YELLOW	    = "yellow";
	public static final String	CYAN		   = "cyan";
	public static final String	MAGENTA	   = "magenta";

	public static final String	ORANGE	   = "orange";

	public static final String	PURPLE	   = "purple";
	
	public static final String BROWN = "brown";

	public static final String	CLEAR		 = "clear";
	
	public static final float DEFAULT_SHADOW_RADIUS = 0.01f;
	
	
	static {
		// Color.rgb sets alpha to 0xFF, so every entry except clear is opaque; for example, orange
		// packs 0xFF, 0xFF, 127 (0x7F) and 0x00 into 0xFFFF7F00.
		sColorNameMap.put(BLACK, Color.rgb(0x00, 0x00, 0x00));
		sColorNameMap.put(DARK_GRAY, Color.rgb(0x55, 0x55, 0x55));
		sColorNameMap.put(GRAY, Color.rgb(0x7F, 0x7F, 0x7F));
		sColorNameMap.put(LIGHT_GRAY, Color.rgb(0xAA, 0xAA, 0xAA));
		sColorNameMap.put(WHITE, Color.rgb(0xFF, 0xFF, 0xFF));

		sColorNameMap.put(RED, Color.rgb(0xFF, 0x00, 0x00));
		sColorNameMap.put(GREEN, Color.rgb(0x00, 0xFF, 0x00));
		sColorNameMap.put(BLUE, Color.rgb(0x00, 0x00, 0xFF));
		sColorNameMap.put(YELLOW, Color.rgb(0xFF, 0xFF, 0x00));
		sColorNameMap.put(CYAN, Color.rgb(0x00, 0xFF, 0xFF));
		sColorNameMap.put(MAGENTA, Color.rgb(0xFF, 0x00, 0xFF));
		
		sColorNameMap.put(ORANGE, Color.rgb(0xFF, 127, 0x00));
		sColorNameMap.put(PURPLE, Color.rgb(127, 0x00, 127));
		sColorNameMap.put(BROWN, Color.rgb(0x99, 0x66, 0x33));

		sColorNameMap.put(CLEAR, Color.argb(0x00, 0x00, 0x00, 0x00)); /* fully transparent */
	}
	
}
