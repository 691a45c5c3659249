/*
 * Turns a list of content items into one spannable text for a HighlightTextView, mixing
 * HTML-parsed text with inline formula images. renderContents first inserts a placeholder span for
 * each formula, sized from the image's dimensions and drawing nothing, then starts one Glide
 * bitmap load for each formula that has a source. When a bitmap arrives, its target calls
 * replaceSpanWithImage, which scales and tints the bitmap, lays an image span over the matching
 * placeholder and pushes the text back into the view. The item list, the built text and the
 * pending targets are shared state that each new render resets; saveState and restoreState carry
 * the item list through a Bundle.
 */
package mathml2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.SparseArray
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.widget.HighlightTextView
import notebook.ui.SettingsStore
import app.ui3.getThemeColor
import java.util.Locale

class MathMlRenderDelegate(val view: HighlightTextView) {
    /**
     * Last list handed to rendering; saveState persists it, and showContent prefers it over the
     * content passed in.
     */
    private var contents: List<Content>? = null
    private var spannedText: SpannableStringBuilder? = null
    /**
     * While true, finished image loads are dropped instead of being applied to the text;
     * enableUpdates sets it back to false.
     */
    private var suppressed = false

    /**
     * Pending Glide targets keyed by formula index, kept so they can be cleared when new contents
     * are rendered.
     */
    private val targets: SparseArray<BitmapTarget> by lazy { SparseArray<BitmapTarget>(5) }
    abstract class BitmapTarget(private val position: Int, private val content: Content) : SimpleTarget<Bitmap>()

    private val listener: GlideRequestListener<Bitmap> by lazy { GlideRequestListener<Bitmap>() }

    companion object {
        private const val KEY_CONTENT = "MathMlRenderDelegate.CONTENT"

        val TAG: String = "MathMlRenderDelegate"

        private var settingsStore: SettingsStore? = null

        /**
         * Width a formula takes: the image is scaled so its height becomes 80% of the text size,
         * keeping its aspect ratio. For text size 40, a 128×64 image gets ratio 32/64 = 0.5 and
         * width 64; with no image the height falls back to 32, giving ratio 1 and width 1.
         */
        fun measureImageWidth(content: Content, v: HighlightTextView, fmi: FontMetricsInt?): Int {
            val textSize = v.textSize
            val height = content.highlightedImage?.height?.toFloat() ?: (textSize * 0.8f)
            val ratio = textSize * 0.8f / height
            return (ratio * (content.highlightedImage?.width?.toInt() ?: 1)).toInt()
        }
    }

    @Suppress("HardCodedStringLiteral")
    class GlideRequestListener<R> : RequestListener<R> {
        /**
         * Only logs; returning false lets Glide go on to notify the target as usual.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>, isFirstResource: Boolean): Boolean {
            Log.d(TAG, String.format(Locale.ROOT, "onException (%s, %s, %s, %s)", e, model, target, isFirstResource), e)
            return false
        }

        override fun onResourceReady(resource: R & Any, model: Any, target: Target<R>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            Log.d(TAG, String.format(Locale.ROOT, "onResourceReady(%s, %s, %s)", model, target, isFirstResource))
            return false
        }
    }

    /**
     * index is the formula's position among the MathMlSpan placeholders. The placeholders stay in
     * the text under the image spans, so later lookups by index still find the same span. An index
     * past the current placeholder count is ignored.
     */
    private fun replaceSpanWithImage(index: Int, content: Content, bitmap: Bitmap) {
        // Removed first so the target is dropped even when its result is then discarded.
        targets.remove(index)

        if (suppressed) return
        var spannableBuilder = spannedText ?: return

        val spans = spannableBuilder.getSpans(0, spannableBuilder.length, MathMlSpan::class.java)

        if (spans.size <= index) return

        val span = spans[index]
        val bitmapDrawable = createScaledDrawable(content, bitmap)
        val imageSpan = MathMlImageSpan(content, view, bitmapDrawable)
        val start = spannableBuilder.getSpanStart(span)
        val end = spannableBuilder.getSpanEnd(span)
        val spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        val boldSpan = StyleSpan(Typeface.BOLD)

        spannableBuilder.setSpan(imageSpan, start, end, spanFlags)
        spannableBuilder.setSpan(boldSpan, start, end, spanFlags)
        // Reassigning the text makes the view lay out and draw the newly added image span.
        view.text = spannableBuilder
        spannedText = spannableBuilder
    }

    // Placeholder that reserves room for a formula until its image has loaded
    class MathMlSpan(private val content: Content, private val parent: HighlightTextView) : ReplacementSpan() {
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // Draws nothing
        }

        /**
         * Reserves the same width the loaded image will take, so swapping in the image does not
         * shift the surrounding text.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fmi: FontMetricsInt?): Int {
            return measureImageWidth(content, parent, fmi)
        }
    }

    class MathMlImageSpan(private val content: Content, private val parent: HighlightTextView, drawable: Drawable) :
            ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {
        val spanDrawable: Drawable = drawable

        /**
         * The translation puts the drawable's centre on the middle of the font's ascent-to-descent
         * range. With baseline y = 100, ascent -30, descent 10 and a 24px drawable, transY = 100 +
         * 10 - 20 - 12 = 78, so the image spans 78 to 102 around centre 90, matching the text's
         * centre.
         */
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // Save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save()
            val descent = paint.fontMetricsInt?.descent ?: 0
            // Centres the image vertically on the text line
            val transY = y + descent -
                    (descent - (paint.fontMetricsInt?.ascent ?: 0)) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2

            canvas.translate(x, transY.toFloat())
            spanDrawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fmi: FontMetricsInt?): Int {
            return measureImageWidth(content, parent, fmi)
        }
    }

    /**
     * Applies the same 80%-of-text-size ratio as measureImageWidth, so the drawable matches the
     * width already reserved; bounds are set to the scaled size because ImageSpan draws within
     * them.
     */
    private fun createScaledDrawable(content: Content, bitmap: Bitmap): BitmapDrawable {
        val textSize = view.textSize
        val height = content.highlightedImage?.height?.toFloat() ?: (textSize * 0.8f)
        val ratio = textSize * 0.8f / height

        val m = Matrix()

        m.postScale(ratio, ratio)

        val b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        val result = BitmapDrawable(view.context.resources, b)
        result.setBounds(0, 0, result.intrinsicWidth, result.intrinsicHeight)

        // SRC_IN keeps the bitmap's alpha but paints every visible pixel in the theme's dark text
        // colour.
        result.setColorFilter(view.context.getThemeColor(R.attr.notebookTextColorDark), PorterDuff.Mode.SRC_IN)

        return result
    }

    /**
     * Rebuilds the text from scratch and returns the builder; setting it on the view is left to
     * the caller.
     */
    private fun renderContents(contents: List<Content>?): SpannableStringBuilder? {
        this.contents = contents

        val spannableBuilder = SpannableStringBuilder()
        val allAlt = StringBuilder()

        val mlContent = ArrayList<Pair<Int, Content>>()

        // Counts every formula, including those skipped later for lacking a source, so it matches
        // the placeholder's position among all MathMlSpans.
        var mathMlIndex = 0

        contents?.forEach { item ->
            when (item.type) {
                "mathml" -> {
                    val mathml = MathMlSpan(item, view)
                    mlContent.add(Pair(mathMlIndex, item))
                    // Each formula takes two non-breaking spaces: the span covers only the first,
                    // and the second separates it from what follows.
                    spannableBuilder.append("\u00A0")
                    spannableBuilder.setSpan(mathml, spannableBuilder.length - 1, spannableBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableBuilder.append("\u00A0")

                    mathMlIndex++
                }
                "text" -> {
                    val html = item.text?.trim()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spannableBuilder.append(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, null))
                    } else {
                        spannableBuilder.append(Html.fromHtml(html, null, null))
                    }

                    spannableBuilder.append("\u00A0")
                }
            }

            // Items of any other type add no text, but they still add their empty alt text and a
            // space to the description.
            allAlt.append(getAltText(item))
            allAlt.append(" ")
        }

        spannedText = spannableBuilder
        view.contentDescription = allAlt.toString()

        // Requests still pending for the previous text are cancelled before the new ones start.
        for (i in 0 until targets.size()) {
            Glide.with(view.context).clear(targets.valueAt(i))
        }
        targets.clear()

        // Load the images of the formulas; each one replaces its placeholder span when ready
        for (pair in mlContent) {
            val index = pair.first
            val content = pair.second
            val src = content.highlightedImage?.src
            // Formulas without a source keep their blank placeholder.
            if (src.isNullOrEmpty()) {
                continue
            }

            // The target captures index and content so its callback knows which placeholder to
            // replace.
            val target: BitmapTarget = object : BitmapTarget(index, content) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    replaceSpanWithImage(index, content, resource)
                }
            }

            var headers = Headers.DEFAULT
            // With no settingsStore, map is null and the default headers are used.
            var map = settingsStore?.readMap(src)
            if (!map.isNullOrEmpty()) {
                headers = LazyHeaders.Builder().build()
            }
            val glideUrl = GlideUrl(src, headers)

            // Stored before the load starts so that a later render can clear it.
            targets.put(index, target)
            Glide.with(view.context).asBitmap()
                    .load(glideUrl)
                    .listener(listener)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(target)
        }


        return spannedText
    }

    /**
     * Mathml items use the image's alt text, or a localized fallback when there is no image; text
     * items use their raw text, markup included; anything else yields an empty string. Leading and
     * trailing spaces and control characters are trimmed.
     */
    private fun getAltText(content: Content?): String {
        val result = when (content?.type) {
            "mathml" -> content.highlightedImage.let { image ->
                if (image != null) image.alt else view.context.resources.getString(R.string.ally_highlighted_mathmlimage)
            }
            "text" -> content.text
            else -> null
        }

        return (result ?: "").trim { it <= ' ' }
    }

    fun restoreState(inState: Bundle?) {
        // Returns without change when there is no bundle or no saved list.
        val contentList = inState?.getParcelableArrayList<Content>(KEY_CONTENT) ?: return

        setContents(contentList)?.let { view.text = it }
    }

    fun saveState(): Bundle? {
        // Returns null only while no contents have been stored; after setContents with an empty
        // list, an empty list is saved.
        val contentList = contents ?: return null

        val outState = Bundle()
        // Copied into an ArrayList because putParcelableArrayList takes that type.
        val arrayList = ArrayList(contentList)

        outState.putParcelableArrayList(KEY_CONTENT, arrayList)

        return outState
    }

    fun setContents(contents: List<Content>?): SpannableStringBuilder? {
        // Stores an empty list for null or empty input and then returns null without rendering,
        // leaving the caller to decide what the view shows.
        this.contents = ensureContents(contents)

        if (contents.isNullOrEmpty()) {
            return null
        }

        return renderContents(this.contents)
    }

    /**
     * A null content blanks the view. Otherwise the stored list is re-rendered when it has items,
     * and the given content is rendered on its own only when nothing is stored.
     */
    fun showContent(content: Content?) {
        if (content == null) {
            view.text = ""
            return
        }

        val contentList = contents
        val list = if (contentList != null && contentList.isNotEmpty()) {
            contentList
        } else {
            listOf(content)
        }

        view.text = setContents(list)
    }

    /**
     * Joins the items' alt texts with single spaces. A separator is skipped only while the output
     * is still empty, so leading empty alt texts add nothing but later ones each add a space.
     */
    override fun toString(): String {
        return buildString {
            contents?.let {
                for (item in it) {
                    if (isNotEmpty()) append(" ")

                    append(getAltText(item))
                }
            } ?: append("")
        }
    }

    fun ensureContents(contents: List<Content>?): List<Content> {
        // Maps null and empty input alike to an empty list, so callers never receive null.
        return contents?.takeIf { it.isNotEmpty() } ?: emptyList()
    }

    fun enableUpdates() {
        suppressed = false
    }
}
