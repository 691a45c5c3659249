/*
 * Shows a show/hide question card whose title, question and answer come from parsed content
 * elements, with inline math drawn through MathML text views. bind fills the three views, makes
 * the card visible and turns a GONE view INVISIBLE so that it gets laid out. The onSizeChanged
 * that follows asks the ReaderView callback to leave full screen when a callback is set and the
 * card is visible. Otherwise it hides the whole view, so setCallback should come before bind.
 */
package com.dratetia.altair.sdk.interactive.view.showhide

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.content.ItemElement
import app.content.TextElement2
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.ui.binding.ShowHideBinding
import app.markup.parse.ParagraphElements
import reader.ReaderView

class ShowHideCardView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrStyle: Int = 0
) : RelativeLayout(context, attributeSet, defAttrStyle) {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private var callback: ReaderView? = null

    private val binding: ShowHideBinding =
        ShowHideBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // apply the typeface to the views
        binding.title.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
        binding.question.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Bold.ttf")
        binding.answer.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
    }

    /**
     * Makes sure the items list exists, because the math wrap and the MathML pass both read it,
     * then rewrites the element's text in place before setting it on the view.
     */
    private fun renderText(context: Context, textElement: TextElement2, textView: MathMlTextView) {
        if (textElement.items == null) {
            textElement.items = ArrayList()
        }

        textElement.text = ViewUtils.wrapMathInline(textElement.text, textElement.items)

        textView.setItemVisible(textElement, false)
        ViewUtils.applyMathMl(
            context,
            null,
            textElement.text,
            SparseArray(),
            textView,
            textElement.items,
            0,
            null,
            false,
            null
        )
    }

    /**
     * Expects a non-empty list. The question comes from a question div at index 0, whose
     * paragraphs are merged, or else from child 0 of that element. The answer comes from an answer
     * div at index 1, or else from child 1 of element 0, so these fallbacks need element 0's
     * children to be present. A view whose class names don't match keeps its earlier text.
     */
    fun bind(headerTitle: String, elementArrayList: List<ItemElement?>) {

        val context = binding.question.context
        val titleText = TextElement2()
        titleText.text = if (TextUtils.isEmpty(headerTitle)) "" else headerTitle
        binding.title.setItemVisible(titleText, false)

        // The question is either its own div or the first paragraph of the first element
        if (elementArrayList[0]?.className2.equals("divWidgetShowHideQuestionText", ignoreCase = true)) {
            val question = ParagraphElements.mergeParagraphText(elementArrayList[0]!!)
            renderText(context, question, binding.question)
        } else if (elementArrayList[0]?.children!![0]?.className2.equals(
                "paragraphShowHideWidgetQuestionText",
                ignoreCase = true
            )
        ) {
            val question = elementArrayList[0]?.children!![0] as TextElement2
            renderText(context, question, binding.question)
        }

        // The answer is either the second div or the second paragraph of the first element
        if (elementArrayList.size > 1 && elementArrayList[1]?.className2.equals("divWidgetShowHideAnswerText", ignoreCase = true)) {
            val answer = ParagraphElements.mergeParagraphText(elementArrayList[1]!!)
            renderText(context, answer, binding.answer)
        } else if (elementArrayList[0]?.children!![1]?.className2.equals(
                "paragraphShowHideWidgetAnswerText",
                ignoreCase = true
            )
        ) {
            val answer = elementArrayList[0]?.children!![1] as TextElement2
            renderText(context, answer, binding.answer)
        }

        binding.parentCard.visibility = View.VISIBLE

        // If it was gone, make it invisible first
        // so the view gets measured
        if (visibility == View.GONE) {
            visibility = View.INVISIBLE
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // If it is visible
        if (this.callback != null && binding.parentCard.visibility == View.VISIBLE) {
            val cb = this.callback
            if (cb != null) {
                cb.setFullScreen(false)
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Hides only the inner card; the outer view turns GONE on its next size change, because
     * onSizeChanged then finds the card not visible.
     */
    fun hide() {
        this.binding.parentCard.visibility = View.GONE
    }

    fun setCallback(callback: ReaderView) {
        this.callback = callback
    }
}
