package mathml

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dratetia.aquila.common.data.Content

/**
 * Renders a list of Content into its TextView: text and HTML items as styled text, paragraphs and
 * content lists through their children, and each MathML formula as its fallback image, scaled to
 * the text size and tinted in the text colour. A formula shows as a blank placeholder until its
 * image has loaded. Loading stops while the view is detached (pause) and restarts on resume.
 */
class MathRenderDelegate(private val view: TextView) {
    private var contents: List<Content>? = null
    private var text: SpannableStringBuilder? = null
    private var paused = false
    private val targets = ArrayList<FormulaTarget>()

    fun setContent(contents: List<Content>?) {
        this.contents = contents
        render()
    }

    /** As setContent, returning the text shown (formula images replace their placeholders in it). */
    fun build(contents: List<Content>?): SpannableStringBuilder {
        setContent(contents)
        return text!!
    }

    fun resume() {
        if (paused) {
            paused = false
            // Formulas that did not load while the view was away are fetched again.
            if (text?.getSpans(0, text!!.length, PlaceholderSpan::class.java)?.isNotEmpty() == true) render()
        }
    }

    fun pause() {
        paused = true
        clearTargets()
    }

    fun saveState(): Bundle? {
        val list = contents ?: return null
        return Bundle().apply { putParcelableArrayList(KEY_CONTENT, ArrayList(list)) }
    }

    fun restoreState(state: Bundle?) {
        val list = state?.getParcelableArrayList<Content>(KEY_CONTENT) ?: return
        setContent(list)
    }

    /** Tints the formula images in the new text colour. */
    fun refresh(color: Int) {
        val spannable = text ?: return
        for (span in spannable.getSpans(0, spannable.length, FormulaSpan::class.java)) {
            span.drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        view.invalidate()
    }

    private fun render() {
        clearTargets()
        val builder = SpannableStringBuilder()
        val formulas = ArrayList<Content>()
        contents?.forEach { append(builder, it, formulas) }
        text = builder
        view.text = builder
        view.contentDescription = contents?.let { Content.from(it).toString() }
        if (!paused) formulas.forEach { load(it) }
    }

    private fun append(builder: SpannableStringBuilder, content: Content, formulas: MutableList<Content>) {
        when (content.type) {
            Content.TYPE_TEXT, Content.TYPE_HTML, Content.TYPE_MEDIA ->
                content.text?.let { builder.append(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)) }
            Content.TYPE_MATHML, Content.TYPE_MATH_EXPRESSION -> {
                val start = builder.length
                builder.append("\uFFFC")
                builder.setSpan(PlaceholderSpan(content), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                formulas.add(content)
            }
            // a node without children shows its own text (as Content.toString prints it)
            else -> content.content?.forEach { append(builder, it, formulas) }
                ?: content.text?.let { builder.append(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)) }
        }
    }

    private fun load(content: Content) {
        val src = content.fallbackImage?.src() ?: return
        if (src.isEmpty()) return
        val target = FormulaTarget(content)
        targets.add(target)
        Glide.with(view.context).asBitmap().load(src).into(target)
    }

    private fun clearTargets() {
        if (targets.isEmpty()) return
        val context = view.context
        targets.forEach { Glide.with(context).clear(it) }
        targets.clear()
    }

    /** Puts the loaded image in the place of the formula's placeholder. */
    private fun replace(content: Content, bitmap: Bitmap) {
        val spannable = text ?: return
        val placeholder = spannable.getSpans(0, spannable.length, PlaceholderSpan::class.java)
            .firstOrNull { it.content === content } ?: return
        val start = spannable.getSpanStart(placeholder)
        val end = spannable.getSpanEnd(placeholder)
        spannable.removeSpan(placeholder)
        val drawable = BitmapDrawable(view.resources, bitmap)
        // The image is as high as the text; its width keeps the image's proportions.
        val height = view.textSize.toInt().coerceAtLeast(1)
        val width = if (bitmap.height > 0) bitmap.width * height / bitmap.height else height
        drawable.setBounds(0, 0, width, height)
        drawable.colorFilter = PorterDuffColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)
        spannable.setSpan(FormulaSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannable
    }

    private inner class FormulaTarget(private val content: Content) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            targets.remove(this)
            replace(content, resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /** Marks where a formula goes until its image arrives. */
    private class PlaceholderSpan(val content: Content)

    private class FormulaSpan(drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)

    companion object {
        private const val KEY_CONTENT = "MathRenderDelegate.CONTENT"
    }
}
