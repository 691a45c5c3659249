package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.assessment2.PlanType
import app.assessment2.QuestionTextBuilder
import app.coachmark.support.CoachMarkText
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import assessment.ui4.AssessmentItemView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

/**
 * [MultipleChoiceView] is an implementation of Mcq elements. This is mainly catering Mcq specific challenges
 * It will have its instance of [ChoiceView] where all choice view related handling will be delegated there
 */
class MultipleChoiceView constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ChoiceView(context, attrs, defStyleAttr), ChoiceView.ChoiceListener, AssessmentController, AssessmentItemView.AssessmentItemHost {

    private lateinit var displayItem : SingleDisplayItem
    /**
     * Holds choice ids in step with mcqData.selectedChoiceIndexes; both are joined into comma
     * strings in onFeedbackUpdated.
     */
    private val selectedIds: ArrayList<String> = ArrayList()
    private var mcqData = McqData()
    private var choiceView: ChoiceView
    private lateinit var defaultChoiceLayoutParams: ViewGroup.LayoutParams

    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: AssessmentCallbacks
    private lateinit var assessmentCardItemUpdate: AssessmentCardItemUpdate

    /**
     * This method is responsible for updating [mcqData] and associated [ChoiceView] with the same data
     * and update UI state of all the choices
     */
    private fun updateChoiceState() {
        // Both selection lists are emptied before binding, so selections kept for an earlier item
        // don't carry into this one; onChoiceSaved and onFeedbackUpdated refill them.
        if(mcqData.selectedChoiceIndexes.isNotEmpty()) {
            mcqData.selectedChoiceIndexes.clear()
        }
        if(selectedIds.isNotEmpty()) {
        selectedIds.clear()
        }

        // With null choices nothing is bound and choiceEnabled keeps its previous value.
        mcqData.choices?.let {
            val isAnswered = mcqData.isAnswered

            // Card position and the challenging flag are pushed before bindData, so they are
            // already set when it runs.
            choiceView.setCardPosition(cardPositionData)
            choiceView.setIsChallengingQuestion(displayItem.isChallengingQuestion)

            choiceView.bindQuestion(mcqData, this, isAnswered, displayItem.isAttempted,
                    displayItem.isRapidViewQuestion, displayItem.isLearningAidQuestion)
            // Only a question that is neither challenging nor a previous attempt can be enabled,
            // and only while unanswered. The else branch is reached only for previous attempts, so
            // it yields false.
            mcqData.choiceEnabled = when{
                (!displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion) -> !isAnswered
                displayItem.isChallengingQuestion -> false
                else->!displayItem.isPreviousAttemptQuestion
            }
            // Same rule as above, applied to the view; keep both in step, since setAssessment
            // later restores the view from choiceEnabled.
            choiceView.setChoiceEnabled(when{
                (!displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion) -> !isAnswered
                displayItem.isChallengingQuestion -> false
                else->!displayItem.isPreviousAttemptQuestion
            }
            )
        }
    }

    /**
     * This method is responsible for building [CheckAnswerRequest.Inputs] out of the text entry feedback
     * so that text entry related input is preserved
     * @param answerData [McqAnswerData] from which feed back is drawn
     * @param inputData [CheckAnswerRequest.InputData] which receives the built inputs
     */
    private fun buildTextEntryInputs(answerData: McqAnswerData, inputData: CheckAnswerRequest.InputData) {
        val feedBackHashMap = answerData.feedBackHashMap
        val inputsList = ArrayList<CheckAnswerRequest.Inputs>()

        // A null or empty feedback list still sets an empty array, so inputData is never left
        // unset.
        if(feedBackHashMap != null && feedBackHashMap.isNotEmpty()) {
            // One Inputs per key across all maps, e.g. maps {a, b} and {c} give three inputs; a
            // key mapped to null sends a null userResponse.
            for(map in feedBackHashMap) {
                val iterator: Iterator<String> = map.keys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val feedBack = map[key]

                    val inputs = CheckAnswerRequest.Inputs()
                    val inData = CheckAnswerRequest.InputData()
                    inputs.id = key
                    inData.userResponse = feedBack?.userResponse
                    inputs.inputData = inData
                    inputsList.add(inputs)
                }
            }
        }
        inputData.inputData = inputsList.toTypedArray()
    }

    /**
     * This method is responsible for updating text entry state on recall
     * @param clickableSpanEvent [CoachMarkText]
     */
    override fun applyTextEntryState(clickableSpanEvent: CoachMarkText?) {
        // Ignored when null or while choices are disabled; an empty tag only stores the event
        // without touching the view.
        if (clickableSpanEvent != null && mcqData.choiceEnabled) {
            mcqData.clickableSpanEvent = clickableSpanEvent
            if (!TextUtils.isEmpty(clickableSpanEvent.tag)) {
                mcqData.clickableSpanEvent = clickableSpanEvent
                choiceView.setPendingState(clickableSpanEvent)
                choiceView.refreshTextEntry(clickableSpanEvent)
            } else {
                mcqData.clickableSpanEvent = clickableSpanEvent
            }
        }
    }

    /**
     * This method is responsible for updating text entry state on change state of an attempt for each choice
     * @param bitmap [Bitmap] for textentry invented in-app math keyboard
     * @param eqLabel [String]
     * @param latex [String]
     * @param clickableSpanEvent [CoachMarkText]
     */
    override fun onTextEntryChanged(
            bitmap: Bitmap?,
            eqLabel: String,
            latex: String,
            clickableSpanEvent: CoachMarkText
    ) {
        mcqData.clickableSpanEvent = clickableSpanEvent
        choiceView.onFormulaEntered(bitmap, eqLabel, latex, clickableSpanEvent)
    }

    /**
     * This method is responsible for updating [McqData] state on the basis of its selection
     * @param isChoiceSelected whether choice selected or not
     * @param checkboxIndex selected or unselected index
     * @param checkboxId selecetd or unselected choice id
     * @param questionAttemptedStatus question's status of attempt
     */
    override fun onFeedbackUpdated(
            isChoiceSelected: Boolean,
            checkboxIndex: String,
            checkboxId: String,
            questionAttemptedStatus: String
    ) {
        if (isChoiceSelected) {
            mcqData.selectedChoiceIndexes.add(checkboxIndex)
            selectedIds.add(checkboxId)
        } else {
            // Removes only the first matching entry, so an index added twice needs two
            // deselections.
            if (mcqData.selectedChoiceIndexes.isNotEmpty() && mcqData.selectedChoiceIndexes.contains(
                            checkboxIndex
                    )
            ) {
                mcqData.selectedChoiceIndexes.removeAt(
                        mcqData.selectedChoiceIndexes.indexOf(
                                checkboxIndex
                        )
                )
            }
            if (selectedIds.isNotEmpty() && selectedIds.contains(
                            checkboxId
                    )
            ) {
                selectedIds.removeAt(selectedIds.indexOf(checkboxId))
            }
        }
        // Selected indexes "0" and "2" become "0,2"; no selection gives "".
        mcqData.multiChoiceSelectIndices = (if (mcqData.selectedChoiceIndexes.isNotEmpty()
        ) QuestionTextBuilder.getInstance().joinWithSeparator(
                mcqData.selectedChoiceIndexes.toTypedArray(),
                ","
        )
        else "")

        mcqData.multiChoiceSelectIds = if(selectedIds.isNotEmpty())
            QuestionTextBuilder.getInstance().joinWithSeparator(selectedIds.toTypedArray(),
            ",") else ""
        mcqData.isChoiceSelected = mcqData.selectedChoiceIndexes.isNotEmpty()
        // The listener sees the joined string before isAttemptChanged is set and the card update
        // fires.
        onAssessmentItemsListener.showMcq(
                mcqData,
                mcqData.multiChoiceSelectIndices,
                cardPositionData.cardPosition
        )
        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onItemUpdated()
    }

    override fun onChoiceSelected(choiceIndex: Int) {
        mcqData.singleChoiceSelectIndex = choiceIndex
        mcqData.isChoiceSelected = true
        displayItem.isAttemptChanged = true
        onAssessmentItemsListener.showMcqWithAnswers(
                mcqData,
                mcqData.singleChoiceSelectIndex,
                cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.onItemUpdated()
    }

    /**
     * This method is responsible update [McqData] state on the basis of selection change
     * @param choiceIndex selected or unselected index
     * @param isChoiceSelected whether choice selected or not
     */
    override fun onSelectionChanged(choiceIndex: Int, isChoiceSelected: Boolean) {
        mcqData.singleChoiceSelectIndex = choiceIndex
        mcqData.isChoiceSelected = isChoiceSelected
        // Deselection skips the listener, yet still marks the attempt changed and refreshes the
        // card.
        if(mcqData.isChoiceSelected)
            onAssessmentItemsListener.showMcqWithAnswers(
                    mcqData,
                    mcqData.singleChoiceSelectIndex,
                    cardPositionData.cardPosition
            )
        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onItemUpdated()
    }

    /**
     * This method is responsible for restoring a saved mcq selection
     * @param indices saved indices of the selection
     * @param ids saved ids of the selection
     */
    override fun onChoiceSaved(indices: String, ids: String) {
        // Appends without clearing; the lists are emptied only in updateChoiceState.
        mcqData.selectedChoiceIndexes.add(indices)
        selectedIds.add(ids)
    }

    /**
     * This method binds [displayItem] and its [McqData] to this view and refreshes the choices
     * @param displayItem [SingleDisplayItem]
     * @param assessmentData [AssessmentData] [McqData]
     * @param assessmentCardItemUpdate [AssessmentCardItemUpdate] UI state update controller
     */
    override fun bindAssessmentItem(
            displayItem: SingleDisplayItem,
            assessmentData: AssessmentData,
            assessmentCardItemUpdate: AssessmentCardItemUpdate
    ) {
        // Rapid review questions that are not learning aids get an extra top margin
        if(displayItem.isRapidViewQuestion && !displayItem.isLearningAidQuestion) {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.rapid_review_mcq_top_margin), 0, 0)
            choiceView.layoutParams = layoutParams
        } else {
            choiceView.layoutParams = defaultChoiceLayoutParams
        }
        // displayItem and mcqData must be assigned before updateChoiceState, which reads both.
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        this.displayItem = displayItem
        // Throws ClassCastException when the data is not McqData.
        mcqData = assessmentData as McqData
        updateChoiceState()
    }

    override fun reset() {
    }

    /**
     * This method is responsible for creating [CheckAnswerRequest.Inputs] out of [McqData]
     * @param assessmentData [McqData]
     * @return [AnswerData]
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {

        val inputsList = ArrayList<CheckAnswerRequest.Inputs>()

        // Marks the item attempted on every answer build, whatever the selection.
        displayItem.isAttempted = true
        val mcqAnswerData = McqAnswerData()
        mcqAnswerData.id = mcqData.id

        if(mcqData.isSingleSelect) {
            // -1 means no single choice; a set index with null choices throws at the !! below.
            if (-1 != mcqData.singleChoiceSelectIndex) {
                mcqAnswerData.selectedAnswer = mcqData.choices!![mcqData.singleChoiceSelectIndex].id
            }
            mcqAnswerData.selectedIndex = mcqData.singleChoiceSelectIndex
        } else {
            mcqAnswerData.selectedIndices = mcqData.multiChoiceSelectIndices
            mcqAnswerData.selectedAnswer = mcqData.multiChoiceSelectIds
        }

        // Only non-empty text-entry feedback maps are collected; feedBackHashMap stays unset when
        // none exist.
        if(mcqData.choices != null) {
            val feedBackMap = ArrayList<Map<String, FeedBack>>()
            if(!mcqData.choices!!.isNullOrEmpty()) {

                mcqData.choices!!.forEach {
                    val textEntryFeedback = it.textEntryFeedback
                    if (textEntryFeedback != null) {
                        if (textEntryFeedback.isNotEmpty()) {
                            feedBackMap.add(textEntryFeedback)
                        }
                    }
                }
            }
            if(feedBackMap.isNotEmpty()) {
                mcqAnswerData.feedBackHashMap = feedBackMap
            }
        }

        val inputs = CheckAnswerRequest.Inputs()
        inputs.id = mcqAnswerData.id
        inputs.type = "multipleChoiceInteraction"
        val inData = CheckAnswerRequest.InputData()
        // Becomes 1 only when a single index is present, otherwise stays -1; passed to
        // onLayoutChanged below.
        var layoutRequest = -1
        if (-1 != mcqAnswerData.selectedIndex) {
            inData.selectedIndex = mcqAnswerData.selectedIndex
            layoutRequest = 1
        }
        // Multi-select indices are sent only when the joined string is non-empty.
        if (!TextUtils.isEmpty(mcqAnswerData.selectedIndices)) {
            inData.selectedIndices = mcqAnswerData.selectedIndices
        }
        // Text-entry responses are nested inside the same InputData as the selection.
        buildTextEntryInputs(mcqAnswerData, inData)
        inputs.inputData = inData

        // This local shadows the field; this.mcqData below refers to the view's McqData. The copy
        // built here becomes rawData.
        val mcqData = McqAnswerData()
        mcqData.id = this.mcqData.id

        if(this.mcqData.isSingleSelect) {
            if (-1 != this.mcqData.singleChoiceSelectIndex) {
                mcqData.selectedAnswer = this.mcqData.choices!![this.mcqData.singleChoiceSelectIndex].id
            }
            mcqData.selectedIndex = this.mcqData.singleChoiceSelectIndex
        } else {
            mcqData.selectedIndices = this.mcqData.multiChoiceSelectIndices
            mcqData.selectedAnswer = this.mcqData.multiChoiceSelectIds
        }

        if(this.mcqData.choices != null) {
            val feedBackMap = ArrayList<Map<String, FeedBack>>()

            if(!this.mcqData.choices.isNullOrEmpty()) {
                this.mcqData.choices!!.forEach{
                    if(it.textEntryFeedback != null) {
                        if(it.textEntryFeedback!!.isNotEmpty()) {
                            feedBackMap.add(it.textEntryFeedback!!)
                        }
                    }
                }
            }
            if(feedBackMap.isNotEmpty()) {
                mcqData.feedBackHashMap = feedBackMap
            }
        }

        val answerData = AnswerData()
        answerData.rawData = mcqData
        answerData.answerList = inputsList
        answerData.cardPositionData = cardPositionData
        inputsList.add(inputs)
        // Called on every answer build, with -1 when no single index was chosen.
        onAssessmentItemsListener.onLayoutChanged(cardPositionData.cardPosition, layoutRequest)
        return answerData
    }

    override fun onChoiceMarked(choiceIndex: Int) {
        mcqData.singleChoiceSelectIndex = choiceIndex
    }

    /**
     * This method is responsible for holding state of mcq correctness
     * @param isCorrect whether answer correct
     */
    override fun onCorrectnessChanged(isCorrect: Boolean) {
        mcqData.isAnsweredCorrect = isCorrect
    }

    override fun getAssessment(): AssessmentData {
        // Refreshed from the view on every read, so the returned data carries the current status.
        mcqData.questionAttemptedStatus = choiceView.getQuestionAttemptedStatus()
        return mcqData
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        // Data of any other type is ignored.
        if(assessmentData is McqData) {
            choiceView.setChoiceEnabled(assessmentData.choiceEnabled)
            applyTextEntryState(assessmentData.clickableSpanEvent)
        }
    }

    override fun onNoChoice() {
        onAssessmentItemsListener.onClose()
    }

    override fun onAnswerRecorded(
            latex: String,
            isAssessmentMandatoryAnswered: Boolean,
            cardPositionData: CardPositionData
    ) {
        onAssessmentItemsListener.showCard(latex, isAssessmentMandatoryAnswered, cardPositionData)
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: PlanType?) {
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Throws UninitializedPropertyAccessException if setCardPosition was never called.
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /*
     * Disable selection of choices
     */
    fun disableChoices() {
        choiceView.setChoiceEnabled(false)
    }

    /*
     * Reset choices state
     */
    fun resetChoices() {
        choiceView.onPauseAudio()
    }

    init {
        // Inflates into this view; choiceView must exist in that layout under choiceView_mcq.
        val view = inflate(context, R.layout.new_view_multi_choice, this)
        choiceView = view.findViewById(R.id.choiceView_mcq)
        defaultChoiceLayoutParams = choiceView.layoutParams
    }

    internal enum class CompletionState {
        IN_PROGRESS, COMPLETED
    }
}
