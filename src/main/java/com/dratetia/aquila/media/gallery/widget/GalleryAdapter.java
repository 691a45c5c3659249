/*
 * Binds a list of gallery items to RecyclerView rows and reports row clicks. onBindViewHolder tags
 * each row view with its position and attaches one shared click handler, which reads the tag back
 * and passes position, view and item to the listener. Setting and dispatching the listener both
 * hold the adapter's lock. setItems must be called before rows are created, since it supplies the
 * layout used to inflate them.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

class GalleryAdapter<T extends GalleryItem> extends RecyclerView.Adapter<GalleryItemViewHolder> {

    private List<T> items;
    private int layoutResId;
    private OnItemClickListener<T> itemClickListener;

    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (GalleryAdapter.this) {
                if (itemClickListener != null) {
                    int position = (int) v.getTag();
                    itemClickListener.onItemClick(position, v, getItem(position));
                }
            }
        }
    };

    synchronized void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        if (this.itemClickListener != itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Stores the given list reference and layout; pass notify as false when the caller triggers
     * its own refresh.
     */
    void setItems(int layoutResId, List<T> items, boolean notify) {
        this.layoutResId = layoutResId;
        this.items = items;

        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(GalleryItemViewHolder holder, int position) {
        holder.bind(position, getItem(position));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickHandler);
    }

    private T getItem(int position) {
        // Null when the list is empty or unset.
        return getItemCount() > 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public GalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryItemViewHolder.create(parent, layoutResId);
    }
}
