/*
 * Stores a holder object on a view under a fixed tag key and reads it back, so a reused list row
 * can carry its holder.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.view.View;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

public abstract class BaseViewHolder {

    public final void setHolderToView(View view){
        if (view == null) {
            return;
        }
        // A keyed tag leaves the view's plain setTag value untouched.
        view.setTag(XMLSceneGlobalConstants.LIST_ITEM_VIEW_HOLDER_TAG_KEY, this);
    }

    public static void setHolderToView(View view, BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.setHolderToView(view);
    }

    public static Object getHolderFromView(View view) {
        if (view == null) {
            return null;
        }
        return  view.getTag(XMLSceneGlobalConstants.LIST_ITEM_VIEW_HOLDER_TAG_KEY);
    }

    /**
     * The cast is unchecked, so a holder of another type only fails where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public static <H> H getHolderFromViewWithCast(View view) throws ViewHolderCastException {
        Object holder = getHolderFromView(view);
        return (H) holder;
    }
}
