/*
 * Wraps Glide to load images into ImageViews. loadImage starts a request on the application
 * context and attaches a listener only when a callback is given. loadImageInto builds the model,
 * adding headers when present, then applies caching, scaling, animation and placeholder options
 * before starting the load into the view. loadImageWithDefaults fills in defaults and always
 * passes a null error callback.
 */
package app.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import timber.log.Timber
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

@SuppressLint("CheckResult")
fun <T> loadImage(
    context: Context,
    model: T?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) : RequestBuilder<Drawable> {
    // The application context ties the request to the application's lifecycle rather than to a
    // screen's.
    val requestBuilder = Glide.with(context.applicationContext)
        .load(model)
    // No listener is attached when both callbacks are null.
    if (onSuccess != null || onError != null) {
        requestBuilder.listener(object : RequestListener<Drawable> {

            @SuppressLint("CheckResult")
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Every failure is logged before the caller's callback runs.
                Timber.tag("TAG").e(e, "Error loading image")
                onError?.invoke(e)
                // Returning false lets Glide continue its own failure handling, such as showing an
                // error drawable.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                // Returning false lets Glide still set the drawable on the target.
                return false
            }

        })
    }
    return requestBuilder

}

/**
 * Extension function on ImageView to load an image from a [url]. Nothing is loaded
 * when [url] is empty.
 *
 * @param url the image URL
 * @param placeholderRes drawable resource id (use -1 for none)
 * @param headers optional request headers; when present the URL is loaded with them
 * @param onSuccess optional Success callback
 * @param onError optional error callback
 */
fun ImageView.loadImageInto(
    url: String,
    placeholderRes: Int,
    centerCrop: Boolean,
    animate: Boolean,
    headers: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) {
    if (url.isEmpty()) return

    // Headers can only be sent through a GlideUrl; a null or empty map loads the plain string.
    val model: Any = if (headers?.isNotEmpty() == true) {
        val b = LazyHeaders.Builder()
        headers.forEach { b.addHeader(it.key, it.value) }
        GlideUrl(url, b.build())
    } else {
        url
    }

    val request = loadImage(context = this.context, model = model, onSuccess = onSuccess, onError = onError)

    request?.apply {
        // ALL caches both the original data and the transformed resource on disk.
        diskCacheStrategy(DiskCacheStrategy.ALL)
        if (centerCrop) centerCrop() else fitCenter()
        if (!animate) dontAnimate()
        // -1 is the marker for no placeholder.
        if (placeholderRes != -1) {
            placeholder(placeholderRes)
        }
        // into starts the load, so every option has to be set before it.
        into(this@loadImageInto)
    }
}

fun ImageView.loadImageWithDefaults(
    url: String,
    placeholderRes: Int = -1,
    centerCrop: Boolean = false,
    animate: Boolean = true,
    headers: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null,
) {
    // Failures are only logged here, because onError is fixed to null.
    this.loadImageInto(
        url = url,
        onSuccess = onSuccess,
        placeholderRes = placeholderRes,
        headers = headers,
        centerCrop = centerCrop,
        animate = animate,
        onError = null
    )
}
