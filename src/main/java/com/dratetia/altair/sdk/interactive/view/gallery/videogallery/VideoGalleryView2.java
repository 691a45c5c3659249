/*
 * The callback contract a gallery loader uses to hand a loaded gallery, or through ErrorListener
 * an error, back to the screen that asked for it.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import reader.ErrorListener;

interface VideoGalleryView2 extends ErrorListener {
    void onGalleryLoaded(final Gallery<VideoItem> vg);
}
