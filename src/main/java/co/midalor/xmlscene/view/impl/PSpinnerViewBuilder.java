package co.midalor.xmlscene.view.impl;

import android.content.Context;

import co.midalor.xmlscene.ui.view.PProgressBar;

/**
 * "spinner-view": an indeterminate progress bar. Its "image" gives the numbered animation frames and
 * "animationDuration" the time of one round.
 */
public class PSpinnerViewBuilder extends AViewBuilder<PProgressBar> {

	@Override
	protected PProgressBar createNewView(Context context) {
		return new PProgressBar(context);
	}
}
