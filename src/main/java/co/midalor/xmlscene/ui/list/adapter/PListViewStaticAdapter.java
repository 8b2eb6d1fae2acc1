package co.midalor.xmlscene.ui.list.adapter;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * Rows of a Static table view: one row per child builder, in their order. Each row is a view type
 * of its own, so a recycled row view only comes back at its own position.
 */
public class PListViewStaticAdapter extends PBaseListAdapter {

    @Override
    public int getCount() {
        return childViewBuilders.size();
    }

    @Override
    public XMLSceneViewBuilder getItem(int position) {
        return childViewBuilders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, childViewBuilders.size());
    }
}
