/*
 * Builds Glide image requests bound to the application context and loads URLs into ImageViews.
 * load creates the request and attaches a listener only when a callback is given. loadInto wraps
 * the URL with headers when any exist, then sets caching, scaling, animation, placeholder and an
 * optional white-background transformation before starting the load. loadIntoSimple supplies
 * defaults and drops the error callback.
 */
package app.util2

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.transform.WhiteBgTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun <T> load(
    context: Context,
    model: T,
    onReady: (() -> Unit)?,
    onError: ((Throwable) -> Unit)?
): RequestBuilder<Drawable> {
    // The application context ties the request to the application's lifecycle rather than to the
    // calling screen.
    val req: RequestBuilder<Drawable> = Glide
        .with(context.applicationContext)
        .load(model)
    if (onReady != null || onError != null) {
        req.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onReady?.invoke()
                // Returning false lets Glide go on to set the resource on the target as usual.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // A failure that comes with a null exception reaches no callback.
                e?.let { onError?.invoke(it) }
                return false
            }
        })
    }
    return req
}

fun ImageView.loadInto(
    url: String,
    transform: Boolean,
    placeholder: Int,
    useAltTransform: Boolean,
    fitImage: Boolean,
    headers: Map<String, String>?,
    onReady: (() -> Unit)?,
    onError: ((Throwable) -> Unit)?
) {
    // An empty URL starts no request, so the view keeps whatever it showed and no callback fires.
    if (url.isEmpty()) return

    // Headers travel inside a GlideUrl so they are sent with the request. A null or empty map
    // loads the bare string.
    val model: Any = if (!headers.isNullOrEmpty()) {
        val builder = LazyHeaders.Builder()
        for ((key, value) in headers) builder.addHeader(key, value)
        GlideUrl(url, builder.build())
    } else url

    val req = load(context, model, onReady, onError)
    req
        ?.diskCacheStrategy(DiskCacheStrategy.ALL)
        ?.apply {
            // Without transform, useAltTransform picks centerCrop over fitCenter. With transform,
            // the same choice goes into the MultiTransformation below, applied before the white
            // background.
            if (!transform) {
                if (useAltTransform) centerCrop() else fitCenter()
            }
            // When fitImage is false, Glide's animation is disabled.
            if (!fitImage) dontAnimate()
            // -1 means no placeholder, which matches the default in loadIntoSimple.
            if (placeholder != -1) placeholder(placeholder)
            if (transform) {
                transform(
                    MultiTransformation(
                        if (useAltTransform) CenterCrop() else FitCenter(),
                        WhiteBgTransformation()
                    )
                )
            }
        }
        ?.into(this@loadInto)
}


/**
 * The defaults give fitCenter, no placeholder, animation on and no headers. Load failures are not
 * reported to the caller.
 */
fun ImageView.loadIntoSimple(
    url: String,
    transform: Boolean = false,
    placeholder: Int = -1,
    useAltTransform: Boolean = false,
    fitImage: Boolean = true,
    headers: Map<String, String>? = null,
    onReady: (() -> Unit)? = null
) {
    loadInto(
        url = url,
        transform = transform,
        placeholder = placeholder,
        useAltTransform = useAltTransform,
        fitImage = fitImage,
        headers = headers,
        onReady = onReady,
        onError = null
    )
}
