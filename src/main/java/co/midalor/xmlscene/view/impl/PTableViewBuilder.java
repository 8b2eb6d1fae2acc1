package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.AbsListView;

import co.midalor.xmlscene.attr.impl.PListViewContentType;
import co.midalor.xmlscene.constants.XMLSceneViewNames;
import co.midalor.xmlscene.ui.list.adapter.PBaseListAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicGroupAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewStaticAdapter;
import co.midalor.xmlscene.ui.view.PListViewCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;

/**
 * "tableview": a list whose rows are built from its children, through an adapter chosen by the
 * "cells" content type:
 * <ul>
 * <li>Static (the default): each child is one row.</li>
 * <li>Dynamic: the children are row types for a {@link PListViewDynamicAdapter}; the app gives the
 * rows through its items info provider.</li>
 * <li>DynamicGroup: the "tableviewheader" children are the group headers (header i is view type i),
 * the other children the row types of a {@link PListViewDynamicGroupAdapter}.</li>
 * </ul>
 * Rows are built with this builder as their parent builder. The adapter is the list view's
 * adapter.
 */
public class PTableViewBuilder extends AViewBuilder<AbsListView> {

	private PListViewContentType.Type contentType = PListViewContentType.Type.Static;

	public void setContentType(PListViewContentType.Type contentType) {
		this.contentType = contentType;
	}

	@Override
	protected AbsListView createNewView(Context context) {
		return new PListViewCompatible(context);
	}

	/**
	 * The children become rows through the adapter instead of child views.
	 */
	@Override
	protected void buildChildren(Context context, BuildingResult<AbsListView> result) {
		PBaseListAdapter adapter;
		ArrayList<XMLSceneViewBuilder> rows = new ArrayList<XMLSceneViewBuilder>(getChildViewBuilders());

		switch (contentType) {
		case Dynamic:
			adapter = new PListViewDynamicAdapter();
			break;
		case DynamicGroup:
			PListViewDynamicGroupAdapter groupAdapter = new PListViewDynamicGroupAdapter();
			ArrayList<XMLSceneViewBuilder> headers = new ArrayList<XMLSceneViewBuilder>();
			for (XMLSceneViewBuilder row : getChildViewBuilders()) {
				if (XMLSceneViewNames.TABLE_VIEW_HEADER.equals(row.getViewName())) {
					headers.add(row);
				}
			}
			rows.removeAll(headers);
			// headers first, so that header i is view type i
			groupAdapter.setHeaderViewBuilders(headers);
			adapter = groupAdapter;
			break;
		default:
			adapter = new PListViewStaticAdapter();
			break;
		}

		adapter.setListViewBuilder(this);
		adapter.setChildViewBuilders(rows);
		result.view.setAdapter(adapter);
	}
}
