package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

/**
 * "tableviewcell": a row of a table view, full width and TABLE_VIEW_CELL_DEFAULT_HEIGHT high unless
 * sized otherwise. Like an iOS cell it has a text label of its own (scene id TABLE_VIEW_CELL_LABEL_ID),
 * at TABLE_VIEW_CELL_DEFAULT_MARGIN from the left and centered vertically, which the text attributes
 * of the cell set; its other children are laid over the row.
 */
public class PTableViewCellBuilder extends AViewBuilder<PCustomLayout> {

	public PTableViewCellBuilder() {
		addDefaultAttribute(new PSizeAttribute(), XMLSceneGlobalConstants.TABLE_VIEW_CELL_DEFAULT_SIZE);
		addDefaultAttribute(new PFontAttribute(), PFontAttribute.DEFAULT_FONT);
	}

	@Override
	protected PCustomLayout createNewView(Context context) {
		RelativeLayout.LayoutParams labelParams = new PCustomLayout.LayoutParams(PCustomLayout.LayoutParams.WRAP_CONTENT,
				PCustomLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelParams.leftMargin = (int) new PSizeDimension(PDimension.DimensionType.WIDTH,
				XMLSceneGlobalConstants.TABLE_VIEW_CELL_DEFAULT_MARGIN).getDipValue(context);
		return new PLabeledLayout(context, XMLSceneGlobalConstants.TABLE_VIEW_CELL_LABEL_ID, labelParams);
	}
}
