/*
 * Loads a background image through the builder's assets context and sets it as a built view's
 * background. setupValue only stores the path, and apply(Context, XMLSceneViewBuilder) captures
 * the assets context. apply(BuildingResult) does the loading, so the context call must come before
 * the result call or nothing is set. Bitmaps that carry a valid nine-patch chunk become a
 * NinePatchDrawable, and other bitmaps become a plain BitmapDrawable.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * The Class PBackgroundImageAttribute store path to background image and apply background image to view during building.
 * 
 */
public class PBackgroundImageAttribute implements IXMLSceneAttribute
{
    /** The assets context. */
    private IAssetsContext assetsContext;

    /** The image path. */
    private String imagePath;

    @Override
    public void setupValue( String value )
    {
        imagePath = value;
    }

    @Override
    public void apply( BuildingResult result )
    {
        if ( result == null || result.view == null || assetsContext == null || TextUtils.isEmpty( imagePath ) )
        {
            return;
        }

        final Context context = result.view.getContext();
        // The image is loaded at apply time with the view's own context; if the bitmap is null,
        // the background is left unchanged.
        Bitmap backgroundBitmap = assetsContext.getImage( context, imagePath );
        if ( backgroundBitmap == null )
        {
            return;
        }
        Drawable drawableBackGround = null;

        if ( backgroundBitmap != null )
        {
            // Only a chunk that NinePatch.isNinePatchChunk accepts produces a stretchable
            // drawable.
            byte[] chunk = backgroundBitmap.getNinePatchChunk();

            if ( NinePatch.isNinePatchChunk( chunk ) )
            {
                // An empty Rect is passed as the padding, so the drawable's padding is zero on all
                // sides.
                Rect myPadding = new Rect();
                drawableBackGround = new NinePatchDrawable( context.getResources(), backgroundBitmap, chunk, myPadding,
                        null );
            }
        }

        if ( drawableBackGround == null )
        {
            // This is reached for plain bitmaps.
            drawableBackGround = new BitmapDrawable( context.getResources(), backgroundBitmap );
        }

        // Whichever of the two drawable types was built is set as the background through AttrUtil.
        AttrUtil.setViewBackground( result.view, drawableBackGround );
    }

    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        assetsContext = pegasusViewBuilder.getAssetsContext();
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
            IXMLSceneConcreteViewBuilder viewBuilder )
    {
    }
}
