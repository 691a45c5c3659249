/*
 * Requests one gallery by id from the injected Retrofit service. The request runs on the IO
 * scheduler, and the result or the error is delivered to the view on the main thread, with errors
 * logged first.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import app.markup.parse.CiteLogger;
import app.inject.InjectionTarget;

public class ImageGalleryLoader extends InjectionTarget {

    private String galleryId;
    private final ImageGalleryView2 view;

    public ImageGalleryLoader(ImageGalleryView2 view, String galleryId) {
        super();
        this.view = view;
        this.galleryId = galleryId;
    }

    /**
     * Each call starts a new request. The catch only covers failures raised while building or
     * subscribing; errors from the request itself arrive in onError.
     */
    public void load() {

        InteractiveApi service = retrofit.create(InteractiveApi.class);

        try {
            service.getImageGalleryItems(galleryId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DisposableObserver<Gallery<ImageItem>>(){

                        @Override
                        public void onNext(Gallery<ImageItem> gallery) {
                            view.onGalleryLoaded(gallery);
                        }

                        @Override
                        public void onError(Throwable e) {
                            CiteLogger.errorWithCause("ImageGalleryWorker", "Exception", e);
                            view.onError(e);
                        }

                        @Override
                        public void onComplete() {
                        }

                    })
            ;
        } catch (Exception e) {
            CiteLogger.errorWithCause("ImageGalleryWorker", "Exception", e);
        }
    }

}
