/*
 * Adapter that lays rows out as groups, each a header row followed by its items, with counts, ids,
 * view types and binding supplied per group by an IListItemsGroupInfoProvider. getCount rebuilds a
 * table of each group's global position range. Every other per-position method uses that table to
 * convert a global position into a group and a position within it, so getCount must run before
 * positions are resolved. The adapter registers itself as the item listener and forwards view
 * creation and binding to the provider as header or item calls.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;

public class PListViewDynamicGroupAdapter extends PListViewDynamicAdapter implements PBaseListAdapter.IViewItemListener {

    public static final int INVALID_GROUP = -1;

    private ArrayList<XMLSceneViewBuilder> headerViewBuilders;

    private IListItemsGroupInfoProvider itemsGroupInfoProvider;

    /**
     * Each pair holds a group's start (inclusive) and end (exclusive) global positions; the header
     * sits at the start.
     */
    private ArrayList<Pair<Integer, Integer>> groupsRanges = new ArrayList<Pair<Integer, Integer>>();

    public PListViewDynamicGroupAdapter() {
        // Calls the base setter because this class's own override ignores listeners.
        super.setItemViewListener(this);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (headerViewBuilders != null && itemsGroupInfoProvider != null) {
            groupsRanges.clear();
            for (int i = 0; i < headerViewBuilders.size(); i++) {
                final int prevCount = count;
                final int itemsInGroup = itemsGroupInfoProvider.getItemsCount(i);
                // Adds one row for the group header; for example, groups of 2 and 3 items give
                // ranges (0,3) and (3,7) and a count of 7.
                count += itemsInGroup + 1;
                groupsRanges.add(i, new Pair<Integer, Integer>(prevCount, count));
            }
        } else {
            count = super.getCount();
        }
        return count;
    }

    public void setHeaderViewBuilders(ArrayList<XMLSceneViewBuilder> headerViewBuilders) {
        this.headerViewBuilders = headerViewBuilders;
        if (this.headerViewBuilders != null) {
            for (XMLSceneViewBuilder builder : this.headerViewBuilders) {
                addViewType(builder);
            }
        }
    }

    @Override
    public void setItemsInfoProvider(IListItemsInfoProvider itemsInfoProvider) {
        //do nothing; we are using itemsGroupInfoProvider for group adapter
    }

    @Override
    public void setItemViewListener(IViewItemListener itemViewListener) {
        //items events will be listened by group adapter
    }

    @Override
    public long getItemId(int position) {
        if (itemsGroupInfoProvider != null) {
            PositionInGroup positionInGroup = getPositionInGroup(position);
            // Headers have no provider id and report INVALID_GROUP.
            return positionInGroup.isHeader() ? INVALID_GROUP : itemsGroupInfoProvider.getItemId(positionInGroup.group, positionInGroup.position);
        }
        return INVALID_GROUP;
    }

    @Override
    public int getItemViewType(int position) {
        final PositionInGroup positionInGroup = getPositionInGroup(position);
        if (positionInGroup.isHeader()) {
            return positionInGroup.group;
        }
        if (itemsGroupInfoProvider != null) {
            // Headers take types 0 to headerCount minus one, so item types are shifted past them.
            // getItem resolves header type i to the i-th registered builder, which is the header
            // only when the headers were registered first.
            return itemsGroupInfoProvider.getItemViewType(positionInGroup.group, positionInGroup.position) + headerViewBuilders.size();
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        if (itemsGroupInfoProvider != null) {
            PositionInGroup positionInGroup = getPositionInGroup(position);
            // For a header, the provider receives position -1.
            return itemsGroupInfoProvider.isEnabled(positionInGroup.group, positionInGroup.position);
        }
        return super.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        if (itemsGroupInfoProvider != null) {
            return itemsGroupInfoProvider.hasStableIds();
        }
        return super.hasStableIds();
    }

    @Override
    public void onNewViewCreated(int position, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent) {
        PositionInGroup positionInGroup = getPositionInGroup(position);
        if (itemsGroupInfoProvider != null) {
            if (positionInGroup.isHeader()) {
                // onNewViewCreated fires only for freshly built rows, so header setup done here is
                // not repeated on recycled headers.
                itemsGroupInfoProvider.onNewHeaderCreated(positionInGroup.group, convertView, viewBuilder, parent);
            } else {
                itemsGroupInfoProvider.onNewViewCreated(positionInGroup.group, positionInGroup.position, convertView, viewBuilder, parent);
            }
        }
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder) {
        PositionInGroup positionInGroup = getPositionInGroup(position);
        if (itemsGroupInfoProvider != null) {
            if (positionInGroup.isHeader()) {
                itemsGroupInfoProvider.onBindHeaderView(positionInGroup.group, convertView, parent, viewBuilder);
            } else {
                itemsGroupInfoProvider.onBindView(positionInGroup.group, positionInGroup.position, convertView, parent, viewBuilder);
            }
        }
    }

    private PositionInGroup getPositionInGroup(int globalPosition) {
        final int group = getGroupNumber(globalPosition);
        // The offset subtracts the group start plus one for the header. With ranges (0,3) and
        // (3,7), global 3 gives group 1 position -1, and global 5 gives group 1 position 1.
        // Outside every range the global position is kept as is.
        return new PositionInGroup(group, group != -1 ? globalPosition - groupsRanges.get(group).first - 1  : globalPosition);
    }

    private int getGroupNumber(int position) {
        for (int i = 0; i < groupsRanges.size(); i++) {
            Pair<Integer, Integer> pair = groupsRanges.get(i);
            if (position >= pair.first && position < pair.second) {
                return i;
            }
        }
        return INVALID_GROUP;
    }

    public void setItemsGroupInfoProvider(IListItemsGroupInfoProvider itemsGroupInfoProvider) {
        this.itemsGroupInfoProvider = itemsGroupInfoProvider;
    }

    private static final class PositionInGroup {
        /** position: -1 - header */
        int group;
        int position;

        private PositionInGroup(int group, int position) {
            this.group = group;
            this.position = position;
        }

        public boolean isHeader() {
            // A header is a negative position inside a valid group; an unresolved group is never
            // treated as a header.
            return !(position >= 0  || group == INVALID_GROUP);
        }
    }

    public interface IListItemsGroupInfoProvider {

        int getItemsCount(int group);

        long getItemId(int group, int position);

        int getItemViewType(int group, int position);

        boolean isEnabled(int group, int position);

        boolean hasStableIds();

        void onNewViewCreated(int group, int position, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent);

        void onBindView(int group, int position, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder);

        void onNewHeaderCreated(int group, View convertView, XMLSceneViewBuilder viewBuilder, ViewGroup parent);

        void onBindHeaderView(int group, View convertView, ViewGroup parent, XMLSceneViewBuilder viewBuilder);
    }
}
