/*
 * Base list adapter whose items are view builders. getView builds a row from the builder for that
 * position only when no recycled view is offered, then hands every row to an optional item
 * listener for binding. Built rows get list-compatible layout params. A missing builder or a
 * failed build yields an empty placeholder View. The parent table builder set by
 * setListViewBuilder is passed to each build call.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.AViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;

import java.util.ArrayList;
import java.util.Collection;

public abstract class PBaseListAdapter extends BaseAdapter {

    ArrayList<XMLSceneViewBuilder> childViewBuilders = new ArrayList<XMLSceneViewBuilder>();

    private IViewItemListener itemViewListener;

    private PTableViewBuilder listViewBuilder;

    @Override
    public abstract XMLSceneViewBuilder getItem(int position);

    @SuppressWarnings("unchecked")
    public void setChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders) {
        // A null collection is ignored; otherwise the list is replaced, not appended to, and the
        // list is told to refresh.
        if (childViewBuilders != null) {
            this.childViewBuilders.clear();
            this.childViewBuilders.addAll(childViewBuilders);
            notifyDataSetChanged();
        }
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;

        // A recycled convertView skips building, so onNewViewCreated fires once per row view while
        // onBindView fires on every call.
        if (v == null) {
            v = newView(position, getItem(position), parent);
        }

        if (itemViewListener != null) {
            itemViewListener.onBindView(position, v, parent, getItem(position));
        }
        return v;
    }

    public View newView(int position, XMLSceneViewBuilder viewBuilder, ViewGroup parent) {
        Context context = parent.getContext();
        if (viewBuilder == null) {
            return new View(context);
        }
        final BuildingResult buildingResult = viewBuilder.build(context, listViewBuilder, parent);
        if (buildingResult != null && buildingResult.view != null) {
            View convertView = buildingResult.view;
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();

            // ListView expects AbsListView.LayoutParams on its children; copying keeps the
            // builder's width and height.
            if (layoutParams != null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
            }
            if (itemViewListener != null) {
                itemViewListener.onNewViewCreated(position, convertView, viewBuilder, parent);
            }
            return convertView;
        }
        // Reached when the build returns null or no view; the row still gets a plain View, so
        // getView never returns null.
        return new View(parent.getContext());
    }

    public void setItemViewListener(IViewItemListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every row is clickable here; subclasses may narrow this.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private AViewBuilder viewParentBuilder;

    public void setListViewBuilder(PTableViewBuilder listViewBuilder) {
        this.listViewBuilder = listViewBuilder;
    }

    /**
     * Items view construction listener.
     */
    public interface IViewItemListener {

        void onNewViewCreated(int position, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent);

        void onBindView(int position, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder);
    }
}
