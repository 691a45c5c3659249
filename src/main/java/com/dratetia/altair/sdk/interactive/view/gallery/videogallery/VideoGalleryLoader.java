/*
 * Fetches one video gallery by id through the InteractiveApi Retrofit service and reports the
 * outcome to a VideoGalleryView2. The request runs on the IO scheduler and the callbacks arrive on
 * the main thread, so the view can update its UI directly.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import app.inject.InjectionTarget;
import app.markup.parse.CiteLogger;
import app.rx.android.AndroidSchedulers;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.schedulers.Schedulers;

public class VideoGalleryLoader extends InjectionTarget {

    private final VideoGalleryView2 view;
    private String interactiveId;

    public VideoGalleryLoader(VideoGalleryView2 view, String galleryId) {
        this.interactiveId = galleryId;
        this.view = view;
    }

    /**
     * Each call creates the service and sends a new request; nothing is cached between calls.
     */
    public void load() {
        InteractiveApi api = retrofit.create(InteractiveApi.class);

        // The catch covers only exceptions thrown while building or subscribing. Failures of the
        // request itself reach onError, which notifies the view and then logs.
        try {
           api.getVideoGalleryItems(interactiveId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new DisposableObserver<Gallery<VideoItem>>() {
                  @Override
                  public void onComplete() {
                  }


                  @Override
                  public void onError(Throwable e) {
                      view.onError(e);
                      CiteLogger.errorWithCause("VideoGalleryWorker", "Exception", e);
                  }


                  @Override
                  public void onNext(Gallery<VideoItem> g) {
                      view.onGalleryLoaded(g);
                  }
              });
       } catch (Exception e) {
           CiteLogger.errorWithCause("VideoGalleryWorker", "Exception", e);
       }
    }
}
