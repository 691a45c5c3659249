/*
 * Loads images into an ImageView with Glide, with optional HTTP headers, a centre crop with
 * rounded corners, a placeholder, and start and error callbacks, and tints images with a colour
 * resource. loadImage wraps the url in a GlideUrl when headers are given, builds the request
 * through buildRequest, and then adds caching, transforms and the placeholder before starting the
 * load. The shorter loadImage overload forwards its arguments with no error callback.
 */
package app.ui4

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

// The listener is only attached when at least one callback is given.
fun <T> buildRequest(context: Context, data: T, onStart: (() -> Unit)?, onError: ((Throwable?) -> Unit)?): RequestBuilder<Drawable> {
    // Using the application context ties the request to the process rather than to an activity's
    // lifecycle.
    val requestBuilder = Glide.with(context.applicationContext)
        .load(data)
    if (onStart != null || onError != null) {
        requestBuilder.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // onStart runs when the image is ready, not when loading begins; returning false
                // lets Glide still set the resource on the target.
                onStart?.invoke()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                onError?.invoke(e)
                return false
            }
        })
    }
    return requestBuilder
}

fun ImageView.loadImage(
        url: String,
        placeHolder: Int,
        cornerRadius: Int,
        headerMap: Map<String, String>?,
        onStart: (() -> Unit)?,
        onError: ((Throwable?)-> Unit)?
) {
    // An empty url skips Glide and shows the placeholder directly; -1 means there is no
    // placeholder.
    if (url.isEmpty()) {
        if (placeHolder != -1) {
            setImageResource(placeHolder)
        }
        return
    }
    var model: Any = url
    // Headers need a GlideUrl model, because a plain string model carries none.
    if(headerMap != null && headerMap.isNotEmpty()) {
        val builder = LazyHeaders.Builder()
        headerMap.forEach {
            builder.addHeader(it.key, it.value)
        }
        val headers: LazyHeaders = builder.build()
        model = GlideUrl(url, headers)
    }
    val requestBuilder = buildRequest(context, model, onStart,onError)
    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
    val options = RequestOptions()
    // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image.
    requestBuilder.apply(options.transform(CenterCrop(), RoundedCorners(cornerRadius)))
    if (placeHolder != -1) {
        requestBuilder.placeholder(placeHolder)
    }
    requestBuilder.into(this)
}

fun ImageView.loadImage(
        url: String,
        placeHolder: Int = -1,
        cornerRadius: Int = 0,
        headerMap: Map<String, String>? = null,
        onStart: (() -> Unit)? = null
) {
    loadImage(url, placeHolder, cornerRadius, headerMap, onStart, null)
}

fun ImageView.tintImage(color: Int) {
    // color is a colour resource id resolved against this view's context; SRC_IN replaces the
    // colour of every drawn pixel while keeping its alpha.
    val colorValue = androidx.core.content.ContextCompat.getColor(context, color)
    setColorFilter(colorValue, PorterDuff.Mode.SRC_IN)
}
