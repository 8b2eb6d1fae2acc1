package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.AbsListView;

import co.midalor.xmlscene.ui.view.PGridViewCompatible;

/**
 * "grid": a table view whose rows are laid out as the cells of a grid.
 */
public class PGridViewBuilder extends PTableViewBuilder {

	@Override
	protected AbsListView createNewView(Context context) {
		return new PGridViewCompatible(context);
	}
}
