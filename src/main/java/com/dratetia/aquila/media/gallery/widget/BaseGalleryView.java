/*
 * Hosts a RecyclerView-backed gallery list inside a FrameLayout. The constructor inflates the
 * layout, takes its adapter from getAdapter and adds a divider decoration, after which setListener
 * and showItems forward to that adapter. Subclasses choose the item type and can supply their own
 * adapter.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

public abstract class BaseGalleryView<T extends GalleryItem> extends FrameLayout {

    protected GalleryAdapter<T> adapter;
    protected RecyclerView recyclerView;
    protected OnItemClickListener<T> listener;

    public BaseGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Runs from the constructor, so an overriding getAdapter executes before the subclass's own
     * field initializers have run.
     */
    protected void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_gallery, this, true);
        recyclerView = findViewById(R.id.list);

        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        GalleryDividerDecoration decoration = new GalleryDividerDecoration(context);
        recyclerView.addItemDecoration(decoration);
    }

    public void setListener(OnItemClickListener<T> listener) {
        adapter.setOnItemClickListener(listener);
        this.listener = listener;
    }

    final void showItems(List<T> items, int selection) {
        adapter.setItems(selection, items, true);
    }

    protected GalleryAdapter<T> getAdapter() {
        return new GalleryAdapter<>();
    }
}
