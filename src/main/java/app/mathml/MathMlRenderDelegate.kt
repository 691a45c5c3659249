/*
 * Builds a TextView's spanned text from a list of content items. Text items are parsed from HTML,
 * and math items become placeholder spans that reserve width until Glide delivers their bitmap.
 * buildText appends everything, sets contentDescription, clears earlier Glide targets and starts
 * one load for each math item that has a URL. Each finished load calls applyBitmap, which puts an
 * image span over its placeholder and reassigns the text. pause stops bitmaps from being applied
 * and resume only lifts that block, so refresh or setContents is needed to load again.
 */
package app.mathml

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.SparseArray
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melvivik.audiobook.data.media.DLEAudioContent
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import strikethrough.StrikethroughTagHandler
import java.util.Locale

class MathMlRenderDelegate(
    val view: TextView,
) {
    /**
     * The last list handed to buildText, already flattened; refresh rebuilds from it and saveState
     * saves it, and setContent(null) keeps it.
     */
    private var contents: List<DLEAudioContent>? = null
    /**
     * The builder currently shown; applyBitmap edits it in place and reassigns it, and it is null
     * after the content is cleared.
     */
    private var builtText: SpannableStringBuilder? = null
    /**
     * While true, bitmaps that arrive are dropped instead of applied.
     */
    private var paused: Boolean = false

    /**
     * Pending Glide targets keyed by the math item's ordinal; keys can be sparse because items
     * without a URL get no target.
     */
    private val targets: SparseArray<MathMlTarget> by lazy {SparseArray(5)}
    /**
     * One listener shared by every load; it only logs.
     */
    private val requestListener: MathMlRequestListener<Bitmap> by lazy { MathMlRequestListener() }

    /**
     * Clears every pending target and empties the map, but returns early without emptying it when
     * the context is gone.
     */
    private fun releaseTargets() {
        // Glide can't be used once the context is gone or its activity is finishing or destroyed
        if (!view.context.isContextAlive()) return

        val count = targets.size()
        for (i in 0 until count) {
            // Iterates by position and reads each key, because keys are ordinals with possible
            // gaps rather than 0 until count.
            val key = targets.keyAt(i)
            val target = targets[key]
            if (target != null) {
                Glide.with(view.context).clear(target)
            }
        }

        targets.clear()
    }

    /**
     * index is the item's ordinal among MathMlReplacementSpan spans, matching mathMlIndex in
     * buildText; this relies on getSpans returning placeholders in the order they were added.
     */
    private fun applyBitmap(index: Int, content: DLEAudioContent, bitmap: Bitmap) {
        // Removed before the paused check, so a finished target is never cleared again even when
        // its bitmap is discarded.
        targets.remove(index)

        if (paused) return

        val text = builtText ?: return
        val spans = text.getSpans(0, text.length, MathMlReplacementSpan::class.java)
        // If the text was rebuilt with fewer placeholders, or cleared, the bitmap is dropped.
        if (spans == null || spans.size <= index) return

        val originalSpan = spans[index]

        val drawable = bitmap.createDrawable(content)


        val span = MathMlImageSpan(content, view, drawable)

        // The image span covers exactly the placeholder's one-character range; the placeholder
        // span itself stays in the text.
        text.setSpan(
            span,
            text.getSpanStart(originalSpan),
            text.getSpanEnd(originalSpan),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Reassigning the text makes the view lay out and draw the new span.
        view.text = text
        builtText = text
    }

    private fun Context?.isContextAlive(): Boolean {
        // no context means we obviously can't interact with the view
        if (this == null) return false

        // if the context is an activity that is finishing or destroyed, we can't interact with Glide
        if (this is Activity && (this.isFinishing || this.isDestroyed)) return false

        return true
    }

    /**
     * Scales the bitmap by 80% of the text size divided by mediaItem.endTime. For example,
     * textSize 40 gives 32, endTime 64 gives a factor of 0.5, and a 200x64 bitmap becomes 100x32.
     * When endTime is null the factor is 1.
     */
    private fun Bitmap.createDrawable(content: DLEAudioContent): BitmapDrawable {
        val realTextSize = (view.textSize * TEXT_SCALE)
        val scaleFactor = realTextSize / (content.mediaItem?.endTime?.toFloat() ?: realTextSize)

        val matrix = Matrix()
        matrix.postScale(scaleFactor, scaleFactor)

        val bitmap = Bitmap.createBitmap(
            this, 0, 0, width, height, matrix, true
        )

        val drawable = BitmapDrawable(view.context.resources, bitmap)

        // Bounds equal to the scaled bitmap, so the image span draws it at that size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // SRC_IN paints the text color wherever the bitmap is opaque, keeping its transparency, so
        // the image matches the text.
        drawable.setColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)

        return drawable
    }

    /**
     * Also stores contentList in contents, so calling it directly keeps refresh and saveState in
     * step.
     */
    private fun buildText(contentList: List<DLEAudioContent>?): SpannableStringBuilder {
        this.contents = contentList

        var builtText = SpannableStringBuilder()
        var accessibilityText = StringBuilder()
        val mathMlContent = mutableListOf<Pair<Int, DLEAudioContent>>()

        // Counts only math items, so it equals the placeholder's position among
        // MathMlReplacementSpan spans.
        var mathMlIndex = 0
        contentList?.forEach { content ->
            if (content == null) return@forEach

            when (content.type) {
                "text" -> {
                    var text = content.text
                    if (text != null) {
                        text = text.trim()
                    }
                    val html: Spanned?

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        html = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                    }
                    else {
                        @Suppress("DEPRECATION")
                        html = Html.fromHtml(text, null, StrikethroughTagHandler())
                    }

                    builtText.append(html)
                    // A non-breaking space separates each text item from the next.
                    builtText.append("\u00A0")

                    accessibilityText.append(html)
                    accessibilityText.append(" ")
                }
                "mathExpression", "mathML" -> {
                    val span = MathMlReplacementSpan(content, view)

                    mathMlContent.add(Pair(mathMlIndex, content))
                    builtText.append("\u00A0")
                    // The placeholder is one non-breaking space carrying the span. For example,
                    // text "a", math, text "b" gives "a", space, placeholder, space, "b", space.
                    builtText.setSpan(span, builtText.length - 1, builtText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    builtText.append("\u00A0")


                    // Screen readers get the item's toString() in place of the image.
                    accessibilityText.append(content.toString())
                    accessibilityText.append(" ")


                    mathMlIndex++
                }
            }
        }

        // Stored before any load starts, so a load that completes at once from Glide's memory
        // cache finds the text in applyBitmap.
        this.builtText = builtText
        view.contentDescription = accessibilityText.toString()

        // Releasing targets in case we've already rendered once and called buildText more than once.
        releaseTargets()

        // Kick off load for each MathML item in contentList
        for (m in mathMlContent) {
            val index = m.first
            val content = m.second

            // Skip content without an image URL
            val mathMlURL: String? = content.mediaItem?.text
            // Such an item keeps an empty placeholder of the measured width, and its ordinal gets
            // no target.
            if (mathMlURL == null) continue

            val target = object: MathMlTarget(index, content) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    applyBitmap(index, content, bitmap)
                }
            }



            // Each attribute becomes a request header. Missing or empty attributes fall back to
            // Headers.DEFAULT.
            val headers = content.mediaItem?.attributes?.let { attributes ->
                if (attributes.isNotEmpty()) {
                    val headersBuilder = LazyHeaders.Builder()
                    // Every attribute entry is added as a header in map iteration order.
                    content.mediaItem?.attributes!!.entries.forEach { entry ->
                        headersBuilder.addHeader(entry.key, entry.value)

                    }
                    headersBuilder.build()
                }
                else {
                    Headers.DEFAULT
                }
            } ?: Headers.DEFAULT

            // Registered before loading, so releaseTargets can clear it; it is kept even when the
            // context is not alive and no load starts.
            targets.put(index, target)

            if (view.context.isContextAlive()) {
                // The headers go into the GlideUrl, so the image request sends them.
                val lazyUrl = GlideUrl(mathMlURL, headers)

                // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on
                // disk.
                Glide.with(view.context)
                    .asBitmap()
                    .load(lazyUrl)
                    .listener(requestListener)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(target)
            }
        }

        // setContents assigns this builder to the view.
        return builtText
    }

    // Open public functions

    fun setContent(content: DLEAudioContent?) {
        // The view and pending loads are cleared; contents keeps the previous list, so refresh
        // still rebuilds it.
        if (content == null) {
            releaseTargets()
            builtText = null
            view.text = ""
            return
        }
        else {
            val children = content.children
            // An item with children is shown as its children; a leaf item is shown alone.
            setContents(if (children.isNullOrEmpty()) listOf(content) else children)
        }
    }

    fun setContents(contentList: List<DLEAudioContent>?) {
        // Flatten nested content before building the text
        this.contents = DLEAudioContent.flattenParagraphs(contentList)

        // Counted from the list before flattening, so a non-empty list that flattens to nothing
        // still builds, and yields empty text.
        val contentCount = contentList?.size ?: 0
        if (contentCount == 0) {
            releaseTargets()
            builtText = null
        }

        // If we have at least one DLEContent, kick off the build, otherwise there's nothing to do
        view.text = if (contentCount > 0) buildText(this.contents) else ""
    }

    /**
     * The Int argument is ignored; the stored list is flattened again, rebuilt, and all loads
     * restart.
     */
    fun refresh(@Suppress("UNUSED_PARAMETER") value: Int) {
        val contents_ = contents ?: return

        setContents(contents_)
    }

    /**
     * Pending loads are cleared, and loads that still finish are dropped because of the flag.
     */
    fun pause() {
        paused = true
        releaseTargets()
    }

    /**
     * Nothing is reloaded here; placeholders stay empty until refresh or setContents.
     */
    fun resume() {
        paused = false
    }

    /**
     * Saves the current contents so that the text, including its MathML spans, can be rebuilt
     * by [restoreState].
     */
    fun saveState(): Bundle? {
        // Returns null when no list has ever been set.
        val content = contents ?: return null
        // putParcelableArrayList takes an ArrayList, so the list is copied into one.
        return Bundle().also { bundle -> bundle.putParcelableArrayList(CONTENTS_KEY, ArrayList(content)) }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        val contents = savedInstanceState?.getParcelableArrayList<DLEAudioContent>(CONTENTS_KEY)

        // We need to trigger a full rebuild of the view as any MathML spannables will be replaced as part of buildText
        if (contents != null) {
            setContents(contents)
        }
    }




    // Glide target for the image of one MathML item.
    abstract class MathMlTarget(private val index: Int, private val content: DLEAudioContent): SimpleTarget<Bitmap>() {}

    /**
     * Logs each load result and returns false, so Glide goes on to deliver the result or failure
     * to the target.
     */
    class MathMlRequestListener<R>: RequestListener<R> {
        override fun onResourceReady(
            resource: R & Any,
            model: Any,
            target: Target<R>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Log.d(
                logTag,
                String.format(
                    Locale.ROOT,
                    "onResourceReady(%s, %s, %s)",
                    model, target, isFirstResource
                )
            )
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<R>,
            isFirstResource: Boolean
        ): Boolean {
            Log.d(
                logTag,
                String.format(
                    Locale.ROOT,
                    "onException (%s, %s, %s, %s)",
                    e, model, target,
                    isFirstResource
                ),
                e
            )
            return false
        }
    }

    /**
     * Reserves the width a math item will take once its image arrives and draws nothing, leaving a
     * blank gap.
     */
    class MathMlReplacementSpan(
        private val content: DLEAudioContent,
        private val parent: TextView
    ): ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // The font metrics are not changed, so line height follows the surrounding text.
            return measureContentWidth(content, parent, fm)
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
        }
    }

    /**
     * Draws the loaded image vertically centred on the line instead of sitting on the baseline.
     */
    class MathMlImageSpan(
        private val content: DLEAudioContent,
        private val parent: TextView,
        val spanDrawable: Drawable
    ): ImageSpan(spanDrawable, DynamicDrawableSpan.ALIGN_BASELINE) {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Uses the same width as the placeholder, so the line does not reflow when the image
            // replaces it.
            return measureContentWidth(content, parent, fm)
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // The save and restore pair keeps the translation from affecting later drawing on the
            // canvas.
            canvas.save()

            // For example, ascent -30 and descent 10 give a half line height of 20 and
            // baselinePadding -10; a 32px image gives an offset of 16, so it is drawn from y-26 to
            // y+6, centred on y-10, midway between ascent and descent.
            val lineCenterOffset = ((paint.fontMetricsInt?.descent ?: 0) - (paint.fontMetricsInt?.ascent ?: 0)) / 2
            val imageCenterOffset = (drawable.bounds.bottom - drawable.bounds.top) / 2
            val baselinePadding = (paint.fontMetricsInt?.descent ?: 0) - lineCenterOffset

            // Center the image vertically on the text line
            val translationY = (y + baselinePadding - imageCenterOffset).toFloat()

            canvas.translate(x, translationY)

            spanDrawable.draw(canvas)

            canvas.restore()
        }
    }

    companion object {
        private val TAG = "MathMlRenderDelegate"
        private val CONTENTS_KEY = "MathMlRenderDelegate.CONTENT"

        /**
         * Math images are sized to 80% of the view's text size.
         */
        private val TEXT_SCALE = 0.8f

        val logTag: String
            get() = TAG

        /**
         * Width is startTime scaled by the same factor createDrawable applies to the bitmap. For
         * example, textSize 40, endTime 64 and startTime 200 give 32 / 64 * 200 = 100, the scaled
         * bitmap's width. With both null the width is 1.
         */
        fun measureContentWidth(content: DLEAudioContent, v: TextView, fmi: Paint.FontMetricsInt?): Int {
            val realTextSize = (v.textSize * TEXT_SCALE)

            return ( (realTextSize / (content.mediaItem?.endTime?.toFloat() ?: realTextSize) *
                    (content.mediaItem?.startTime ?: 1)).toInt()
                    )
        }
    }
}
