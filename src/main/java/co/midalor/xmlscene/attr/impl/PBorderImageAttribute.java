package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

/**
 * The Class PBorderImageAttribute generates a nine-patch drawable from the border image and then sets this
 * generated drawable as the background of the view
 */
public class PBorderImageAttribute implements IXMLSceneAttribute
{
    /** The border image. */
    private Bitmap  borderImage;
    
    /** The image path. */
    private String  imagePath;
    
    /** The Constant paintBlack. */
    private static final Paint paintBlack = new Paint();

    /** The Constant paintTransparent. */
    private static final Paint paintTransparent = new Paint();

    /**
     * These paints are static and shared by all instances. They mark stretch pixels and the pixels
     * outside them. Without anti-aliasing (on by default for new Paints on current platforms) each
     * point fills exactly its pixel.
     */
    static
    {
        paintBlack.setColor( Color.BLACK );
        paintBlack.setStrokeWidth( 1 );
        paintBlack.setAntiAlias( false );

        paintTransparent.setColor( Color.TRANSPARENT );
        paintTransparent.setStrokeWidth( 1 );
    }
    
    @Override
    public void setupValue( String value )
    {
        imagePath = value;
    }
    
    @Override
    public void apply( BuildingResult result )
    {
        if ( result == null || result.view == null )
        {
            return;
        }

        // borderImage is only loaded in apply(Context, XMLSceneViewBuilder). If that call has not
        // run, or no image was found, the background is left unchanged.
        if ( borderImage != null )
        {
            Rect padding = null;
            // These are the insets PEdgeInsetsAttribute passed in onPreBuildView, already scaled
            // to pixels. Without them the whole edge stretches.
            if ( result.builder instanceof PEdgeInsetsAttribute.IEdgeInsetsProvider )
            {
                padding = ( (PEdgeInsetsAttribute.IEdgeInsetsProvider) result.builder ).getEdgeInsets();
            }
            applyBorderImage( result.view, borderImage, padding );
        }
    }
    
    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        final IAssetsContext assetsContext = pegasusViewBuilder.getAssetsContext();

        if ( assetsContext != null )
        {
            borderImage = assetsContext.getImage( context, imagePath );
        }
    }
    
    /**
     * Apply border image.
     *
     * @param view the view
     * @param borderImage the border image
     * @param padding the padding
     */
    private static void applyBorderImage( View view, Bitmap borderImage, Rect padding )
    {
        if ( padding == null )
        {
            padding = new Rect();
        }

        // A one-pixel frame is added on every side for nine-patch markers. For example, a 40x30
        // image becomes 42x32.
        final Bitmap ninePatch = Bitmap.createBitmap( borderImage.getWidth() + 2, borderImage.getHeight() + 2,
                Bitmap.Config.ARGB_8888 );
        // Stretch ranges skip the marker pixel and the insets. For example, width 42 with left and
        // right 10 stretches x in [11, 31).
        final int horizontalStart = padding.left + 1;
        final int horizontalStop = ninePatch.getWidth() - padding.right - 1;
        final int verticalStart = padding.top + 1;
        final int verticalStop = ninePatch.getHeight() - padding.bottom - 1;

        Canvas canvas = new Canvas( ninePatch );

        // The top row marks horizontal stretch and the left column marks vertical stretch. The
        // right and bottom edges carry no marks.
        setupXStretchArea( canvas, horizontalStart, horizontalStop );
        setupYStretchArea( canvas, verticalStart, verticalStop );

        // The image is scaled into the inner rectangle, leaving the marker row and column intact.
        canvas.drawBitmap( borderImage, null, new Rect( 1, 1, ninePatch.getWidth() - 1, ninePatch.getHeight() - 1 ),
                null );
        canvas.save();

        // The marked bitmap is converted into a nine-patch drawable and set as the background.
        AttrUtil.setViewBackground( view, NinePatchChunk.create9PatchDrawable( view.getContext().getResources(),
                ninePatch, null ) );
    }
    
    /**
     * Setup y stretch area.
     *
     * @param canvas the canvas
     * @param yStart the y start
     * @param yStop the y stop
     */
    private static void setupYStretchArea( Canvas canvas, final int yStart, final int yStop )
    {
        for ( int i = 0; i < canvas.getHeight(); i++ )
        {
            // The range is half-open: yStart is stretched and yStop is not.
            if ( i >= yStart && i < yStop )
            {
                canvas.drawPoint( 0, i, paintBlack );
            }
            else
            {
                canvas.drawPoint( 0, i, paintTransparent );
            }
        }
    }
    
    /**
     * Setup x stretch area.
     *
     * @param canvas the canvas
     * @param xStart the x start
     * @param xStop the x stop
     */
    private static void setupXStretchArea( Canvas canvas, final int xStart, final int xStop )
    {
        for ( int i = 0; i < canvas.getWidth(); i++ )
        {
            // The range is half-open: xStart is stretched and xStop is not.
            if ( i >= xStart && i < xStop )
            {
                canvas.drawPoint( i, 0, paintBlack );
            }
            else
            {
                canvas.drawPoint( i, 0, paintTransparent );
            }
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
            IXMLSceneConcreteViewBuilder viewBuilder )
    {
    }
}
