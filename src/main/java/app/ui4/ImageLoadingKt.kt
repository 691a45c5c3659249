package app.ui4

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.h_2
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.i_2
import com.bumptech.glide.load.resource.bitmap.x_2
import com.bumptech.glide.request.g_2

import f7.j_2

// The listener is only attached when at least one callback is given.
fun <T> buildRequest(context: Context, data: T, onStart: (() -> Unit)?, onError: ((Throwable?) -> Unit)?): h_2<Drawable> {
    // The application context is used whatever context the caller passes.
    val requestBuilder = com.bumptech.glide.b_2.t(context.applicationContext)
        .u(data)
    if (onStart != null || onError != null) {
        requestBuilder.E0(object : g_2<Drawable> {
            override fun l(
                resource: Drawable?,
                model: Any?,
                target: j_2<Drawable>?,
                dataSource: o6.a_2?,
                isFirstResource: Boolean
            ): Boolean {
                onStart?.invoke()
                return false
            }

            override fun e(
                e: GlideException?,
                model: Any?,
                target: j_2<Drawable>?,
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
    // An empty url makes no request at all; only the placeholder, if any, is set.
    if (url.isEmpty()) {
        // -1 means no placeholder; any other value, including 0, is applied.
        if (placeHolder != -1) {
            setImageResource(placeHolder)
        }
        return
    }
    var model: Any = url
    // Headers wrap the url only when the map has entries; otherwise the plain url string is the
    // model.
    if(headerMap != null && headerMap.isNotEmpty()) {
        val builder = u6.j_2.a_2()
        headerMap.forEach {
            builder.a(it.key, it.value)
        }
        val headers: u6.j_2 = builder.c()
        model = u6.g_2(url, headers)
    }
    val requestBuilder = buildRequest(context, model, onStart,onError)
    requestBuilder.f(q6.a_2.a)
    val options = com.bumptech.glide.request.h_2()
    requestBuilder.a(options.p0(i_2(), x_2(cornerRadius)))
    if (placeHolder != -1) {
        requestBuilder.b0(placeHolder)
    }
    requestBuilder.C0(this)
}

fun ImageView.loadImage(
        url: String,
        placeHolder: Int = -1,
        cornerRadius: Int = 0,
        headerMap: Map<String, String>? = null,
        onStart: (() -> Unit)? = null
) {
    // This overload never passes an error callback, so load failures reach no caller code.
    loadImage(url, placeHolder, cornerRadius, headerMap, onStart, null)
}

fun ImageView.tintImage(color: Int) {
    val colorValue = androidx.core.content.b_2.c(context, color)
    // SRC_IN keeps the image's alpha and replaces its colours with the single colour.
    setColorFilter(colorValue, PorterDuff.Mode.SRC_IN)
}
