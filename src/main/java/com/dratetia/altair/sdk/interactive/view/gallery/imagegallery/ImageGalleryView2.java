/*
 * Receives a fetched gallery, while fetch errors arrive through the inherited ErrorListener.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import com.dratetia.aquila.media.gallery.data.Gallery;

import reader.ErrorListener;

interface ImageGalleryView2 extends ErrorListener {

    void onGalleryLoaded(Gallery gallery);

}
