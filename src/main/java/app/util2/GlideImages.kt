package app.util2

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.transform.WhiteBgTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.i_2
import com.bumptech.glide.load.resource.bitmap.p_2
import com.bumptech.glide.request.RequestListener
import f7.GlideTarget
import o6.DataSource
import u6.Headers2
import u6.LazyHeaderUrl

fun <T> load(
    context: Context,
    model: T,
    onReady: (() -> Unit)?,
    onError: ((Throwable) -> Unit)?
): RequestBuilder<Drawable> {
    // Using the application context means the request is not cancelled with an activity's or
    // fragment's lifecycle.
    val req: RequestBuilder<Drawable> = Glide
        .with(context.applicationContext)
        .load(model)
    // A listener is attached only when at least one callback exists.
    if (onReady != null || onError != null) {
        req.E0(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: GlideTarget<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onReady?.invoke()
                // Returning false lets Glide still deliver the resource to the target. Returning
                // true would stop the image from showing.
                return false
            }

            override fun onLoadFailed(
                e: GlideException,
                model: Any?,
                target: GlideTarget<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                onError?.invoke(e)
                // false keeps Glide's own error handling for the target.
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
    // An empty url starts no request: the view keeps its current image and neither callback fires.
    if (url.isEmpty()) return

    // Headers go inside the URL model so they are sent with the request. A null or empty map loads
    // the plain string.
    val model: Any = if (!headers.isNullOrEmpty()) {
        val builder = Headers2.HeadersBuilder()
        for ((key, value) in headers) builder.a(key, value)
        LazyHeaderUrl(url, builder.c())
    } else url

    val req = load(context, model, onReady, onError)
    req
        ?.f(q6.a_2.a)
        ?.apply {
            // useAltTransform picks between two alternatives here and again in the combined
            // transformation below.
            if (!transform) {
                if (useAltTransform) c() else k()
            }
            if (!fitImage) g()
            // -1 means no placeholder; it is the default in loadIntoSimple.
            if (placeholder != -1) b0(placeholder)
            if (transform) {
                n0(
                    o6.f_2(
                        if (useAltTransform) i_2() else p_2(),
                        WhiteBgTransformation()
                    )
                )
            }
        }
        ?.into(this@loadInto)
}


/**
 * Load failures are ignored here because onError is always null.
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
