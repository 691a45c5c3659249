/*
 * Loads images into an ImageView through Glide. loadImage checks the URL, wraps it and any
 * placeholder URL with the given headers, and gets a builder from buildRequest. It then sets the
 * cache, animation, placeholder, blur and thumbnail options, and starts the load with into.
 * loadImageWithoutErrorListener calls loadImage with defaults and no error callback.
 */
package app.ui3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target

/**
 * Option calls below ignore their return values, so they rely on the builder being changed in
 * place.
 */
@SuppressLint("CheckResult")
fun <T> buildRequest(
    context: Context,
    loadable: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): RequestBuilder<Drawable> {
    // Using the application context means the request is not tied to an activity's lifecycle.
    val request = Glide.with(context.applicationContext).load(loadable)

    // When both callbacks are null, no listener is attached.
    if (onSuccess != null || onError != null) {
        request.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                // Returning false lets Glide still set the drawable on the target after the
                // callback runs.
                return false
            }

            @SuppressLint("CheckResult")
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                Log.e("TAG", "Error loading image", e)
                // The exception may be null, and it is passed to onError unchanged.
                onError?.invoke(e)
                return false
            }
        })
    }

    return request
}

fun loadImage(
    imageView: ImageView,
    url: String,
    placeholderImage: Int, // -1 means no resource value set
    animate: Boolean,
    useCache: Boolean,
    blur: Boolean,
    placeholderUrl: String?,
    headers: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) {
    // An empty url returns before any request is made, so no callback fires and the view is not
    // touched.
    if (url.isEmpty()) {
        return
    }

    val finalUrl: Any
    // Non-empty headers wrap the url in a GlideUrl, while a null or empty map loads the plain
    // string.
    if (headers != null && headers.isNotEmpty()) {
        val headersBuilder = LazyHeaders.Builder()

        for (entry in headers) {
            headersBuilder.addHeader(entry.key, entry.value)
        }

        val finalHeaders: LazyHeaders = headersBuilder.build()

        finalUrl = GlideUrl(url, finalHeaders)
    } else {
        finalUrl = url
    }

    val request = buildRequest(imageView.context, finalUrl, onSuccess, onError)
    // This disk caching applies whatever useCache is, because useCache only controls the memory
    // cache.
    request.diskCacheStrategy(DiskCacheStrategy.ALL)

    if (animate) {
        request.transition(DrawableTransitionOptions.withCrossFade())
    } else {
        request.dontAnimate()
    }

    if (!useCache) {
        request.skipMemoryCache(true)
    }

    if (placeholderImage != -1) {
        request.placeholder(placeholderImage)
    }

    // Blur runs only on API 23 and up: SDK_INT 22 gives false and 23 gives true.
    if (blur && Build.VERSION.SDK_INT > 22) {
        request.apply(RequestOptions.bitmapTransform(BlurTransformation(imageView.context)))
    }

    // TextUtils.isEmpty treats both null and the default "" as empty, so neither adds a thumbnail.
    if (!TextUtils.isEmpty(placeholderUrl)) {
        val finalPlaceholderUrl: Any?
        if (headers?.isNotEmpty() == true) {
            val headersBuilder = LazyHeaders.Builder()

            for (entry in headers) {
                headersBuilder.addHeader(entry.key, entry.value)
            }

            val finalHeaders: LazyHeaders = headersBuilder.build()

            finalPlaceholderUrl = GlideUrl(placeholderUrl, finalHeaders)
        } else {
            finalPlaceholderUrl = placeholderUrl
        }

        // The thumbnail request loads alongside the main one and shows until the full image is
        // ready.
        request.thumbnail(Glide.with(imageView.context).load(finalPlaceholderUrl))
    }

    // into starts the load, so every option has to be set before this call.
    request.into(imageView)
}

/**
 * With its defaults this gives a plain load: no placeholder, no animation, memory cache on, no
 * blur, no thumbnail and no headers.
 */
fun loadImageWithoutErrorListener(
    imageView: ImageView,
    url: String,
    placeholderImage: Int = -1, // -1 means no resource value set
    animate: Boolean = false,
    useCache: Boolean = true,
    blur: Boolean = false,
    placeholderUrl: String? = "",
    headers: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null
) {
    loadImage(
        imageView = imageView,
        url = url,
        placeholderImage = placeholderImage,
        animate = animate,
        useCache = useCache,
        blur = blur,
        placeholderUrl = placeholderUrl,
        headers = headers,
        onSuccess = onSuccess,
        onError = null
    )
}
