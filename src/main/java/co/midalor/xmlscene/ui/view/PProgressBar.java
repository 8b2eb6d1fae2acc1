package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

/**
 * Indeterminate progress bar of the spinner view. It keeps the time in milliseconds that one round
 * of its frame animation takes.
 */
public class PProgressBar extends ProgressBar {

	private float animationDuration = XMLSceneGlobalConstants.PEGASUS_SPINNER_VIEW_DEFAULT_ANIMATION_DURATION;

	public PProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public PProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public PProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(true);
	}

	public void setAnimationDuration(float animationDuration) {
		this.animationDuration = animationDuration;
	}

	public float getAnimationDuration() {
		return animationDuration;
	}
}
