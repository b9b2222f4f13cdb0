/*
 * Adapts a classic list Adapter for a RecyclerView: the item count and item objects come from the
 * wrapped adapter, whose change notifications are forwarded as notifyDataSetChanged. Rows are
 * inflated from one item layout. Binding writes String items into the title and, when icons are
 * configured, a left compound drawable sized iconSize with optional padding. The item-click
 * callback is copied into each view holder as it is created, so it has to be set before rows are
 * first built.
 */
package de.welsarex.dialog.compat;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import de.welsarex.resources.Resources2;

class DialogListAdapter extends RecyclerView.Adapter {
    private static final int ITEM_LAYOUT = Resources2.Layout.compatdialog_listitem;

    /**
     * Default icon size
     */
    private int iconSize = 48;

    /**
     * Icon padding, 0 for none
     */
    private int padding = 0;

    /**
     * Resource ids of the item icons
     */
    private List<Integer> iconIds;

    /**
     * Icons for the menu
     */
    private List<Drawable> icons;

    /**
     * Context which is needed to load resources
     */
    private Context context;

    /**
     * The adapter wrapped by this custom adapter
     */
    private final Adapter wrapped;

    /**
     * Item click listener
     */
    private CompatDialog.ItemClickCallback itemClickListener;

    /**
     * Holds the row's title view and the click callback current at creation time; the holder
     * itself is registered as the row's click listener.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView title;
        final CompatDialog.ItemClickCallback itemClickListener;

        ItemViewHolder(View itemView, CompatDialog.ItemClickCallback itemClickCallback) {
            super(itemView);
            title = (TextView) itemView.findViewById(Resources2.Id.compatdialog_title);
            itemClickListener = itemClickCallback;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports only the view and its current adapter position; the dialog and label
                // arguments are null on this path.
                itemClickListener.onItemClick(null, v, getAdapterPosition(), null);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Any change or invalidation in the wrapped adapter refreshes the whole RecyclerView, with no
     * per-item notifications.
     */
    DialogListAdapter(Adapter adapter) {
        wrapped = adapter;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                notifyDataSetChanged();
            }
        });
    }

    void setItemClickListener(CompatDialog.ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Wraps the array as a list and keeps the context used to load drawables; the array needs an
     * entry for every position that is shown.
     */
    void setIcons(Context context, Integer[] iconIds) {
        this.iconIds = Arrays.asList(iconIds);
        this.context = context;
    }

    void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * The view type is ignored because all rows share ITEM_LAYOUT; inflating with the parent but
     * attachToRoot false gives the row the parent's layout params without adding it to the parent.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(ITEM_LAYOUT, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view, itemClickListener);
        view.setOnClickListener(holder);
        return holder;
    }

    @Override
    public int getItemCount() {
        return wrapped.getCount();
    }

    /**
     * Prefers the icons list and otherwise loads the drawable for the resource id at the same
     * position. setCompoundDrawables uses each drawable's existing bounds, so every icon is given
     * square bounds of iconSize pixels before it is returned.
     */
    private Drawable getIcon(int position) {
        if (icons != null) {
            Drawable drawable = icons.get(position);
            drawable.setBounds(0, 0, iconSize, iconSize);
            return drawable;
        }
        Drawable drawable = context.getResources().getDrawable(iconIds.get(position));
        drawable.setBounds(0, 0, iconSize, iconSize);
        return drawable;
    }

    private void bindText(ItemViewHolder holder, Object item) {
        // Only String items set the title text; other item types are not written into the title
        // here.
        if (item instanceof String) {
            holder.title.setText((String) item);
        }
    }

    /**
     * Skips rows whose layout has no compatdialog_title view. The icon is set only when icon ids
     * or drawables exist, and a padding of 0 leaves the view's drawable padding unchanged.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (holder.title != null) {
            final Object item = wrapped.getItem(position);
            bindText(holder, item);
            if (iconIds != null || icons != null) {
                holder.title.setCompoundDrawables(getIcon(position), null, null, null);
                if (padding != 0) {
                    holder.title.setCompoundDrawablePadding(padding);
                }
            }
        }
    }

}
