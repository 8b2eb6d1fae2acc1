/*
 * Adapter that supports several row layouts. Each builder registered through setChildViewBuilders
 * becomes a distinct view type, keyed by its view name and the value of its first PIdAttribute,
 * and the order of registration fixes each type's index. Row count, ids, enablement and the type
 * index of each position come from an IListItemsInfoProvider. getItem turns that index back into
 * the registered builder, which the base getView then builds.
 */
package co.midalor.xmlscene.ui.list.adapter;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PListViewDynamicAdapter extends PBaseListAdapter {

    private HashMap<ViewType, XMLSceneViewBuilder> viewTypesMap = new HashMap<ViewType, XMLSceneViewBuilder>();
    private ArrayList<ViewType> viewTypes = new ArrayList<ViewType>();

    private IListItemsInfoProvider itemsInfoProvider;

    @Override
    public int getCount() {
        if (itemsInfoProvider != null) {
            return itemsInfoProvider.getItemsCount();
        }
        return 0;
    }

    /**
     * Returns the index of the first registered type whose concrete type equals the given string,
     * or 0 when none matches, so an unknown name maps to the first type.
     */
    public int getItemViewType(String viewType) {
        int pos = 0;
        for (ViewType t : viewTypes) {
            if (t.concreteType != null && t.concreteType.equals(viewType)) {
                return pos;
            }
            pos++;
        }
        return 0;
    }

    @Override
    public XMLSceneViewBuilder getItem(int position) {
        // The provider's type index for the position selects a ViewType from the ordered list, and
        // the map gives its builder; for example, a provider answering 1 yields the second
        // registered builder.
        return viewTypesMap.get(viewTypes.get(getItemViewType(position)));
    }

    @Override
    public long getItemId(int position) {
        if (itemsInfoProvider != null) {
            return itemsInfoProvider.getItemId(position);
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemsInfoProvider != null) {
            return itemsInfoProvider.getItemViewType(position);
        }
        // Without a provider every row reports type 0, which is the first registered builder.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each type index to lie between 0 and this count minus one, so the
        // provider must answer within the registered types.
        return viewTypes.size();
    }

    @Override
    public boolean isEnabled(int position) {
        if (itemsInfoProvider != null) {
            return itemsInfoProvider.isEnabled(position);
        }
        return super.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        if (itemsInfoProvider != null) {
            return itemsInfoProvider.hasStableIds();
        }
        return super.hasStableIds();
    }

    @Override
    public void setChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders) {
        // Unlike the base version, builders are appended as types rather than replacing a list,
        // and the base childViewBuilders list stays untouched.
        if (childViewBuilders != null) {
            for (XMLSceneViewBuilder builder : childViewBuilders) {
                addViewType(builder);
            }
            notifyDataSetChanged();
        }
    }

    protected void addViewType(XMLSceneViewBuilder builder) {
        PIdAttribute type = getTypeAttribute(builder);
        ViewType viewType;
        if (type == null) {
            viewType = new ViewType(builder.getViewName());
        } else {
            viewType = new ViewType(builder.getViewName(), type.getValue());
        }
        // A builder whose name and type equal an already registered one is dropped, which keeps
        // each index unique.
        if (!viewTypesMap.containsKey(viewType)){
            viewTypesMap.put(viewType, builder);
            viewTypes.add(viewType);
        }
    }

    public void setItemsInfoProvider(IListItemsInfoProvider itemsInfoProvider) {
        this.itemsInfoProvider = itemsInfoProvider;
    }

    private static PIdAttribute getTypeAttribute(XMLSceneViewBuilder builder) {
        // Only the first PIdAttribute counts; its value tells apart builders that share the same
        // view name.
        for (IXMLSceneAttribute attribute : builder.getAttributes()) {
            if (attribute instanceof PIdAttribute) {
                return (PIdAttribute) attribute;
            }
        }
        return null;
    }

    public static final class ViewType {
        public final String viewName;
        public final String concreteType;

        public ViewType(String viewName) {
            this(viewName, null);
        }

        public ViewType(String viewName, String type) {
            this.viewName = viewName;
            this.concreteType = type;
        }

        /**
         * Both fields compare null-safely, so two ViewTypes with a null concrete type and the same
         * name are equal, which matches hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ViewType)) {
                return false;
            }
            ViewType viewType = (ViewType) o;
            if (concreteType != null ? !concreteType.equals(viewType.concreteType) : viewType.concreteType != null) {
                return false;
            }
            if (viewName != null ? !viewName.equals(viewType.viewName) : viewType.viewName != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = viewName != null ? viewName.hashCode() : 0;
            result = 31 * result + (concreteType != null ? concreteType.hashCode() : 0);
            return result;
        }
    }

    public interface IListItemsInfoProvider {
        int getItemsCount();

        long getItemId(int position);

        int getItemViewType(int position);

        boolean isEnabled(int position);

        boolean hasStableIds();
    }
}
