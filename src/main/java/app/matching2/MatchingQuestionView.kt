/*
 * Renders a matching question as a themed card, with the answer bins in a vertical RecyclerView
 * and the choices handed to a bottom-sheet listener. Drag, tap and bottom-sheet callbacks all act
 * on one shared state: at most one bin is highlighted as the current target, and each bin's
 * userSelectedChoiceIndex points into matchingData.choices, with -1 meaning empty. selectChoice,
 * resetSelectedChoice and onTagDragged change that state and then tell the adapter, the bottom
 * sheet and the item listener. setOnItemListener, setCardPosition and bindAssessmentItem must all
 * run before any interaction, because the lateinit fields they fill are read on every selection.
 * createAnswer later gathers the filled bins into an AnswerData.
 */
package app.matching2

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assessment.binding.MatchingQuestionCardBinding
import app.matching.MatchingBinAdapter
import app.question.mapping.AssessmentContentRenderer
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import app.assessment2.PlanType
import app.assessment2.ThemeSettings
import app.dragdrop.DragCallbacks
import state.ChoiceListener
import choice.callbacks.AssessmentListener
import player.PlaybackListener
import androidx.appcompat.view.ContextThemeWrapper
import assessment.ui4.AssessmentItemView
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem.MatchingInputs
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

/**
 * Passes all four constructor arguments straight to the four-argument FrameLayout constructor.
 */
class MatchingQuestionView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context,attrs,defStyle,defStyleRes), AssessmentItemView.AssessmentItemHost, AssessmentController,
    DragCallbacks, ChoiceListener, PlaybackListener {

    /**
     * Set once in init. It is inflated with attachToRoot true, so the card layout is a child of
     * this view.
     */
    private var binding: MatchingQuestionCardBinding
    private var choiceBottomSheetListener: AssessmentListener? = null
    /**
     * Stays null until setupRecyclerView finds non-null bins, and every use goes through ?., so
     * adapter calls do nothing before then.
     */
    private var matchingAdapter: MatchingBinAdapter? = null
    /**
     * Set by setOnItemListener. selectChoice and resetSelectedChoice read it, so a selection made
     * before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var onAssessmentItemsListener : AssessmentCallbacks
    /**
     * displayItem, matchingData and assessmentCardItemUpdate are filled only by
     * bindAssessmentItem, and almost every callback reads matchingData.
     */
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Filled only by setCardPosition. It is read by getCardPosition, createAnswer and each
     * selection change.
     */
    private lateinit var cardPositionData: CardPositionData
    private lateinit var matchingData: MatchingData
    private lateinit var assessmentCardItemUpdate: AssessmentCardItemUpdate

    /**
     * The theme is read from ThemeSettings.currentTheme once, when the view is built. A later
     * theme change does not inflate the card again.
     */
    init {
        // Themed context for the current theme, used for inflation
        val themedContext = ContextThemeWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))
        binding =
            MatchingQuestionCardBinding.inflate(LayoutInflater.from(themedContext), this, true)
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Reads the lateinit field directly, so calling it before setCardPosition throws instead of
     * returning null.
     */
    fun getCardPosition(): CardPositionData? {
        return cardPositionData
    }

    /**
     * Builds a new layout manager and adapter on every call, so the rows are rebuilt from
     * matchingData each time. When bins is null, the existing adapter is left in place.
     */
    private fun setupRecyclerView() {
        val bins = matchingData.matchingBins
        if (bins != null) {
            val layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            binding.matchingTable.layoutManager = layoutManager
            binding.matchingTable.clipToPadding = false
            binding.matchingTable.isNestedScrollingEnabled = true
            matchingAdapter = MatchingBinAdapter(context)
            binding.matchingTable.adapter = matchingAdapter
            // Hands this view to the adapter as its callback host, along with the bottom-sheet
            // listener and the previous-attempt flag.
            matchingAdapter?.setData(
                matchingData, this,
                choiceBottomSheetListener, displayItem.isPreviousAttemptQuestion
            )
        }
    }

    /**
     * Empties the first highlighted bin it finds. For example, if row 2 is highlighted and holds
     * choice 3, then choices[3] is unselected, the bin becomes -1 and loses its highlight, and row
     * 2 is redrawn. If that highlighted bin is already empty, the loop stops and leaves the
     * highlight on.
     */
    private fun resetSelectedChoice() {
        val bins = matchingData.matchingBins
        if (bins != null) {
            var index = 0
            while (index < bins.size()) {
                val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                if (highlightedBin != null && highlightedBin.userSelectedChoiceIndex != -1) {
                    val choices = matchingData.choices
                    if (choices != null) {
                        val matchingChoiceItem = choices[highlightedBin.userSelectedChoiceIndex]
                        matchingChoiceItem.isSelected = false
                        // The bottom sheet gets the whole list, so the freed choice can be offered
                        // again.
                        choiceBottomSheetListener?.onItemsUpdated(choices)
                        highlightedBin.userSelectedChoiceIndex = -1
                        highlightedBin.isHighlighted = false
                        matchingAdapter?.notifyItemChanged(index)
                        onAssessmentItemsListener.showMatchingWithAnswers(
                            matchingData,
                            cardPositionData.cardPosition
                        )
                        displayItem.isAttemptChanged = true
                        assessmentCardItemUpdate.onItemUpdated()
                    }
                    // Stops after the first highlighted row, even when choices is null.
                    break

                }
                index++
            }
        }
    }

    /**
     * Places a choice into the first highlighted bin. The index comes from indexOf, so a choice
     * not in the list stores -1 and leaves the bin empty. For example, if the bin held choice 1
     * and choice 4 is picked, then choices[1] is unselected, the bin stores 4 and choices[4] is
     * selected. If no bin is highlighted, nothing changes.
     */
    private fun selectChoice(choiceItem: ChoiceItem) {
        val choices = matchingData.choices
        if (choices != null) {
            val matchingChoices = choices.indexOf(choiceItem)
            val bins = matchingData.matchingBins
            if (bins != null) {
                var index = 0
                while (index < bins.size()) {
                    val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                    if (highlightedBin != null) {
                        if (-1 != highlightedBin.userSelectedChoiceIndex) {
                            val choices1 = matchingData.choices
                            if (choices1 != null) {
                                choices1[highlightedBin.userSelectedChoiceIndex].isSelected = false
                            }
                        }
                        highlightedBin.userSelectedChoiceIndex = matchingChoices
                        highlightedBin.isHighlighted = false
                        // Reusable choices stay unselected, so they stay in the unselected list
                        // and can fill several bins.
                        if (!matchingData.isChoiceReusable) {
                            choiceItem.isSelected = true
                        }
                        matchingAdapter?.notifyItemChanged(index)
                        choiceBottomSheetListener?.onItemsUpdated(choices)
                        onAssessmentItemsListener.showMatchingWithAnswers(
                            matchingData,
                            cardPositionData.cardPosition
                        )
                        displayItem.isAttemptChanged = true
                        assessmentCardItemUpdate.onItemUpdated()
                        return
                    }
                    index++
                }
            }
        }
    }

    /**
     * This view fills all three callback roles that onChoicesLoaded takes.
     */
    private fun showChoiceList() {
        val choices = matchingData.choices
        if (choices != null) {
            choiceBottomSheetListener?.onChoicesLoaded(
                choices,
                this,
                this,
                this
            )
        }
    }

    override fun setAnswerEnabled(status: Boolean) {}

    /**
     * Clears only the highlight flag and does not notify the adapter, so the row looks unchanged
     * until it is next redrawn.
     */
    override fun onReturnedToBin() {
        val bins = matchingData.matchingBins
        if (bins != null) {
            for (index in 0 until bins.size()) {
                val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    return
                }
            }
        }
    }

    /**
     * The index counts positions among the choices that are still unselected, not positions in
     * matchingData.choices. For example, with choices A, B, C and B selected, the unselected list
     * is [A, C], so index 1 picks C. An index past that list throws.
     */
    override fun onIndexDropped(index: Int) {
        if (index != -1) {
            val choices = matchingData.choices
            var matchingChoiceItem: ChoiceItem? = null
            if (choices != null) {
                val unSelectedChoiceItems = choices.filterNot { it.isSelected }
                val item = unSelectedChoiceItems[index]
                if (item != null) {
                    matchingChoiceItem = item
                }
            }
            if (matchingChoiceItem != null) {
                selectChoice(matchingChoiceItem)
            }
        }
    }

    /**
     * Moves the highlight to the bin whose id equals tag, ignoring case. The old highlight is
     * cleared on the row's views directly, and findViewByPosition returns null for an off-screen
     * row. Neither row goes through the adapter.
     */
    override fun onDragEntered(tag: String) {
        val bins = matchingData.matchingBins
        if (bins != null) {
            for (index in 0 until bins.size()) {
                val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    val viewHolder = binding.matchingTable.layoutManager?.findViewByPosition(index)
                    val matchingAnswerView = viewHolder?.findViewById<TextView>(R.id.matchingText)
                    matchingAnswerView?.isSelected = false
                    val matchingAnswerContainer = viewHolder?.findViewById<LinearLayout>(R.id.matchingAnswerContainer)
                    matchingAnswerContainer?.isSelected = false
                    break
                }
            }
            for (index in 0 until bins.size()) {
                val matchingBin = bins[index].firstOrNull { it.id != null && it.id.equals(tag, true) }
                if (matchingBin != null) {
                    matchingBin.isHighlighted = true
                    return
                }
            }
        }
    }

    /**
     * Throws ClassCastException unless assessmentData is a MatchingData. A challenging question is
     * forced to answered. Choices are sent to the bottom sheet before the bins are built, and
     * never for a previous-attempt question. An answered question clears the bottom sheet
     * afterwards.
     */
    override fun bindAssessmentItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: AssessmentCardItemUpdate) {
        this.displayItem = displayItem
        this.matchingData = assessmentData as MatchingData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        val isChallengingQuestion: Boolean = displayItem.isChallengingQuestion
        if (isChallengingQuestion) {
            matchingData.isAnswered = true
        }
        if (!displayItem.isPreviousAttemptQuestion) {
            showChoiceList()
        }
        setupRecyclerView()
        if (matchingData.isAnswered) {
            choiceBottomSheetListener?.onClear()
        }
    }

    /**
     * Uses the same unselected-list position as onIndexDropped but has no -1 check, so a negative
     * or too-large index throws.
     */
    override fun onProgress(index: Int) {
        val choices = matchingData.choices
        if (choices != null) {
            val unSelectedChoiceItems = choices.filterNot { it.isSelected }
            val item = unSelectedChoiceItems[index]
            if (item != null) {
                selectChoice(item)
            }
        }
    }

    /**
     * First clears any highlight on this view's own bins. It then builds the answer from the
     * assessmentData argument, not from matchingData. Each bin with contentType "bin" and a choice
     * becomes one MatchingInputs with one index. For example, bin X holding 2 and bin Y empty give
     * [{X, [2]}]. No filled bins give an empty list.
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        choiceBottomSheetListener?.onRetry()
        val bins = matchingData.matchingBins

        if (bins != null) {
            for (index in 0 until bins.size()) {
                val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    matchingAdapter?.notifyItemChanged(index)
                    break
                }
            }
        }
        val matchingInputs = ArrayList<MatchingInputs>()
        val matchingAssessment = assessmentData as MatchingData
        val answerBins = matchingAssessment.matchingBins
        if (answerBins != null) {
            for (index in 0 until answerBins.size()) {
                val bins = answerBins[index]
                // This contentType check is case-sensitive, while bin ids elsewhere are compared
                // ignoring case.
                val answeredBins = bins.filter { it.contentType.equals("bin") && -1 != it.userSelectedChoiceIndex }

                answeredBins.forEach {
                    val answerBin = MatchingInputs()
                    answerBin.binIdRef = it.id
                    val answeredIndex = ArrayList<Int>()
                    answeredIndex.add(it.userSelectedChoiceIndex)
                    answerBin.choiceIndexes = answeredIndex
                    matchingInputs.add(answerBin)
                }
            }
        }
        val matchingAnswer = AnswerData()
        matchingAnswer.matchingAnswerList = matchingInputs
        matchingAnswer.cardPositionData = cardPositionData
        return matchingAnswer
    }

    override fun onSortDropped(sourceBin: String, targetBin: String, i: Int) {}

    /**
     * Ending a gesture empties the highlighted bin, if it holds a choice.
     */
    override fun onFinished() {
        resetSelectedChoice()
    }

    /**
     * Moves a choice from one bin to another. onBinDropped highlights the target and frees its old
     * choice. The target is then highlighted again, because that reset removes the highlight.
     * selectChoice then fills the target, and the source is emptied last. For example, if source S
     * holds 2 and target T holds 5, choice 5 is freed, T gets 2, S gets -1, and choice 2 stays
     * selected.
     */
    override fun onMatchDropped(sourceBin: String, targetBin: String) {
        onBinDropped(targetBin)
        val bins = matchingData.matchingBins
        if (bins != null) {
            for (index in 0 until bins.size()) {
                val matchingBin = bins[index].firstOrNull { it.id.equals(sourceBin, true) }
                if (matchingBin != null) {
                    val choices = matchingData.choices
                    if (choices != null && -1 != matchingBin.userSelectedChoiceIndex) {
                        val matchingChoiceItem = choices[matchingBin.userSelectedChoiceIndex]
                        onTagDragged(targetBin)
                        selectChoice(matchingChoiceItem)
                        matchingBin.userSelectedChoiceIndex = -1
                        matchingBin.isHighlighted = false
                        matchingAdapter?.notifyItemChanged(index)
                    }
                    break
                }
            }
        }
    }

    /**
     * Missing coordinates are sent as 0 so the listener can scroll during the drag.
     */
    override fun onDragMoved(x: Int?, y: Int?) {
        onAssessmentItemsListener.onScrollPosition(x ?: 0, y ?: 0)
    }

    override fun onVocabDropped(termText: String, prevQuestionId: String) {}

    override fun onDragLocation(x: Int?, y: Int?, currentView: View?) {}

    fun setChoiceBottomSheetUpdateListener(listener: AssessmentListener) {
        this.choiceBottomSheetListener = listener
    }

    /**
     * Returns a new, empty AssessmentData each time, not the bound matchingData.
     */
    override fun getAssessment(): AssessmentData? {
        return AssessmentData()
    }

    override fun setAssessment(assessmentData: AssessmentData) {

    }

    /**
     * The end of a drop is reported to the bottom sheet as onCancel.
     */
    override fun onDropped() {
        choiceBottomSheetListener?.onCancel()
    }

    /**
     * The start of a drag is reported to the bottom sheet as onSubmit.
     */
    override fun onDragStarted() {
        choiceBottomSheetListener?.onSubmit()
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: PlanType?) {

    }

    override fun reset() {
    }

    /**
     * Rebuilds the list for the new configuration. This reads matchingData, so it throws if the
     * view has not been bound yet.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setupRecyclerView()
    }

    override fun onLabelDropped(questionId: String) {
    }

    /**
     * Highlights the named bin and then empties it, so dropping onto a filled bin frees its
     * choice.
     */
    override fun onBinDropped(bin: String) {
        onTagDragged(bin)
        resetSelectedChoice()
    }

    /**
     * Works like onDragEntered but redraws both rows through the adapter. Only the first bin
     * matching in each pass is changed.
     */
    override fun onTagDragged(tag: String) {
        val bins = matchingData.matchingBins
        if (bins != null) {
            for (index in 0 until bins.size()) {
                val highlightedBin = bins[index].firstOrNull { it.isHighlighted }
                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    matchingAdapter?.notifyItemChanged(index)
                    break
                }
            }
            for (index in 0 until bins.size()) {
                val item = bins[index].firstOrNull { it.id != null && it.id.equals(tag, true) }
                if (item != null) {
                    item.isHighlighted = true
                    matchingAdapter?.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    companion object
}
