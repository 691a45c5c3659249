/*
 * Loads images from a URL with Glide, either into an ImageView or as a Bitmap handed to a
 * callback. loadImage and loadThumbnail build the same kind of request: full disk caching, a fixed
 * override size, and two flags. allowAnimation false turns off the transition, and
 * allowTransformation true adds fitCenter. loadThumbnail works out its size from the display and
 * keeps it in the static cachedMaxSize, so later calls reuse it. loadBitmap instead decodes to a
 * square target and reports the result through BitmapCallback.
 */
package com.dratetia.aquila.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

@Deprecated
public class ImageLoader {

    /**
     * -1 marks the size as not yet computed. While it stays at or below 0, each loadThumbnail call
     * retries the computation and uses 480 in the meantime.
     */
    private static int cachedMaxSize = -1;

    /**
     * Runs only when a load succeeds; a failed load never calls it.
     */
    public interface CompletionListener {
        void onComplete();
    }

    public static void loadImage(String imageUrl, ImageView imageView, int width, int height, boolean allowAnimation, boolean allowTransformation, CompletionListener listener) {

        RequestBuilder<Drawable> imageRequest = Glide.with(imageView.getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width, height)
                .listener(new RequestListener<Drawable>() {
                    // Returning false leaves failure handling to Glide's own target, so nothing is
                    // reported to the caller.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        // Returning false lets Glide still put the drawable into the view; the
                        // listener only observes success.
                        return false;
                    }
                });
        // The two flags only add options to the request; with allowAnimation true and
        // allowTransformation false the request keeps Glide's defaults.
        if (!allowAnimation) imageRequest.dontAnimate();
        if (allowTransformation) imageRequest.fitCenter();
        imageRequest.into(imageView);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static void loadBitmap(Context context, String imageUrl, int sizeExpected, BitmapCallback callback) {
        // SimpleTarget's size asks Glide to decode to sizeExpected on each side. The string is
        // parsed into a Uri first, and no callback fires on failure.
        Glide.with(context).asBitmap().load(Uri.parse(imageUrl)).into(new SimpleTarget<Bitmap>(sizeExpected, sizeExpected) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    public static void loadThumbnail(String imageUrl, ImageView imageView, boolean allowAnimation, boolean allowTransformation) {
        Context context = imageView.getContext();

        // Requested size: 80% of the smaller screen side, capped at 1500 px; computed once
        if (cachedMaxSize <= 0) {
            // Any exception while reading the display metrics is swallowed, leaving cachedMaxSize
            // at -1 so the fallback size applies.
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                int MAX_IMAGE_SIZE = 1500;  // pixels
                float maxQuality = 0.8f;

                // Example: a 1080x2340 screen gives min 1080, times 0.8 is 864, which is under
                // 1500, so the size is 864. A 2000x3000 screen gives 1600, which is capped to
                // 1500.
                cachedMaxSize = Math.min(MAX_IMAGE_SIZE, (int) (maxQuality * Math.min(metrics.widthPixels, metrics.heightPixels)));
            } catch (Exception ignored) { }
        }
        // 480 is used when the metrics failed or produced 0.
        int size = cachedMaxSize > 0 ? cachedMaxSize : 480;

        RequestBuilder<Drawable> imageRequest = Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(size, size);
        if (!allowAnimation) imageRequest.dontAnimate();
        if (allowTransformation) imageRequest.fitCenter();
        imageRequest.into(imageView);
    }


}
