/*
 * Callback told the clicked row's adapter position, its view and the item there.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.view.View;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

public interface OnItemClickListener<T extends GalleryItem>{
    void onItemClick(int position, View view, T item);
}
