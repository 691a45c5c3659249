/*
 * A frame layout that inflates the assessment summary layout into itself and turns summary actions
 * into callbacks. Clicks, including the video thumbnail, go through handleAction. It uses the
 * stored summary data to pick the question to open, forwards that choice with the assessment flags
 * to the click listener, and then notifies the summary listener. Actions are dropped while no
 * summary data is held. On tablets, orientation changes adjust the horizontal padding of the
 * scroll root.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.assessment2.ReaderTheme
import listeners.CiteAssessmentSummaryListener
import app.listeners.OnClickActionListener
import listeners.WsSupportActionCallback
import assessment.binding.CiteAssessmentSummaryBinding
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.AssessmentSummaryData
import com.dratetia.assessment.citeassessment.model.OnClickActionType
import com.dratetia.assessment.citeassessment.model.QuestionDetails
import com.dratetia.assessment.citeassessment.model.QuestionStatus

class CiteAssessmentSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Source of the question list and the assessment flags; while it is null, handleAction returns
     * without calling any listener.
     */
    private var assessmentSummaryData: AssessmentSummaryData? = null
    private val tag = CiteAssessmentSummaryView::class.java.simpleName
    private var themeMode: ReaderTheme = ReaderTheme.LIGHT
     /**
      * Notified after every handled action, whether or not a click listener is set.
      */
     var citeAssessmentSummaryListener: CiteAssessmentSummaryListener? = null

    /**
     * Passing true attaches the inflated layout to this view as its child.
     */
    private val binding = CiteAssessmentSummaryBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var onClickListener: OnClickActionListener?=null
     private var wsSupportActionCallback: WsSupportActionCallback? = null
     fun setOnclickListener(onClickListener: OnClickActionListener) {
        this.onClickListener = onClickListener
    }
    fun setWSSupportActionClickListener(wsSupportActionCallback: WsSupportActionCallback) {
        this.wsSupportActionCallback = wsSupportActionCallback
    }

    /**
     * Item clicks keep the question number passed in; every other action replaces it with an index
     * computed from question statuses.
     */
    private fun handleAction(onClickActionType: OnClickActionType, questionNumber: Int) {
        var questionNumber = questionNumber
        val assessmentData = assessmentSummaryData ?: return
        if (onClickActionType != OnClickActionType.QUESTION_ITEM_CLICK) {
            // -1 means no match, and both indices stay -1 when the question list is null.
            var nextQuestionIndex = - 1
            var inProgressAttemptIndex = - 1
            if (assessmentData.questionList != null) {
                // findFirst yields the earliest question in list order with the wanted status.
                val nextQuestion =
                    assessmentData.questionList!!.stream()
                        .filter { q: QuestionDetails -> q.questionStatus == QuestionStatus.CURRENT_QUESTION }
                        .findFirst().orElse(null)
                val inProgressQuestion =
                    assessmentData.questionList!!.stream()
                        .filter { q: QuestionDetails -> q.questionStatus == QuestionStatus.IN_PROGRESS }
                        .findFirst().orElse(null)
                // These indices decide the question below. For example, with the current question
                // at index 4, an in-progress question at 2 gives 2, one at 6 gives 4, and with no
                // current question the in-progress index is used even if it is -1.
                nextQuestionIndex =
                    if (nextQuestion != null) assessmentData.questionList!!.indexOf(nextQuestion) else - 1
                inProgressAttemptIndex =
                    if (inProgressQuestion != null) assessmentData.questionList!!.indexOf(
                        inProgressQuestion
                    ) else - 1
            }
            // An in-progress question ahead of the current one wins; otherwise resume at the current one
            if (inProgressAttemptIndex >= 0 && inProgressAttemptIndex < nextQuestionIndex || nextQuestionIndex == - 1) questionNumber =
                inProgressAttemptIndex else questionNumber = nextQuestionIndex
        }
        // Video quizzes started from the start button always pass 100, overriding the index chosen
        // above.
        if (assessmentData.isVideoQuiz && onClickActionType == OnClickActionType.START_BUTTON_ONCLICK) {
            questionNumber = 100
        }

        if (onClickListener != null) {
            onClickListener!!.onClickAction(
                onClickActionType,
                assessmentData.isSumatraAssessment,
                assessmentData.isCiteAssessment,
                questionNumber,
                assessmentData.isSharedWriting
            )
        }
        citeAssessmentSummaryListener?.onActionHandled()
    }

    /**
     * Each read builds a new thumbnail card. If an old card sat in the main content, it moves the
     * circular progress layout below the header and removes that card. It then detaches the card
     * from the header and inflates a fresh card without a parent, so the caller must add it to a
     * container.
     */
    private val videoThumbnailView: CardView
        get() {
            var videoCardView = findViewById<View?>(R.id.SummaryVideoThumbnailView)
            if (videoCardView != null && binding.mainContent.indexOfChild(videoCardView) != - 1) {
                val layoutParams = binding.circularProgressLayout.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.BELOW, R.id.headerContent)
                binding.mainContent.removeView(videoCardView)
            }
            binding.headerPart1.removeView(videoCardView)
            videoCardView =
                LayoutInflater.from(context).inflate(R.layout.summary_video_thumbnail_layout, null) as CardView
            // Tapping the thumbnail acts like the start button.
            videoCardView.setOnClickListener { `v`: View? ->
                this.onThumbnailClick(
                    `v`
                )
            }
            return videoCardView
        }


    private fun onThumbnailClick(v: View?) {
        // The -1 never reaches the listener, because a start action is not an item click and
        // handleAction recomputes the number.
        handleAction(OnClickActionType.START_BUTTON_ONCLICK, - 1)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only tablets react: portrait clears all padding, and landscape sets card padding on the
        // left and right. Other devices keep their current padding.
        if (resources.getBoolean(R.bool.isTablet) && newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.scrollRoot.setPadding(0, 0, 0, 0)
        } else if (resources.getBoolean(R.bool.isTablet) && newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            binding.scrollRoot.setPadding(
                resources.getDimensionPixelSize(
                    R.dimen.summary_assessment_card_padding
                ), 0, resources.getDimensionPixelSize(
                    R.dimen.summary_assessment_card_padding
                ), 0
            )
        }
    }

    companion object
}
