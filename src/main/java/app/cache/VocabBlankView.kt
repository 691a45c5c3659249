/*
 * A FrameLayout card for a vocabulary fill-in-the-blank question: its sentences, with blank terms,
 * are shown in a RecyclerView, and the choices are handed to an optional bottom-sheet listener.
 * The blank currently being filled is identified by the title of vocabData.clickableSpanEvent, a
 * "<sentenceId>~<blankIndex>" id. Every path that fills a blank ends by clearing that title, so
 * each new fill needs a new target. A choice reaches a blank in one of three ways: a direct click
 * (onChoiceClicked), a deferred pick that setAssessment applies later (onProgress), or a drag
 * (onVocabDropped). Every fill and undo writes the blank term, the choice's isSelected flag and
 * the FeedBack entry, and createAnswer later reads userSelectedIndex from each blank.
 * setCardPosition must be called before bindAssessmentItem, and setOnItemListener before any
 * choice is applied, because both setters fill lateinit fields that those paths read.
 */
package app.cache

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import assessment.binding.VocabQuestionCardBinding

import app.vocab.VocabSentenceAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

import app.vocab.VocabFeedbackPagerAdapter

import app.question.mapping.AssessmentContentRenderer

import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController

import app.dragdrop.DragCallbacks

import assessment.ui4.AssessmentItemView

import app.assessment2.AddLogger
import app.assessment2.VocabSpan
import app.assessment2.ThemeSettings

import vocab.AnswerBuilder

import choice.callbacks.AssessmentListener

import player.PlaybackListener

import state.ChoiceListener

import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

import app.assessment2.PlanType

import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as host, drop target and choice receiver for the card, so one instance carries the
 * question's state through tap, progress and drag interactions.
 */
class VocabBlankView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentItemView.AssessmentItemHost,
    AssessmentController, PlaybackListener,
    ChoiceListener,
    DragCallbacks {
    private val binding: VocabQuestionCardBinding
    /**
     * Assigned only in bindAssessmentItem; every handler that reads it before binding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vocabData: VocabData
    private lateinit var assessmentCardItemUpdate: AssessmentCardItemUpdate
    private lateinit var onAssessmentItemsListener: AssessmentCallbacks
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Filled by setCardPosition and read by bindAssessmentItem, so that setter has to run first.
     */
    private lateinit var cardPositionData: CardPositionData
    /**
     * Optional; every call on it is null-safe, so the card still works without a bottom sheet.
     */
    private var choiceBottomSheetListener: AssessmentListener? = null
    /**
     * Stays null until setupSentenceList runs with non-null sentences; setData calls on it are
     * skipped until then.
     */
    private var choiceAdapter: VocabSentenceAdapter? = null
    /**
     * Set by selectChoiceAtIndex, consumed by setAssessment, and cleared by selectChoice or by
     * disabling selection.
     */
    private var pendingChoice: ChoiceItem? = null
    /**
     * Gates only selectChoiceAtIndex; direct clicks and drops ignore it.
     */
    private var choiceSelectionEnabled = false
    private val TAG = VocabBlankView::class.java.simpleName

    init {
        // the view is inflated with the themed context
        val themedContext = ThemeContextWrapper(context,
            AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))
        // attachToRoot is true, so the inflated card becomes the child of this FrameLayout.
        binding = VocabQuestionCardBinding.inflate(LayoutInflater.from(themedContext), this, true)
    }

    private fun populateChoices() {
        vocabData.choices?.let {
            // The same instance is passed for three listener roles. Nothing happens when choices
            // or the listener is null.
            choiceBottomSheetListener?.onChoicesLoaded(
                it, this,
                this, this
            )
        }
    }

    /**
     * Empties a blank only when a FeedBack entry exists for its id; without one, neither the
     * feedback nor the term is touched. Example: "s12~1" gives splitIndex 3, sentenceId "s12" and
     * blankIndex 1, which is the second blank of the first sentence whose id contains "s12". An id
     * without "~" makes substring throw; the exception propagates to the caller.
     */
    private fun clearBlankAnswer(quizFeedBackHashMap: HashMap<String, FeedBack>, questionId: String) {
        quizFeedBackHashMap[questionId]?.apply {
            userIndex = -1
            latexFormat = ""
            userResponse = ""
            // question ids have the form "<sentenceId>~<blankIndex>"
            val splitIndex = questionId.indexOf("~")
            val sentenceId = questionId.substring(0, splitIndex)
            val blankIndex = questionId.substring(splitIndex + 1, questionId.length).toInt()
            vocabData.sentences?.find { it.id!!.contains(sentenceId) }?.terms
                ?.filter { it.type == "blank" }
                ?.let {
                    val blank = it[blankIndex]
                    blank.text = ""
                    blank.userSelectedIndex = -1
                }

        }
    }

    /**
     * Fills the blank with the choice, then refreshes every observer in turn: the bottom sheet,
     * the host, the adapter and the card updater.
     */
    private fun selectChoice(questionId: String, choice: ChoiceItem, choices: ArrayList<ChoiceItem>) {
        val splitIndex = questionId.indexOf("~")
        val sentenceId = questionId.substring(0, splitIndex)
        val blankIndex = questionId.substring(splitIndex + 1, questionId.length).toInt()
        vocabData.sentences?.find { it.id!!.contains(sentenceId) }?.terms?.filter { it.type == "blank" }
            ?.let {
                val blank = it[blankIndex]
                blank.text = choice.choiceSpannedText.toString()
                // Stores the position in the full choices list, not in the filtered list. Example:
                // with choices [A, B, C] and B already used, picking index 1 of the unselected [A,
                // C] yields C, and 2 is stored here.
                blank.userSelectedIndex = choices.indexOf(choice)
                if(!vocabData.isAnswered2)
                    // For data flagged isAnswered2, the blank is filled but the choice stays
                    // available.
                    choice.isSelected = true
            }
        choiceBottomSheetListener?.onItemsUpdated(choices)
        onAssessmentItemsListener.showVocab(vocabData, cardPositionData, choice)
        // Clearing the title before the adapter is re-bound means the next choice needs a newly
        // targeted blank.
        vocabData.clickableSpanEvent?.title = ""
        choiceAdapter?.setData(
            vocabData,
            cardPositionData,
            this,
            displayItem.isPreviousAttemptQuestion
        )
        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onCardItemUpdated()
        pendingChoice = null
    }

    /**
     * index counts only the choices that are not yet selected. Nothing happens unless a blank is
     * targeted and quizFeedBackHashMap is non-null.
     */
    private fun selectChoiceAt(index: Int) {
        vocabData.choices?.let { choices ->
            val questionId = vocabData.clickableSpanEvent?.title
            if (!questionId.isNullOrEmpty()) {
                try {
                    val choice = choices.filter { !it.isSelected }[index]
                    vocabData.quizFeedBackHashMap?.let { feedBackMap ->
                        feedBackMap[questionId]?.let {
                            when {
                                // A blank with a feedback entry is filled only while it is empty
                                // (userIndex -1). A blank with no entry is filled unconditionally.
                                it.userIndex == -1 -> selectChoice(questionId, choice, choices)
                            }
                        } ?: selectChoice(questionId, choice, choices)
                    }
                } catch (e: Exception) {
                    // An index past the unselected list throws IndexOutOfBoundsException, which is
                    // logged here and changes nothing.
                    AddLogger.error(TAG, e.toString())
                }
            }

        }
    }

    /**
     * Empties a filled blank and returns its choice to the pool.
     */
    private fun resetAnswer(questionId: String?) {
        if (!questionId.isNullOrEmpty()) {
            try {
                vocabData.quizFeedBackHashMap?.get(questionId)?.let { feedBack ->
                    val index = feedBack.userIndex
                    vocabData.choices?.let { choices ->
                        val choice = choices[index]
                        feedBack.userIndex = -1
                        feedBack.latexFormat = ""
                        feedBack.userResponse = ""
                        val splitIndex = questionId.indexOf("~")
                        val sentenceId = questionId.substring(0, splitIndex)
                        val blankIndex = questionId.substring(splitIndex+1, questionId.length).toInt()

                        vocabData.sentences?.find { it.id!!.contains(sentenceId) }?.terms?.filter { it.type == "blank" }
                            ?.let {
                                val blank = it[blankIndex]
                                blank.text = ""
                                blank.userSelectedIndex = -1
                            }

                        // Makes the choice reappear in the unselected list that selectChoiceAt and
                        // selectChoiceAtIndex index into.
                        choice.isSelected = false

                        choiceBottomSheetListener?.onItemsUpdated(
                            choices
                        )
                        vocabData.clickableSpanEvent?.title = ""
                        choiceAdapter?.setData(
                            vocabData,
                            cardPositionData,
                            this,
                            displayItem.isPreviousAttemptQuestion
                        )
                        displayItem.isAttemptChanged = true
                        assessmentCardItemUpdate.onCardItemUpdated()
                    }
                }
            } catch (e: Exception) {
                AddLogger.error(TAG, e.toString())
            }
        }
    }

    /**
     * Builds a new adapter on every call, so reset() discards any adapter state. When sentences is
     * null, the old adapter is kept.
     */
    private fun setupSentenceList() {
        if (vocabData.sentences != null) {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.vocabRecyclerView.layoutManager = layoutManager
            binding.vocabRecyclerView.clipToPadding = false
            binding.vocabRecyclerView.isNestedScrollingEnabled = true
            choiceAdapter = VocabSentenceAdapter(context)
            binding.vocabRecyclerView.adapter = choiceAdapter
            // Drops any targeted blank, so no choice applies until a span is chosen again.
            vocabData.clickableSpanEvent = null
            choiceAdapter?.setData(vocabData, cardPositionData, this,
                displayItem.isPreviousAttemptQuestion)
        }
    }

    /**
     * Pages through every blank marked incorrect, across all sentences in order, and opens on the
     * given term.
     */
    private fun showFeedbackSheet(term: Terms?) {
        val dialog = BottomSheetDialog(context)
        // Inflated without a parent because the dialog owns the content view.
        val view = LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        dialog.setContentView(view)
        // hide the half toggled collapsed view, so it goes to full view at first
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val adapter = VocabFeedbackPagerAdapter(context)
        viewPager.adapter = adapter
        adapter.setBottomSheet(dialog)
        view.findViewById<CirclePageIndicator>(R.id.indicator)
            .pager = viewPager
        val wrongChoices = ArrayList<Terms>()
        vocabData.sentences?.forEach {
            it.terms?.filter { it.type == "blank" && !it.isCorrect }?.let { wrongChoices.addAll(it) }
        }
        adapter.setData(vocabData, wrongChoices)
        // indexOf gives -1 when the term is not among the wrong blanks.
        term?.let { viewPager.currentItem = wrongChoices.indexOf(it) }
        dialog.show()
    }

    override fun bindAssessmentItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: AssessmentCardItemUpdate
    ) {
        this.displayItem = displayItem
        // Throws ClassCastException for any other AssessmentData subtype.
        vocabData = assessmentData as VocabData
        // Reads cardPositionData, so setCardPosition must already have been called.
        vocabData.viewPosition = cardPositionData.viewPosition
        vocabData.cardPosition = cardPositionData.cardPosition
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        // Choices are offered only for a current attempt; previous attempts show the sentences
        // read-only, as far as this class goes.
        if (!displayItem.isPreviousAttemptQuestion) {
            populateChoices()
        }
        setupSentenceList()
        if (vocabData.isAnswered)
            choiceBottomSheetListener?.onClear()
    }

    override fun onChoiceClicked(index: Int) {
        selectChoiceAt(index)
    }

    override fun onProgress(index: Int) {
        // Unlike onChoiceClicked, this only records a pending choice; setAssessment applies it
        // once a blank is known.
        selectChoiceAtIndex(index)
    }

    override fun onPlaybackFinished() {}

    override fun onDragStarted() {}

    override fun onDragEntered(tag: String) {}

    /**
     * Converts a drag point into a character offset of the sentence text and fires the first
     * VocabSpan found there. A missing TextView or a not-yet-laid-out Layout raises an exception,
     * which is logged.
     */
    override fun onDragLocation(touchX: Int?, touchY: Int?, view: View?) {
        if (view == null)
            return
        try {
            val textView = view.findViewById<TextView>(R.id.vocabSentenceTextView)
            val layout = textView.layout
            val text = textView.text
            if(text is Spanned) {
                // A null coordinate becomes -1. Padding is removed and scroll is added so the
                // point is in layout coordinates.
                val rawX = (touchX ?: -1) - textView.totalPaddingLeft
                val rawY = (touchY ?: -1) - textView.totalPaddingTop
                val x = rawX + textView.scrollX
                val y = rawY + textView.scrollY

                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())

                // Get clickable span from offset
                val spans = text.getSpans(offset, offset, VocabSpan::class.java)
                if (spans.isNotEmpty()) {
                    spans[0].onClick(textView)
                }
            }
        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
        }
    }

    override fun onDragMoved(touchX: Int?, touchY: Int?) {
        // Null coordinates are forwarded as 0.
        onAssessmentItemsListener.onScrollPosition(touchX ?: 0, touchY ?: 0)
    }

    override fun onReturnedToBin() {}

    override fun onTagDragged(tag: String) {}

    /**
     * Builds one SentenceAnswer per sentence, listing userSelectedIndex for each blank in order. An
     * empty blank is reported as -1.
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        // Notifies the bottom sheet before the answer is assembled.
        choiceBottomSheetListener?.onRetry()
        assessmentData as VocabData
        val list = ArrayList<AnswerBuilder.SentenceAnswer>()
        // Reads the argument rather than the vocabData field. A sentence with no blanks still
        // yields a SentenceAnswer with an empty termIndexes list.
        assessmentData.sentences?.forEach { sentence ->
            val vocabAnswer = AnswerBuilder.SentenceAnswer()
            vocabAnswer.sentenceId = sentence.id
            sentence.terms?.filter { it.type == "blank" }?.forEach {
                vocabAnswer.termIndexes.add(it.userSelectedIndex)
            }
            list.add(vocabAnswer)
        }
        val answerData = AnswerData()
        answerData.vocabAnswerList = list
        answerData.type = "vocabulary"
        answerData.id = assessmentData.id
        answerData.cardPositionData = cardPositionData
        return answerData
    }

    override fun getAssessment(): AssessmentData {
        // Returns a new, empty AssessmentData, not the bound vocabData.
        val assessmentData = AssessmentData()
        return assessmentData
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        // Applies the pending choice to the blank named by the incoming event. The event is copied
        // into vocabData even when nothing is applied.
        if (pendingChoice != null && !displayItem.isPreviousAttemptQuestion) {
            assessmentData.clickableSpanEvent?.let {
                vocabData.clickableSpanEvent = it
                val questionId = it.title
                vocabData.choices?.let { choices ->
                    vocabData.quizFeedBackHashMap?.let { feedBackMap ->
                        feedBackMap[questionId]?.let {
                            when {
                                // A blank that is already filled is left alone, and pendingChoice
                                // is kept.
                                it.userIndex != -1 -> return
                                questionId != null -> {
                                    selectChoice(questionId, pendingChoice!!, choices)
                                    return
                                }
                            }
                        }
                        // Reached when the id has no feedback entry, or when the title is null; in
                        // the null case, nothing is applied.
                        if (questionId != null)
                            selectChoice(questionId, pendingChoice!!, choices)
                    }
                }

            }
        }
    }

    override fun onFinished() {
        // Empties whatever blank is currently targeted.
        vocabData.clickableSpanEvent?.let {
            val questionId = it.title
            resetAnswer(questionId)
        }
    }

    override fun onBinDropped(bin: String) {}

    override fun onLabelDropped(questionId: String) {
        // Dropping a label off a blank empties that blank and frees its choice.
        resetAnswer(questionId)
    }

    override fun onDropped() {}

    override fun onIndexDropped(index: Int) {}

    override fun onMatchDropped(sourceBin: String, targetBin: String) {}

    override fun onSortDropped(sourceBin: String, targetBin: String, sortId: Int) {

    }

    /**
     * Moves a dragged term from the blank prevQuestionId to the targeted blank. The choice is
     * matched by its text, and the first match wins.
     */
    override fun onVocabDropped(termText: String, prevQuestionId: String) {
        vocabData.choices?.let { choices ->
            val choice = choices.find {
                it.choiceSpannedText.toString() == termText
            }
            choice?.let {
                val questionId = vocabData.clickableSpanEvent?.title
                if (!questionId.isNullOrEmpty()) {
                    try {
                        vocabData.quizFeedBackHashMap?.let { feedBackMap ->
                            feedBackMap[questionId]
                                ?.let {
                                    when {
                                        it.userIndex == -1 -> {
                                            // The previous blank is cleared without unselecting
                                            // the choice, because selectChoice marks it selected
                                            // again at its new place. When prevQuestionId has no
                                            // feedback entry, that blank keeps its text.
                                            clearBlankAnswer(feedBackMap, prevQuestionId)
                                            selectChoice(questionId, choice, choices)
                                        }
                                    }
                                } ?: run {
                                clearBlankAnswer(feedBackMap, prevQuestionId)
                                selectChoice(questionId, choice, choices)
                            }
                        }
                    } catch (e: Exception) {
                        AddLogger.error(TAG, e.toString())
                    }
                }
            }
        }
    }

    override fun reset() {
        // Rebuilds the list and forgets the targeted blank.
        setupSentenceList()
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    fun setChoiceBottomSheetUpdateListener(listener: AssessmentListener) {
        choiceBottomSheetListener = listener
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(type: PlanType) {}

    override fun setSelectionEnabled(enabled: Boolean) {
        choiceSelectionEnabled = enabled
        if (!enabled)
            // Disabling selection discards any choice still waiting for setAssessment.
            pendingChoice = null
    }

    /**
     * Opens the feedback sheet only when the question is answered but not fully correct; otherwise
     * the bottom sheet is asked to dismiss. A blankIndex past the sentence's blanks throws, and
     * nothing here catches it.
     */
    fun showBlankFeedback(questionId: String?) {
        questionId?.let {
            val splitIndex = questionId.indexOf("~")
            val sentenceId = questionId.substring(0, splitIndex)
            val blankIndex = questionId.substring(splitIndex + 1, questionId.length).toInt()
            vocabData.sentences?.find {
                it.id!!.contains(sentenceId)
            }?.let {
                if (vocabData.isAnswered && !vocabData.isAnsweredCorrect) {
                    showFeedbackSheet(it.terms?.filter { it.type == "blank" }
                        ?.let { terms -> terms[blankIndex] })
                } else {
                    choiceBottomSheetListener?.onDismiss()
                }
            }
        }
    }

    /**
     * x indexes the unselected choices; an out-of-range value throws IndexOutOfBoundsException,
     * and nothing here or in onProgress catches it.
     */
    private fun selectChoiceAtIndex(x: Int) {
        if (choiceSelectionEnabled) {
            vocabData.choices?.let {
                pendingChoice = it.filter { !it.isSelected }[x]
            }
        }
    }
}
