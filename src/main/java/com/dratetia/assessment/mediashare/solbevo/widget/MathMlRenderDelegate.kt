/*
 * Renders a list of Content items into a TextView as one spannable line that mixes HTML text with
 * images for mathML items, which Glide loads by URL. setContent hands the list to render, which
 * puts an empty PlaceholderSpan of the final image width at each mathML slot and starts one load
 * per slot. When a bitmap arrives, applyLoadedImage scales and tints it and lays a DrawableSpan
 * over the same range. The built text, the pending targets in spanCache and the released flag are
 * shared between these steps. release stops loads still in flight and ignores late results until
 * resume, and saveState and restoreState carry the content list through a Bundle.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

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
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.SparseArray
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dratetia.assessment.mediashare.solbevo.data.Content

class MathMlRenderDelegate(private val view: TextView) {

    /**
     * Its width comes from measureWidth, the same as the placeholder's, so swapping in the image
     * does not shift the line.
     */
    class DrawableSpan constructor(
        private val content: Content,
        private val parent: TextView,
        private val drawable: Drawable
    ) : ImageSpan(drawable, ALIGN_BASELINE) {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // save and restore keep the translate from affecting later drawing on the same canvas.
            canvas.save()
            // Centres the image on the middle of the font rather than on the baseline: that middle
            // is y + (descent + ascent) / 2, less half the drawable height. For example, baseline
            // 100, ascent -30, descent 10 and image height 32 give 100 + 10 - 20 - 16 = 74 as the
            // top.
            val offset = y + (paint.fontMetricsInt?.descent ?: 0) -
                    ((paint.fontMetricsInt?.descent ?: 0) - (paint.fontMetricsInt?.ascent
                        ?: 0)) / 2 -
                    (drawable.bounds.bottom - drawable.bounds.top) / 2
            canvas.translate(x, offset.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return measureWidth(content, parent, fm)
        }
    }

    /**
     * Reserves an image's width at a mathML slot and draws nothing; applyLoadedImage finds these
     * spans by their order in the text.
     */
    class PlaceholderSpan constructor(
        private val content: Content,
        private val parent: TextView
    ) :
        ReplacementSpan() {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) = Unit

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return measureWidth(content, parent, fm)
        }
    }

    abstract class ImageTarget(private val position: Int, private val content: Content) :
        CustomTarget<Bitmap>()

    /**
     * Set by setContent. restoreState and refresh read it with !!, so they throw if setContent has
     * not run first.
     */
    private var context: Context? = null
    private var text: SpannableStringBuilder? = null
    /**
     * Pending targets, keyed by mathML position. An entry leaves when its image arrives or when
     * cancelPendingLoads runs.
     */
    private val spanCache: SparseArray<ImageTarget> by lazy { SparseArray<ImageTarget>(5) }
    private var contents: List<Content>? = null
    /**
     * While this is true, images that finish loading are dropped instead of drawn.
     */
    private var released = false

    /**
     * Clears every tracked target with Glide so that old loads do not patch newer text.
     */
    private fun cancelPendingLoads() {
        for (position in 0 until spanCache.size()) {
            Glide.with(view.context).clear(spanCache.valueAt(position))
        }
        spanCache.clear()
    }

    private fun applyLoadedImage(position: Int, content: Content, resource: Bitmap) {
        // The target is finished either way, so it leaves the cache before the checks.
        spanCache.remove(position)

        if (released) return

        val spannableStringBuilder = text ?: return
        // Placeholders are never removed, so the n-th PlaceholderSpan stays the slot for position
        // n even after other images land. The size check skips a position past the end.
        val spans: Array<PlaceholderSpan> =
            spannableStringBuilder.getSpans(0, spannableStringBuilder.length, PlaceholderSpan::class.java)
        if (spans.size <= position) return

        val offsetSpan = spans[position]

        val drawable = createScaledDrawable(content, resource)
        // The image covers the same one-character range as the placeholder and sits on top of it.
        spannableStringBuilder.setSpan(
            DrawableSpan(content, view, drawable), spannableStringBuilder.getSpanStart(offsetSpan),
            spannableStringBuilder.getSpanEnd(offsetSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Setting the text again makes the view lay out and draw the new span.
        view.text = spannableStringBuilder
        text = spannableStringBuilder
    }

    private fun createScaledDrawable(content: Content, resource: Bitmap): BitmapDrawable {
        // Scales so the media height fills 80% of the text size, or by 1 when there is no height.
        // For example, text size 40 px and media height 64 give 32 / 64 = 0.5, so a 200 x 64
        // bitmap becomes 100 x 32.
        val textSize = view.textSize * TEXT_SCALE
        val scale = textSize / (content.media?.height?.toFloat() ?: textSize)

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val scaled = Bitmap.createBitmap(
            resource, 0, 0, resource.width, resource.height, matrix, true
        )

        val drawable: BitmapDrawable = BitmapDrawable(view.context.resources, scaled)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // SRC_IN keeps the image's alpha and paints it in the text colour.
        drawable.setColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    private fun render(input: List<Content>?): SpannableStringBuilder {
        contents = input

        val spannable = SpannableStringBuilder()
        // Counts only mathML items, so it matches each PlaceholderSpan's index in the result.
        var position = 0

        val contentDescription = StringBuilder()
        val pendingRequests = ArrayList<Pair<Int, Content>>()

        input?.forEach { content ->
            if (content.type == "mathML") {
                // inject a placeholder span
                val placeholder = PlaceholderSpan(content, view)
                pendingRequests.add(Pair(position, content))

                // The placeholder replaces this no-break space, and the second space follows the
                // image.
                spannable.append("\u00a0")
                spannable.setSpan(
                    placeholder,
                    spannable.length - 1,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.append("\u00a0")
                position++
            } else {
                spannable.append(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // FROM_HTML_MODE_LEGACY needs API 24. The leading &nbsp; puts a space
                            // before each text item.
                            Html.fromHtml("<html><body> &nbsp; <pr>".plus(content.text?.trim()?.toString() ?: "").plus("</pr></body></html>"), Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            Html.fromHtml(content.text?.trim())
                        }
                )
                spannable.append("\u00a0")
            }
            contentDescription.append(content.toString()).append(" ")
        }
        text = spannable
        view.contentDescription = contentDescription.toString()

        // Earlier loads are cleared only after the new text is stored and before the new loads
        // start.
        cancelPendingLoads()

        pendingRequests.forEach { pair ->
            val contentPosition = pair.first
            val content = pair.second

            // An item without a URL starts no load and keeps an empty placeholder. Its position is
            // already counted, so later slots still line up.
            val sourceUrl = content.media?.url ?: return@forEach

            val imageTarget = object : ImageTarget(contentPosition, content) {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // no-op
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    applyLoadedImage(contentPosition, content, resource)
                }
            }
            // Tracking the target lets cancelPendingLoads clear it later.
            spanCache.put(contentPosition, imageTarget)

            // Both listener callbacks return false, so Glide still passes the result or failure to
            // the target.
            Glide.with(view.context)
                .asBitmap()
                .load(sourceUrl)
                .listener(object : RequestListener<Bitmap> {

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean = false
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageTarget)
        }
        return spannable
    }

    fun release() {
        released = true
        cancelPendingLoads()
    }

    fun resume() {
        released = false
    }

    /**
     * Re-renders only when the bundle holds a list under CONTENT_KEY.
     */
    fun restoreState(savedState: Bundle?) {
        if (savedState != null) {
            savedState.getParcelableArrayList<Content>(CONTENT_KEY)?.let {
                setContent(it, this.context!!)
            }
        }
    }

    /**
     * Returns null only if no list was ever set; an empty list still gives a Bundle.
     */
    fun saveState(): Bundle? {
        if (contents != null) {
            val newBundle = Bundle()
            val contentsList = arrayListOf<Content>().also { newList ->
                contents?.let { newList.addAll(it) }
            }
            newBundle.putParcelableArrayList(CONTENT_KEY, contentsList)
            return newBundle
        }
        return null
    }

    fun setContent(value: List<Content>?, context: Context) {
        contents = value
        this.context = context
        // A null or empty list clears the text without calling render.
        view.text = if ((value?.size ?: 0) > 0) {
            render(value)
        } else {
            ""
        }
        view.setPadding(0, 15, 0, 15)
    }

    @Suppress("UNUSED_PARAMETER")
    fun refresh(value: Int) {
        this@MathMlRenderDelegate.contents?.let {
            this@MathMlRenderDelegate.setContent(it, this.context!!)
        }
    }

    companion object {
        private const val TAG = "MathMlRenderDelegate"
        private const val CONTENT_KEY = "${TAG}.CONTENT"
        private val TEXT_SCALE = 0.8f

        /**
         * Uses the same scale as createScaledDrawable. For example, text size 40 px and media 200
         * x 64 give 200 x 0.5 = 100. A missing width counts as 1.
         */
        fun measureWidth(content: Content, v: TextView, fmi: Paint.FontMetricsInt?): Int {
            val textSize = v.textSize * TEXT_SCALE
            val scale = (textSize / (content.media?.height?.toFloat() ?: textSize))
            return ((content.media?.width ?: 1) * scale).toInt()
        }
    }
}
