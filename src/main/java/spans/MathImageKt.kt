/*
 * Turns glossary and semantic markup into spans on a SpannableStringBuilder. insertMathImage wraps
 * a blocking Picasso load in a Single through loadBitmapSingle and loadBitmap, and runs it on the
 * IO scheduler. Back on the main thread, it sizes the bitmap, puts it in a CenteredImageSpan at
 * the glossary position and writes the builder into the TextView. applySemanticSpan maps each
 * SemanticType to a standard character style over its start-end range.
 */
package spans

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.widget.TextView
import io.reactivex.schedulers.Schedulers
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import richtext.Glossary2
import richtext.SemanticType
import richtext.Semantics2

/**
 * Picasso's get() blocks, so this runs on whatever thread subscribes. A disposed emitter skips the
 * load, and tryOnError drops an error raised after disposal instead of passing it to RxJava's
 * global handler.
 */
private fun loadBitmap(picasso: Picasso, url: String, emitter: SingleEmitter<Bitmap>) {
    try {
        if (!emitter.isDisposed) {
            val bmp: Bitmap = picasso.load(url).get()
            emitter.onSuccess(bmp)
        }
    }
    catch (err: Throwable) {
        emitter.tryOnError(err)
    }
}

fun scaleForDensity(context: Context, original: Bitmap?): Bitmap? {
    if (original != null) {
        val width = original.width
        val height = original.height

        // Scales relative to 1.5. For example, scaledDensity 3.0 gives a factor of 2, turning a
        // 100x40 bitmap into 200x80, while 1.5 keeps the original size. A null bitmap is returned
        // unchanged.
        val scale = context.applicationContext.resources.displayMetrics.scaledDensity.toDouble() / 1.5
        val scaleF = scale.toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleF, scaleF)
        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true)
    }
    return original
}

/**
 * Does nothing unless the glossary has both an image URL and a position. Otherwise it returns at
 * once and mutates titleSpannable and the view later on the main thread, and load errors are only
 * printed.
 */
@SuppressLint("CheckResult")
fun insertMathImage(
    context: Context,
    glossary: Glossary2,
    view: TextView?,
    htmlSpan: String,
    titleSpannable: SpannableStringBuilder
) {
    var mathImgPosition: Int? = null
    mathImgPosition = glossary.position
    // Converts dp to pixels. If either converted value is zero, the fixed size is ignored and the
    // bitmap is scaled by density instead.
    val width = glossary.width.toPx()
    val height = glossary.height.toPx()
    val imgUrl = glossary.imageUrl
    if (imgUrl != null && mathImgPosition != null) {
        val picasso = Picasso.with(context)
        loadBitmapSingle(picasso, imgUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bmp ->
                val bounds = Rect()
                view?.paint?.getTextBounds(htmlSpan, 0, htmlSpan.length, bounds)
                var img: BitmapDrawable? = null
                if (width != 0 && height != 0) {
                    img = BitmapDrawable(
                        context.resources,
                        Bitmap.createScaledBitmap(bmp, width, height, false)
                    )
                } else {
                    img = BitmapDrawable(context.resources, scaleForDensity(context, bmp))
                }
                // Extends the height by the measured text's bottom below the baseline, which is 0
                // when view is null, so the image also covers the text's descent.
                img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight + bounds.bottom)
                img.setGravity(Gravity.CENTER)
                val centeredSpan = CenteredImageSpan(img)
                // The span replaces the single character at mathImgPosition. Appending a space
                // makes the builder one longer, so a position equal to the old length becomes a
                // valid index.
                titleSpannable.append("\u00A0")
                // Example: a length of 10 becomes 11 after the append, so positions 0 to 10 get
                // the span. A larger position leaves the text unset, but padding and invalidation
                // still run.
                if (titleSpannable.length > mathImgPosition) {
                    titleSpannable.setSpan(
                        centeredSpan, mathImgPosition, mathImgPosition + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    view?.text = titleSpannable
                }
                view?.setPadding(0, 30, 0, 0)
                view?.invalidate()
            }, { it.printStackTrace()})
    }
}

/**
 * Spans are exclusive at both ends, so text later inserted at start or end stays unstyled. start
 * and end must lie within the builder, because setSpan rejects out-of-range indices. Types not
 * listed are ignored.
 */
fun applySemanticSpan(
    semantic: Semantics2,
    titleSpannable: SpannableStringBuilder
) {
    when (semantic.type) {
        SemanticType.SUPERSCRIPT -> titleSpannable.setSpan(
            SuperscriptSpan(),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.SUBSCRIPT -> titleSpannable.setSpan(
            SubscriptSpan(),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.STRONG -> titleSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.ITALIC -> titleSpannable.setSpan(
            StyleSpan(Typeface.ITALIC),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.UNDERLINE -> titleSpannable.setSpan(
            UnderlineSpan(),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.STRIKETHROUGH -> titleSpannable.setSpan(
            StrikethroughSpan(),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        SemanticType.CODE -> titleSpannable.setSpan(
            TypefaceSpan("monospace"),
            semantic.start,
            semantic.end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        else -> {}
    }
}

/**
 * Calls func only for a non-null, non-empty collection, and passes the receiver as non-null T.
 */
inline fun <E, T : Collection<E>> T?.ifNonEmpty(func: (T) -> Unit) {
    if (this != null && !this.isEmpty()) {
        func(this)
    }
}

/**
 * Uses the system display density, not a context's, and rounds half up. For example, 10 dp at
 * density 2.75 gives 27.5+0.5, which truncates to 28 px.
 */
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * The Single is cold: each subscription starts a fresh Picasso load on the thread chosen by
 * subscribeOn.
 */
fun loadBitmapSingle(picasso: Picasso, url: String): Single<Bitmap> =
    Single.create { emitter ->
        loadBitmap(picasso, url, emitter)
    }
