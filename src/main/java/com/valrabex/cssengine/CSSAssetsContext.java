package com.valrabex.cssengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.valrabex.cssengine.style.Qualifier;

import java.util.Collection;

/**
 * This is the admin interface for the CSSEngine.
 * Once this is set all assets will be loadad from the assets context.
 * This will give you absolute control over where css, images and fonts come from.
 */
public interface CSSAssetsContext {

    /**
     * Gets the qualifiers from the specified asset location.
     * If this returns null then the default (app assets) resolution will be used as a fallback.
     * @param ctx The context used to get the css
     * @param path The path to the css file.
     * @return The parsed qualifiers (styles)
     */
    public Collection<Qualifier> getCss(Context ctx, String path);

    /**
     * Gets the image from the specified asset location.
     * If this returns null then the default (app assets) resolution will be used as a fallback.
     * @param ctx The context used to get the asset
     * @param path The path to the image
     * @return The image to apply
     */
    public Bitmap getImage(Context ctx, String path);

    /**
     * Gets the font from the specified asset location.
     * If this returns null then the default (app assets) resolution will be used as a fallback.
     * @param ctx THe context to use during resolution
     * @param font The font family name / location
     * @param fontStyle The style to apply. This is the Typeface style.
     * @return A typeface matching the specific description
     */
    public Typeface getFont(Context ctx, String font, int fontStyle);

}
