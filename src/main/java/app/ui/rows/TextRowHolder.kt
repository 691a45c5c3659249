/*
 * Shows a text element as one styled string in a SelectableTextView. bindElement turns each
 * section into an inline span using the inherited styleConfig and joins the spans in order with a
 * SpannableStringBuilder. It then sets the result on the view and passes position to the view's
 * setElemetType. Every other highlight and lifecycle callback does nothing.
 */
package app.ui.rows

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.content.Element2
import app.content.PageElementRef
import app.content2.TextElement
import app.puf.link.AssessmentItemsListener
import app.selection.HighlightListener

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.BaseHolder

/**
 * Built only through TextRowFactory; the layout needs a SelectableTextView with the id text_row.
 */
class TextRowHolder private constructor(
        view: View,
        private val textSelectionListener: HighlightListener,
        assessmentListener: AssessmentItemsListener? = null
) : BaseHolder(view) {

    private var textView: SelectableTextView? = null

    init {
        textView = view.findViewById(R.id.text_row)
        // LinkMovementMethod makes link spans in the text respond to taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindElement(
            element: Element2?,
            compactMode: Boolean,
            verticalInsets: Float,
            horizontalInsets: Boolean,
            highlighted: Boolean,
            scale: Float,
            highlightConfig: HighlightConfig
    ) {
        // A null element or one that is not a TextElement throws here, so callers must route only
        // text elements to this holder.
        val textElement = element as TextElement
        val ssb = SpannableStringBuilder()
        val sections = textElement.sections
        // Null sections leave the text empty. A section whose span builds to null is skipped, and
        // the rest keep their order.
        sections?.forEach { s ->
            val ss = PufViewUtils.buildInlineSpan(s, styleConfig)
            if (ss != null) {
                if (ss.getSpans(0, ss.length, ForegroundColorSpan::class.java) != null) {
                    ssb.append(ss)
                } else {
                    ssb.append(ss.toString())
                }
            }
        }
        textView?.let { tv ->
            tv.text = ssb
        }
        applyElementType(textView)
    }

    private fun applyElementType(textView: SelectableTextView?) {
        // A null view makes this a no-op.
        textView?.setElemetType(position)
    }

    override fun onResourceBound(resourceRef: PageElementRef?) {
    }

    override fun onResourceNotFound(highlightText: String) {
    }

    override fun onHighlightsUpdated() {

    }

    /**
     * Returns null even after a bind, because the holder keeps no reference to the element.
     */
    override fun getCurrentElement(): Element2? {
        return null
    }

    override fun onViewRecycled() {

    }


    override fun onContentUnbound() {

    }

    override fun getContentType(): Int {
        return 0
    }

    override fun onHighlightUpdated(highlight: CITHighlight) {

    }

    override fun onHighlightSelected(highlight: CITHighlight?) {
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {

    }

    override fun createHighlightView(htmlString: String?, sx: Int, sy: Int, color: Int): View? {
        return null
    }

    override fun createHighlightInfoAt(position: Int): HighlightInfo? {
        return null
    }

    override fun onBindStarted() {

    }

    override fun hasPendingHighlight(): Boolean {
        return false
    }

    companion object TextRowFactory {

        /**
         * No assessment listener is passed, so the constructor default of null applies.
         */
        fun create(parent: ViewGroup, textSelectionListener: HighlightListener): TextRowHolder {
            val rw = BaseHolder.createFrameContainer(parent)
            val v = LayoutInflater.from(parent.context).inflate(R.layout.page_row_text, rw)
            return TextRowHolder(v, textSelectionListener)
        }

        fun createAndAttach(parent: ViewGroup,
                            textSelectionListener: HighlightListener,
                            assessmentListener: AssessmentItemsListener?): TextRowHolder {
            // Inflates the same way as create, but also adds the returned container to parent.
            val rw = BaseHolder.createFrameContainer(parent)
            val v = LayoutInflater.from(parent.context).inflate(R.layout.page_row_text, rw)
            parent.addView(v)
            return TextRowHolder(v, textSelectionListener, assessmentListener)
        }
    }
}
