/*
 * Helpers that turn glossary HTML and its side data into styled Android text and images. The text
 * helpers strip HTML, fold or test special characters and remove diacritics. trimSemantics and
 * applySemanticSpan keep semantic character ranges in step with the stripped text and turn those
 * ranges into spans. Images start in loadBitmapSingle, which wraps a blocking Picasso load in a
 * Single. setInlineImage or loadMathMl then take the bitmap on the main thread and resize it by
 * its declared dp size or by scaleForDensity. dpToPx converts every declared size using the system
 * display density.
 */
package app.html2

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryImage
import com.dratetia.ada.glossary.model.GlossaryInlineImageData
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType
import com.squareup.picasso.Picasso
import glossary.CenteredImageSpan
import glossary.GlossaryConstants
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Null input becomes an empty string. API 24 and later use the legacy mode flag, older releases
 * use the one-argument overload, and only the plain text of the resulting Spanned is kept.
 */
fun stripHtml(s: String?): String = if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(s ?: "", Html.FROM_HTML_MODE_LEGACY).toString() else Html.fromHtml(s ?: "").toString()

/**
 * Maps the getCapitalAe and getSmallAe codes to 'A' and the getCapitalOslash, getSmallOslash,
 * getCapitalOe and getSmallOe codes to 'O'; every other character is returned unchanged.
 */
fun foldSpecialVowel(c: Char): Char {
    return when {
        c.code == GlossaryConstants.getCapitalAe() || c.code == GlossaryConstants.getSmallAe() -> 'A'
        c.code == GlossaryConstants.getCapitalOslash() || c.code == GlossaryConstants.getSmallOslash()
                || c.code == GlossaryConstants.getCapitalOe() || c.code == GlossaryConstants.getSmallOe() -> 'O'
        else -> c
    }
}

/**
 * True for exactly the six codes that foldSpecialVowel rewrites.
 */
fun isSpecialVowel(c: Char): Boolean {
    return (c.code == GlossaryConstants.getCapitalAe()
            || c.code == GlossaryConstants.getSmallAe()
            || c.code == GlossaryConstants.getCapitalOslash()
            || c.code == GlossaryConstants.getSmallOslash()
            || c.code == GlossaryConstants.getCapitalOe()
            || c.code == GlossaryConstants.getSmallOe())
}

fun isPunctuation(c: Char): Boolean {
    // A character class listing each accepted symbol. The backslash is escaped twice, once for
    // Kotlin and once for the regex, and the trailing hyphen is a literal, not a range.
    val regExp = "[$&+,:;=\\\\?@#|/'<>.^*()%!-]"
    val pattern = Pattern.compile(regExp)
    val matcher = pattern.matcher(c.toString())
    // On a one-character input, find is true only when that character is in the class; letters,
    // digits, whitespace, the double quote and underscore all give false.
    return matcher.find()
}

/**
 * Rewrites each semantic's charEnd in place so the range length matches the stripped text of its
 * HTML slice, while charStart is kept. For example, content "a<b>bc</b>" with range 1..10 slices
 * "<b>bc</b>", which strips to "bc", so charEnd becomes 3.
 */
fun trimSemantics(glossaryContent: GlossaryContent) {
    var startValue: String? = glossaryContent.content?.let { stripHtml(it) }

    glossaryContent.semantics?.forEach { semantic ->
        if(semantic.charStart < semantic.charEnd) {
            if ((glossaryContent.content?.length ?: 0) >= semantic.charEnd) {
                startValue =
                    glossaryContent.content?.substring(semantic.charStart, semantic.charEnd)?.let { stripHtml(it) }
                val strippedText = startValue.toString()
                val entryCharStart = semantic.charStart
                if(entryCharStart!=-1) {
                    semantic.charStart = entryCharStart
                    semantic.charEnd = entryCharStart + strippedText.length
                }
            }
        }
    }
}

/**
 * Returns null for a null bitmap. Otherwise it returns a filtered copy scaled by scaledDensity /
 * 1.5 on both axes; for example, scaledDensity 3.0 gives factor 2 and turns 100x50 into 200x100.
 */
fun scaleForDensity(context: Context, bitmap: Bitmap?): Bitmap? {
    var resizedBitmap: Bitmap? = null
    var mutableBitmap = bitmap
    val appContext = context.applicationContext
    if (mutableBitmap != null) {
        val width = mutableBitmap.width
        val height = mutableBitmap.height
        val scaleFactor = (appContext.resources.displayMetrics.scaledDensity / 1.5).toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleFactor, scaleFactor)
        resizedBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, width, height, matrix, true)
    }
    return resizedBitmap

}
/**
 * Picasso get() loads synchronously on the calling thread, so this runs inside the Single's
 * subscribe, and callers move that work to Schedulers.io(). A disposed emitter receives nothing,
 * and any failure goes to onError.
 */
private fun emitBitmap(picasso: Picasso, url: String, emitter: SingleEmitter<Bitmap>) {
    try {
        if (!emitter.isDisposed) {
            val bi = picasso
                .load(url)
                .get()
            emitter.onSuccess(bi)
        }
    } catch (t: Throwable) {
        emitter.onError(t)
    }
}
fun setInlineImage(context: Context, glossary: GlossaryInlineImageData, bitmap: Bitmap?, view:ImageView?) {
    val displayWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    var bitmapWidth: Int = glossary.width.dpToPx()
    val bitmapHeight: Int

    var bitmapDrawable: BitmapDrawable ?= null

    // A declared width narrower than the screen keeps both declared sizes; otherwise both become
    // 0, which sends the bitmap through scaleForDensity. For example, 200dp at density 2 is 400px,
    // which is kept on a 1080px-wide screen.
    if (bitmapWidth < displayWidth) {
        bitmapHeight = glossary.height.dpToPx()
    } else {
        bitmapHeight = 0
        bitmapWidth = 0
    }
    // With a null bitmap the view keeps its current drawable.
    bitmap?.let {
        // A declared height of 0 also falls back to density scaling, since createScaledBitmap
        // needs positive sizes.
        bitmapDrawable = if (bitmapWidth != 0 && bitmapHeight != 0) {
            val scaledBitmap: Bitmap =
                Bitmap.createScaledBitmap(it, bitmapWidth, bitmapHeight, false)
            BitmapDrawable(context.resources, scaledBitmap)
        } else {
            val scaledBitmap: Bitmap? = scaleForDensity(context, it)
            BitmapDrawable(context.resources, scaledBitmap)
        }
        view?.setImageDrawable(bitmapDrawable)
    }
}

fun loadBitmapSingle(picasso: Picasso, url: String): Single<Bitmap> {
    // Nothing loads until subscription, and each subscriber starts its own Picasso request.
    return Single.create{ emitter: SingleEmitter<Bitmap> -> emitBitmap(picasso,url,emitter)}
}

/**
 * Reuses the container's views by index, so image i always lands in child i; an empty list leaves
 * the container untouched.
 */
fun loadInlineImages(context: Context, images: List<GlossaryImage>, inlineImagesContainer: LinearLayout) {
    if (images.isNotEmpty()) {
        // Cancels pending Picasso requests on the existing children before new loads target the
        // same views; every child is cast to ImageView.
        inlineImagesContainer.children.forEach { child -> Picasso.with(context).cancelRequest(child as ImageView) }
        // Adds views until there is one per image. Children beyond images.size are kept, not
        // removed.
        while (inlineImagesContainer.childCount < images.size) {
            inlineImagesContainer.addView(ImageView(inlineImagesContainer.context),
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            )
        }
        images.forEachIndexed { i, image ->
            val glossaryUrl = image.imagedata.path ?: ""
            val scheduler = Schedulers.io()
            loadBitmapSingle(Picasso.with(context), glossaryUrl)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    if (inlineImagesContainer.getChildAt(i) != null && inlineImagesContainer.getChildAt(i) is ImageView) {
                        setInlineImage(
                            context,
                            image.imagedata,
                            bitmap,
                            inlineImagesContainer.getChildAt(i) as ImageView
                        )
                    }
                }, Throwable::printStackTrace)
        }
    }
}

// Loads the MathML image and inserts it as a tinted image span at the glossary's character position
fun loadMathMl(context: Context, glossary: GlossaryMathMl, view: TextView?, htmlSpan: String, titleSpannable: SpannableStringBuilder) {
    val mathImgPosition = glossary.charAt
    val bitmapWidth: Int = glossary.width.dpToPx()
    val bitmapHeight: Int = glossary.height.dpToPx()

    // Nothing happens unless both src and charAt are set.
    if(glossary.src != null ) {
        if(mathImgPosition != null) {
            loadBitmapSingle(Picasso.with(context), glossary.src!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { bitmap ->
            val rect = Rect()
            var mutableRect = rect
            val textBounds: TextPaint? = view?.paint
            if (textBounds != null) {
                // Measures htmlSpan with the view's paint; rect.bottom, the extent below the
                // baseline, is later added to the drawable height. Without a view the rect stays
                // all zero.
                textBounds.getTextBounds(htmlSpan, 0, htmlSpan.length, rect)
            }
            lateinit var bitmapDrawable: BitmapDrawable
            // Declared dp sizes are used when both are non-zero; otherwise scaleForDensity sizes
            // the bitmap.
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                val scaledBitmap: Bitmap =
                    Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false)
                bitmapDrawable = BitmapDrawable(context.resources, scaledBitmap)
            } else {
                val scaledBitmap: Bitmap? = scaleForDensity(context, bitmap)
                bitmapDrawable = BitmapDrawable(context.resources, scaledBitmap)
            }
            view?.let{ bitmapDrawable.setTint(it.currentTextColor)}
            val padding =
                context.resources.getDimension(R.dimen.ada_drawable_padding).roundToInt()
            // The bounds widen the drawable by the padding dimension and add the measured extent
            // below the baseline to its height.
            bitmapDrawable!!.setBounds(
                0, 0, bitmapDrawable!!.intrinsicWidth + padding,
                bitmapDrawable!!.intrinsicHeight + mutableRect.bottom
            )
            bitmapDrawable!!.gravity = Gravity.CENTER
            val centeredImageSpan = CenteredImageSpan(bitmapDrawable!!)
            // A no-break space is always appended, and then another one is inserted at charAt to
            // carry the image. For example, "x2" with charAt 1 becomes x, space, 2, space, with
            // the image over index 1.
            titleSpannable.append("\u00A0")
            // If charAt is at or past the new length, the appended space stays, but no span is set
            // and the text is not updated.
            if(titleSpannable.length > mathImgPosition ){
                titleSpannable.insert(mathImgPosition, "\u00A0")
                titleSpannable.setSpan(
                    centeredImageSpan,
                    mathImgPosition,
                    mathImgPosition + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view?.setText(titleSpannable)
            }
            // The 30px top padding and the invalidate run whether or not the span was placed.
            view?.setPadding(0, 30, 0, 0)
            view?.invalidate()
            }, Throwable::printStackTrace)
        }
    }
}

/**
 * Mutates semantics: a zero-length range is widened to one character before the span is applied,
 * so 3..3 becomes 3..4.
 */
fun applySemanticSpan(semantics: Semantics, titleSpannable: SpannableStringBuilder) {
    if (semantics.charStart == semantics.charEnd) {
        semantics.charEnd++
    }
    if (semantics.charStart < semantics.charEnd) {
        // Ranges ending past the text are skipped, since setSpan rejects out-of-range indices.
        if (titleSpannable.length >= semantics.charEnd) {
            // Each type gets a fresh span object over the range from charStart up to but not
            // including charEnd; unlisted types add nothing.
            when (semantics.type) {
                SemanticsType.SUPERSCRIPT -> titleSpannable.setSpan(
                    SuperscriptSpan(),
                    semantics.charStart!!,
                    semantics.charEnd!!,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.SUBSCRIPT -> titleSpannable.setSpan(
                    SubscriptSpan(),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.STRONG -> titleSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.ITALIC -> titleSpannable.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.UNDERLINE -> titleSpannable.setSpan(
                    UnderlineSpan(),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.STRIKETHROUGH -> titleSpannable.setSpan(
                    StrikethroughSpan(),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                SemanticsType.CODE -> titleSpannable.setSpan(
                    TypefaceSpan("monospace"),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                else -> {}
            }
        }
    }
}

// Returns the input string with the diacritic marks stripped out.
fun removeDiacritics(s: String): String {
    // NFD splits accented letters into a base letter plus combining marks, which the pattern then
    // deletes; letters that do not decompose keep their form.
    val normalized = Normalizer.normalize(s, Normalizer.Form.NFD)
    val stripped = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("")
    return stripped
}

/**
 * Calls func only for a non-null, non-empty collection, passing it the same receiver.
 */
fun <E, T : Collection<E>?> T.ifNotEmpty(func: (T) -> Unit) {
    if (this != null && !this.isEmpty()) {
        func.invoke(this)
    }
}

/**
 * Converts with the system display density and rounds half up for non-negative values; for
 * example, 10dp at density 2.625 is 26.25 + 0.5, which truncates to 26.
 */
fun Int.dpToPx(): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (this * density + 0.5f).toInt()
}

/**
 * True when the text holds a straight double quote or a left curly double quote, and false for
 * null; a right curly quote alone does not count.
 */
fun isQuoted(data: String?): Boolean {
    return if (data != null) {
        data.contains("\"") || data.contains("“")
    } else {
        false
    }
}
