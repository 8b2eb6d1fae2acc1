package com.valrabex.cssengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.valrabex.cssengine.style.Qualifier;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * This is the wrapper class for the CSSAssetsContext which holds a reference to the chosen
 * implementation and a default fallback implementation (loading from the app assets).
 * CSSEngine calls the wrapper which in turn calls the interface.
 * CSSEngine has the static wrapper (to always fallback to the app assets implementation)
 */
class CSSAssetsContextDefaultWrapper implements CSSAssetsContext {

    private static final String TAG = "CSSAssetsContextDefaultWrapper";

    /**
     * Optional custom source. While it is null, every lookup goes straight to the app assets.
     */
    private CSSAssetsContext assetsContext;

    public void setAssetsContext(CSSAssetsContext assetsContext) {
        this.assetsContext = assetsContext;
    }

    /**
     * A null result from the custom context, or having no context at all, falls back to the app
     * assets.
     */
    @Override
    public Collection<Qualifier> getCss(Context ctx, String path) {

        Collection<Qualifier> out = null;

        if(assetsContext != null) {
            out = assetsContext.getCss(ctx, path);
        }

        if(out == null) {
            return getDefaultCss(ctx, path);
        } else {
            return out;
        }

    }

    /**
     * Returns null when the file is missing (logged as a warning) or cannot be read. The stream is
     * always closed.
     */
    protected Collection<Qualifier> getDefaultCss(Context ctx, String path) {

        Collection<Qualifier> out = null;

        InputStream is = null;

        try {
            is = ctx.getAssets().open(path);

            out = CSSParser.parseStream(is);

        } catch (FileNotFoundException e) {

            Log.w(TAG, "File Not Found - " + path);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return out;

    }

    @Override
    public Bitmap getImage(Context ctx, String path) {

        Bitmap out = null;

        if(assetsContext != null) {
            out = assetsContext.getImage(ctx, path);
        }

        if(out == null) {
            return getDefaultImage(ctx, path);
        } else {
            return out;
        }

    }

    /**
     * Returns null when the file is missing or unreadable, and also when BitmapFactory cannot
     * decode the stream.
     */
    protected Bitmap getDefaultImage(Context ctx, String path) {

        Bitmap out = null;

        InputStream file = null;

        try {
            file = ctx.getAssets().open(path);
            out = BitmapFactory.decodeStream(file);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "File Not Found - " + path);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return out;
    }

    @Override
    public Typeface getFont(Context ctx, String font, int fontStyle) {

        Typeface typeface = null;

        if(assetsContext != null) {
            typeface = assetsContext.getFont(ctx, font, fontStyle);
        }

        // createFromAsset throws a RuntimeException for a missing or unreadable font file. That is
        // swallowed, and the font counts as not found.
        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), font);
            } catch (RuntimeException ignore) {
            }
        }

        // The style is applied to a found family. When none was found, null is returned, so the
        // caller can try its next family.
        if(typeface != null) {
            typeface = Typeface.create(typeface, fontStyle);
        }

        return typeface;

    }

}
