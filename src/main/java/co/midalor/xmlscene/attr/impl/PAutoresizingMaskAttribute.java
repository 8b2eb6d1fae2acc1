/*
 * Parses an autoresizing mask from markup into a bit set and, after a view is built, makes the
 * view follow its parent's size. setupValue turns space-separated mask names into maskBitmap.
 * apply(BuildingResult) first forces match-parent layout params when the view has no parent at
 * all, or when the parent builder's width or height depends on its own parent. Then, if a parent
 * view exists, it attaches an OnAutoresizeLayoutListener carrying the mask to the parent's layout
 * changes and to a one-time pre-draw pass. getPriority reports Low for the framework's ordering of
 * attributes.
 */
package co.midalor.xmlscene.attr.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.attr.autoresize_mask.AutoresizingMask;
import co.midalor.xmlscene.attr.autoresize_mask.OnAutoresizeLayoutListener;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.ui.view.OnLayoutChangeInfoProvider;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

/**
 * The Class PAutoresizingMaskAttribute.
 */
public class PAutoresizingMaskAttribute implements IXMLScenePrioritizedAttribute
{
    /** The Constant AUTORESIZING_MASK_SEPARATOR. */
    public static final String AUTORESIZING_MASK_SEPARATOR = " ";
    
    /** The mask bitmap. */
    private int                maskBitmap                  = AutoresizingMask.None.maskFlag;
    
    /** The can use new api. */
    private boolean            canUseNewApi                = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    
    @Override
    public AttributePriority getPriority()
    {
        return AttributePriority.Low;
    }
    
    @Override
    public void setupValue( String value )
    {
        // Null or empty input returns without touching maskBitmap, so a mask parsed earlier stays
        // in place.
        if ( TextUtils.isEmpty( value ) )
        {
            return;
        }
        
        // The split is on a single space, so two spaces in a row produce an empty field, which
        // falls through to None below.
        final String[] fields = value.split( AUTORESIZING_MASK_SEPARATOR );
        
        // Non-empty input replaces any earlier mask instead of adding to it.
        maskBitmap = AutoresizingMask.None.maskFlag;
        
        for ( String maskString : fields )
        {
            AutoresizingMask tmpMask;
            try
            {
                // Exact, case-sensitive enum names are tried first; any word valueOf rejects is
                // checked against the lowercase aliases below.
                tmpMask = AutoresizingMask.valueOf( maskString );
            }
            catch ( IllegalArgumentException e )
            {
                if ( "height".equalsIgnoreCase( maskString ) )
                {
                    tmpMask = AutoresizingMask.FlexibleHeight;
                }
                else if ( "width".equalsIgnoreCase( maskString ) )
                {
                    tmpMask = AutoresizingMask.FlexibleWidth;
                }
                else if ( "margin-right".equalsIgnoreCase( maskString ) )
                {
                    // The margin aliases map to the opposite side: "margin-right" sets
                    // FlexibleLeftMargin, "margin-top" sets FlexibleBottomMargin, and likewise for
                    // the other two.
                    tmpMask = AutoresizingMask.FlexibleLeftMargin;
                }
                else if ( "margin-left".equalsIgnoreCase( maskString ) )
                {
                    tmpMask = AutoresizingMask.FlexibleRightMargin;
                }
                else if ( "margin-top".equalsIgnoreCase( maskString ) )
                {
                    tmpMask = AutoresizingMask.FlexibleBottomMargin;
                }
                else if ( "margin-bottom".equalsIgnoreCase( maskString ) )
                {
                    tmpMask = AutoresizingMask.FlexibleTopMargin;
                }
                else
                {
                    // Words that match neither an enum name nor an alias fall back to None.
                    tmpMask = AutoresizingMask.None;
                }
            }
            
            // setFlag returns the bitmap with this mask's flag folded in, so all the words combine
            // into one value.
            maskBitmap = tmpMask.setFlag( maskBitmap );
        }
    }
    
    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        /* nothing */
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
            IXMLSceneConcreteViewBuilder viewBuilder )
    {
    }
    
    @Override
    public void apply( BuildingResult result )
    {
        // The builder is required because both the parent view and the parent builder are looked
        // up through it.
        if ( result == null || result.view == null || result.builder == null )
        {
            return;
        }
        
        final View parentView = result.builder.getParentView();
        final IXMLSceneConcreteViewBuilder parentBuilder = result.builder.getParentBuilder();
        
        // && binds tighter than ||, so the view is stretched when it has neither a parent view nor
        // a parent builder, or when a parent builder exists and its width or height relies on its
        // parent. For example, a parent width of 50% triggers this, while a fixed width and height
        // of 200 do not.
        if ( parentView == null && parentBuilder == null || parentBuilder != null && ( reliesOnParent(parentBuilder.getWidth()) || reliesOnParent(parentBuilder.getHeight()) ) )
        {
            setupViewMatchParentSize( result );
        }
        
        if ( parentView != null )
        {
            // Listeners go on the parent view, because the child is resized when the parent's
            // layout changes.
            setupOnLayoutChangeListener( result );
        }
    }
    
    /**
     * Setup on layout change listener.
     *
     * @param result the result
     */
    @SuppressLint( "NewApi" )
    private void setupOnLayoutChangeListener( BuildingResult result )
    {
        final View parentView = result.builder.getParentView();
        
        // One listener instance holds the result and the mask, and both the pre-draw hook and the
        // layout-change hook feed it.
        OnAutoresizeLayoutListener onLayoutChangeListener = new OnAutoresizeLayoutListener( result, maskBitmap );

        ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // The pre-draw pass applies a layout change caught by the listener before that frame
            // is drawn.
            viewTreeObserver.addOnPreDrawListener(new MyOnPreDrawListener(parentView, onLayoutChangeListener));
        }

        // View.addOnLayoutChangeListener exists only from Honeycomb on. On older platforms, layout
        // callbacks come only from a parent that implements OnLayoutChangeInfoProvider; for any
        // other parent, only the pre-draw hook is attached.
        if ( canUseNewApi )
        {
            parentView.addOnLayoutChangeListener( new MyOnLayoutChangeListener( onLayoutChangeListener ) );
        }
        else if (parentView instanceof OnLayoutChangeInfoProvider)
        {
            ((OnLayoutChangeInfoProvider) parentView).addOnLayoutChangeListener( onLayoutChangeListener );
        }
    }
    
    /**
     * Relies on parent.
     *
     * @param sizeDimention dimention PSizeDimention
     * @return true, if the size depends on the parent size
     */
    private static boolean reliesOnParent( PSizeDimension sizeDimention )
    {
        // Returns true for any percent size, any size based on the parent, and any negative plain
        // value: a plain -1 gives true, while a plain 100 gives false. The first clause adds only
        // the negative plain case, because the other two cases are tested on their own.
        return ( sizeDimention.value < 0 && !sizeDimention.isPercent && !sizeDimention.basedOnParentSize )
                || sizeDimention.isPercent || sizeDimention.basedOnParentSize;
    }
    
    /**
     * Setup view match parent size.
     *
     * @param result the result
     */
    private static void setupViewMatchParentSize( BuildingResult result )
    {
        ViewGroup.LayoutParams layoutParams = result.view.getLayoutParams();
        
        // With no params yet, new PCustomLayout params fill both axes. With existing params,
        // positive sizes are kept and only zero or negative ones become MATCH_PARENT, so
        // WRAP_CONTENT (-2) is replaced too.
        if ( layoutParams == null )
        {
            layoutParams = new PCustomLayout.LayoutParams( PCustomLayout.LayoutParams.MATCH_PARENT,
                    PCustomLayout.LayoutParams.MATCH_PARENT );
        }
        else
        {
            if ( layoutParams.width <= 0 )
            {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if ( layoutParams.height <= 0 )
            {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // setLayoutParams is called even when the existing object was changed in place, so that
        // the view is asked to lay out again.
        result.view.setLayoutParams( layoutParams );
    }
    
    /**
     * Forwards layout changes of the parent view to the autoresize listener.
     */
    @SuppressLint( "NewApi" )
    private static class MyOnLayoutChangeListener implements View.OnLayoutChangeListener
    {
        
        /** The layout change listener. */
        private final OnAutoresizeLayoutListener layoutChangeListener;
        
        /**
         * Instantiates a new my on layout change listener.
         *
         * @param layoutChangeListener the layout change listener
         */
        public MyOnLayoutChangeListener( OnAutoresizeLayoutListener layoutChangeListener )
        {
            this.layoutChangeListener = layoutChangeListener;
        }
        
        @Override
        public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom )
        {
            // A null wrapped listener turns each layout change into a no-op.
            if ( layoutChangeListener != null )
            {
                layoutChangeListener.onLayoutChange( v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom );
            }
        }
        
    }

    /**
     * Re-lays out the view before drawing if the autoresize listener changed the layout, then removes itself,
     * re-registering while listenerCount is positive.
     */
    private static final class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener
    {
        private final OnAutoresizeLayoutListener onAutoresizeLayoutListener;
        private View view;
        /**
         * listenerCount is the number of times this hook re-registers itself. The two-argument
         * constructor leaves it at 0, so that path runs once.
         */
        private int listenerCount = 0;

        public MyOnPreDrawListener(View view, OnAutoresizeLayoutListener layoutChangeListener)
        {
            this.view = view;
            onAutoresizeLayoutListener = layoutChangeListener;
        }

        public MyOnPreDrawListener(View view, int listenerCount, OnAutoresizeLayoutListener layoutChangeListener)
        {
            this.view = view;
            this.listenerCount = listenerCount;
            onAutoresizeLayoutListener = layoutChangeListener;
        }

        @Override
        public boolean onPreDraw()
        {
            if (view == null)
            {
                return true;
            }

            // Only when the autoresize listener reports a change does the parent request a layout
            // and lay itself out again at its current bounds, before this frame draws.
            if (onAutoresizeLayoutListener!=null && onAutoresizeLayoutListener.isLayoutWasChanged())
            {
                view.requestLayout();
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver != null)
            {
                // The listener removes itself inside its own callback, so it runs once. With a
                // positive count, a new instance with the count decreased by one takes its place:
                // a count of 2 runs at 2, 1 and 0, three times in all.
                viewTreeObserver.removeOnPreDrawListener(this);
                if (listenerCount > 0)
                {
                    viewTreeObserver.addOnPreDrawListener(new MyOnPreDrawListener(view, --listenerCount, onAutoresizeLayoutListener));
                }
            }
            // Dropping the view reference makes any later call return at once.
            view = null;
            // Returning true lets the current draw go ahead.
            return true;
        }
    }
}
