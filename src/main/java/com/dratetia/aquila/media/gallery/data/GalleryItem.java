package com.dratetia.aquila.media.gallery.data;

import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

/**
 * One entry of an image or video gallery: what a gallery row shows of it (title, thumbnail,
 * caption). ImageItem and VideoItem are the galleries' items.
 */
public interface GalleryItem extends Parcelable {

    String title();

    List<Content> displayTitle();

    String thumbnailUrl();

    float thumbnailAspectRatio();

    List<Content> caption();
}
