/*
 * Builds a popup anchored under a tapped table cell that shows the user's entered answer, the
 * correct answer and an optional explanation. createView must run first: it stores the context,
 * inflates the layout under a themed wrapper, creates the PopupWindow, looks up the three text
 * views and fills them. setTappedCell must be called before show, because show anchors the window
 * to that cell. All state sits in lateinit fields, so reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.dratetia.assessment.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.InteractionData
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class CellPopupController {

    /**
     * Set only by setTappedCell; show reads it, so show throws if no cell has been set.
     */
    private lateinit var tappedCell: View
    private lateinit var popUpWindow: PopupWindow
    private lateinit var context: Context
    private lateinit var userAnswered: TextView
    private lateinit var correctAnswer: TextView
    private lateinit var explanationMessage: TextView

    companion object Factory {
        fun create(): CellPopupController = CellPopupController()
    }

    /**
     * With the focusable constructor flag, outside touches enabled and a non-null background, a
     * tap outside the popup dismisses it; the transparent drawable leaves the layout's own look
     * visible.
     */
    private fun createPopupWindow(customView: View): PopupWindow {
        return PopupWindow(
            customView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    /**
     * When interactionData is null nothing is bound, not even a given explanationText, so all
     * three views keep the text from the layout.
     */
    private fun bindAnswers(interactionData: InteractionData?, explanationText: SpannableStringBuilder?) {
        if (interactionData != null) {
            // Each answer label goes through the same steps: it is built into a spannable, given
            // the sticker color filter, then set as SPANNABLE so the spans stay editable on the
            // TextView.
            AssessmentTableView2.buildSpannable(
                context,
                interactionData.userEnteredEqLabel,
                0,
                AssessmentContentRenderer.getPrimaryTextColor(),
                adjustWidth = false,
                preserveSpaceInMathPlainText = true,
                overrideFontSize = true
            ).let {
                AssessmentContentRenderer.applyStickerColorFilter(it, context)
                userAnswered.setText(it, TextView.BufferType.SPANNABLE)
            }

            AssessmentTableView2.buildSpannable(
                context,
                interactionData.correctEqLabel,
                0,
                AssessmentContentRenderer.getPrimaryTextColor(),
                adjustWidth = false,
                preserveSpaceInMathPlainText = true,
                overrideFontSize = true
            ).let {
                AssessmentContentRenderer.applyStickerColorFilter(it, context)
                correctAnswer.setText(it, TextView.BufferType.SPANNABLE)
            }

            // A null explanation leaves explanationMessage unchanged.
            explanationText?.let {
                AssessmentContentRenderer.applyStickerColorFilter(it, context)
                explanationMessage.text = it
            }
        }
    }

    @SuppressLint("InflateParams")
    fun createView(context: Context, interactionData: InteractionData?, explanationText: SpannableStringBuilder?): View {
        // Must be stored before bindAnswers, which reads this field rather than the parameter.
        this.context = context
        val theme = ThemeSettings.instance.currentTheme
        val popupContext = ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(theme))
        val inflater = popupContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's layout params are dropped; the popup's
        // WRAP_CONTENT size applies instead.
        val popUpContainerView = inflater.inflate(R.layout.table_cell_popup_view, null)

        popUpWindow = createPopupWindow(popUpContainerView)
        userAnswered = popUpContainerView.findViewById(R.id.userAnswered)
        correctAnswer = popUpContainerView.findViewById(R.id.cellCorrectAnswer)
        explanationMessage = popUpContainerView.findViewById(R.id.explanationMessage)

        bindAnswers(interactionData, explanationText)
        return popUpContainerView
    }

    fun setTappedCell(cell: View) {
        this.tappedCell = cell
    }

    fun show() {
        // Zero offsets put the popup directly below the cell, aligned with its left edge.
        popUpWindow.showAsDropDown(tappedCell, 0, 0)
    }
}
