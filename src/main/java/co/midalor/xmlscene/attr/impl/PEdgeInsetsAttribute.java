package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.regex.Pattern;

/**
 * The Class PEdgeInsetsAttribute provide feature for set up edge insets as Rect and then pass them to the view builder.
 */
public class PEdgeInsetsAttribute implements IXMLSceneAttribute
{
    
    /** The padding. */
    private Rect            padding;
    
    /** The Constant WHITE_SPACES_PATTERN. */
    private static final Pattern WHITE_SPACES_PATTERN         = Pattern.compile( "\\s+" );
    
    /** The Constant PADDING_SEPARATOR_PATTERN. */
    private static final Pattern PADDING_SEPARATOR_PATTERN    = Pattern.compile( "," );

    /** The Constant PADDING_SEPARATOR. */
    private static final String  PADDING_SEPARATOR            = ",";
    
    
    @Override
    public void setupValue( String value )
    {
        // An empty value keeps any padding already parsed.
        if ( TextUtils.isEmpty( value ) )
        {
            return;
        }

        // All whitespace is removed, so "{ 10, 5 , 10,5 }" parses the same as "{10,5,10,5}".
        value = WHITE_SPACES_PATTERN.matcher( value ).replaceAll( "" );
        value = AttrUtil.removeBraces( value );

        // The value can become empty once the braces are stripped.
        if ( TextUtils.isEmpty( value ) )
        {
            return;
        }

        padding = new Rect();

        final String[] fields = PADDING_SEPARATOR_PATTERN.split( value );

        // The field order is top, left, bottom, right. "{10,5,8,4}" gives top 10, left 5, bottom
        // 8, right 4.
        padding.top = getPadding( fields, 0 );
        padding.left = getPadding( fields, 1 );
        padding.bottom = getPadding( fields, 2 );
        padding.right = getPadding( fields, 3 );
    }
    
    /**
     * Gets the padding.
     *
     * @param fields the fields
     * @param index the index
     * @return the padding
     */
    private int getPadding( String[] fields, int index )
    {
        // Missing fields default to 0, so "{8}" sets only the top.
        if ( fields.length <= index )
        {
            return 0;
        }
        try
        {
            // Fractions are truncated toward zero: "2.7" becomes 2 and "-2.7" becomes -2.
            return Float.valueOf( fields[index] ).intValue();
        }
        catch ( NumberFormatException e )
        {
            // A bad field becomes 0 without affecting the other fields.
            return 0;
        }
    }
    
    @Override
    public void apply( BuildingResult result )
    {
        // nothing
    }
    
    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        // nothing
    }
    
    /**
     * Scales the padding by the current screen density and passes it to the view builder as edge insets.
     *
     * @param context context
     * @param builder builder
     * @param concreteViewBuilder concreteViewBuilder
     */
    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder concreteViewBuilder )
    {
        if ( concreteViewBuilder instanceof IEdgeInsetsProvider )
        {
            // The insets are in density-independent units and are converted to pixels with
            // truncation. For example, 5 at density 1.5 gives 7.
            final float density = context.getResources().getDisplayMetrics().density;
            final Rect edgeInsets = new Rect();
            
            // Without parsed padding, an all-zero Rect is still passed, so the provider never
            // receives null from here.
            if ( padding != null )
            {
                edgeInsets.left = Float.valueOf( density * padding.left ).intValue();
                edgeInsets.right = Float.valueOf( density * padding.right ).intValue();
                edgeInsets.top = Float.valueOf( density * padding.top ).intValue();
                edgeInsets.bottom = Float.valueOf( density * padding.bottom ).intValue();
            }

            ( (IEdgeInsetsProvider) concreteViewBuilder ).setEdgeInsets( edgeInsets );
        }
    }
    
    /**
     * The Interface IEdgeInsetsProvider provides ability added called feature for
     * set up or get some part of view {@link android.view.View} That visible as Edge Insets for current view
     */
    public interface IEdgeInsetsProvider
    {
        
        /**
         * Sets the edge insets.
         *
         * @param edgeInsets the new edge insets
         */
        void setEdgeInsets( Rect edgeInsets );

        /**
         * Gets the edge insets.
         *
         * @return the edge insets
         */
        Rect getEdgeInsets();
    }
    
}
