/*
 * Makes a question reference inside a TextView clickable and, on tap, announces a coach mark for
 * it. onClick gathers the card and view positions from the TextView tag, the span's own range in
 * the text, and a screen anchor from computeAnchorPosition. It then posts them together as one
 * CoachMarkText on the default EventBus for a subscriber to show. setAssessmentItemId must be
 * called before a click for that click to be logged.
 */
package com.dratetia.assessment.utils

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.coachmark.support.CoachMarkText
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus
import app.embedded.EmbeddedAssessmentView
import kotlin.Pair as Pair2

class QuestionClickableSpan : URLSpan {

    companion object {
        private val TAG = QuestionClickableSpan::class.java.simpleName
    }

    private var questionType: String
    private var questionId: String
    private var latexFormat: String? = null
    private var index: Int = 0
    private var eqLabel: String? = null
    private var assessmentItemId: String? = null
    private var spannableText: Spannable? = null
    private var spanStart: Int = 0
    private var spanEnd: Int = 0
    /**
     * These stay -1 until a click finds CardPositionData in the TextView tag; a later click
     * without such a tag reuses the last values.
     */
    private var cardPosition: Int = -1
    private var viewPosition: Int = -1
    private var color: Int = 0

    /**
     * Only this constructor sets latexFormat, and only the one taking eqLabel sets eqLabel;
     * otherwise both reach CoachMarkText as null.
     */
    constructor(questionType: String, questionId: String, index: Int, latexFormat: String, color: Int) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.latexFormat = latexFormat
        this.color = color
    }

    constructor(questionType: String, questionId: String, index: Int, color: Int) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
    }

    constructor(questionType: String, questionId: String, index: Int, color: Int, eqLabel: String) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
        this.eqLabel = eqLabel
    }

    /**
     * Converts the span from layout coordinates to screen pixels by adding the TextView's screen
     * location and compound padding and subtracting its scroll. The y is the bottom of the span's
     * first line. The x is the span's midpoint when it fits on one line, e.g. screen x 100, begin
     * 40, end 120, padding 8 and line left 0 give left 148, right 228, anchor 188. A span that
     * wraps anchors at its left edge instead.
     */
    private fun computeAnchorPosition(textView: TextView): Pair2<Int, Int> {
        val outRect = Rect()

        val sp = textView.text as SpannableString
        val l = textView.layout

        val mStart = sp.getSpanStart(this)
        val mEnd = sp.getSpanEnd(this)

        val begin = l.getPrimaryHorizontal(mStart)

        val end = l.getPrimaryHorizontal(mEnd)
        val startLine = l.getLineForOffset(mStart)
        val endLine = l.getLineForOffset(mEnd)

        l.getLineBounds(startLine, outRect)


        val location = intArrayOf(0, 0)
        textView.getLocationOnScreen(location)

        outRect.top += location[1] - textView.scrollY + textView.compoundPaddingTop
        outRect.bottom += location[1] - textView.scrollY + textView.compoundPaddingTop

        outRect.left += (location[0] + begin + textView.compoundPaddingLeft - textView.scrollX).toInt()
        outRect.right = (outRect.left + end - begin).toInt()


        if (startLine != endLine) {
            return Pair2(outRect.left, outRect.bottom)
        }
        val rightCenter = (outRect.left + outRect.right) / 2
        return Pair2(rightCenter, outRect.bottom)
    }

    override fun onClick(widget: View) {
        val tv = widget as TextView
        val data = tv.tag
        if (data is CardPositionData) {
            cardPosition = data.cardPosition
            viewPosition = data.viewPosition
        }
        val text = tv.text
        if (text is Spannable) {
            spannableText = text
            spanStart = text.getSpanStart(this)
            spanEnd = text.getSpanEnd(this)
        }
        if (assessmentItemId != null && !TextUtils.isEmpty(assessmentItemId)) {
            EmbeddedAssessmentView.logItemClick(assessmentItemId!!)
        }
        val coachMarkPosition = computeAnchorPosition(tv)
        val coachMarkText = CoachMarkText(questionId, questionType, latexFormat, spannableText, cardPosition, viewPosition, eqLabel, spanStart, spanEnd, index, coachMarkPosition)
        coachMarkText.anchorView = tv
        EventBus.getDefault().post(coachMarkText)
    }

    /**
     * With color 0 the base URLSpan styling is skipped too, so the text keeps the TextView's
     * normal paint; any other color draws the link in that color without underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (color != 0) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = color
        }
    }

    fun setAssessmentItemId(assessmentItemId: String) {
        this.assessmentItemId = assessmentItemId
    }
}
