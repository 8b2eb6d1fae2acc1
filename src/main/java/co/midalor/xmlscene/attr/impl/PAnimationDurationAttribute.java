/*
 * Parses an animation duration given in seconds and, once a view is built, pushes it into progress
 * bars. setupValue converts the text to milliseconds and keeps it in animationDuration.
 * apply(BuildingResult) then hands that value to PProgressBar views and rebuilds any frame-based
 * indeterminate drawable so that its frames together last that long. The two other callbacks are
 * empty, so setupValue is the only call that must come before apply for the value to take effect.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.ui.view.PProgressBar;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * The Class PAnimationDurationAttribute.
 */
public class PAnimationDurationAttribute implements IXMLSceneAttribute
{
    /** The Constant DEFAULT_ANIMATION_DURATION. */
    public static final int DEFAULT_ANIMATION_DURATION = 0;

    /** The animation duration. */
    protected float         animationDuration          = DEFAULT_ANIMATION_DURATION;

    @Override
    public void setupValue( String value )
    {
        if ( TextUtils.isEmpty( value ) )
        {
            animationDuration = DEFAULT_ANIMATION_DURATION;
            return;
        }

        try
        {
            // Seconds become milliseconds, so "1.5" gives 1500; text that Float.valueOf rejects
            // falls back to 0.
            animationDuration = Float.valueOf( value ) * 1000;
        }
        catch ( NumberFormatException e )
        {
            animationDuration = DEFAULT_ANIMATION_DURATION;
        }
    }

    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        // nothing
    }

    @Override
    public void apply( BuildingResult result )
    {
        // A null result and any view that is not a ProgressBar are ignored.
        if ( result != null && result.view instanceof ProgressBar )
        {
            apply( (ProgressBar) result.view );
        }
    }

    /**
     * Apply.
     *
     * @param progressBar the progress bar
     */
    private void apply( final ProgressBar progressBar )
    {
        if ( progressBar instanceof PProgressBar )
        {
            final PProgressBar pProgressBar = (PProgressBar) progressBar;
            pProgressBar.setAnimationDuration( animationDuration );
        }

        // animation duration apply on all steps.
        if ( progressBar.getIndeterminateDrawable() instanceof AnimationDrawable )
        {
            AnimationDrawable oldDrawable = (AnimationDrawable) progressBar.getIndeterminateDrawable();
            AnimationDrawable newAnimationDrawable = new AnimationDrawable();

            // A new drawable is built to carry the new frame times; setOneShot(false) makes it
            // loop.
            newAnimationDrawable.setOneShot( false );
            final int frameCount = oldDrawable.getNumberOfFrames();
            // The total is split evenly across the frames and truncated: 1500 ms over 4 frames
            // gives 375 ms each, and 1000 ms over 3 frames gives 333 ms each. With zero frames the
            // loop below adds nothing.
            final int duration = Float.valueOf( animationDuration / frameCount ).intValue();

            for ( int i = 0; i < frameCount; i++ )
            {
                newAnimationDrawable.addFrame( oldDrawable.getFrame( i ), duration );
            }

            // The rebuilt drawable replaces the indeterminate one and reuses the old drawable's
            // frame drawables.
            progressBar.setIndeterminateDrawable( newAnimationDrawable );
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
            IXMLSceneConcreteViewBuilder viewBuilder )
    {
    }

}
