/*
 * Renders a matching question: bins appear in a vertical RecyclerView and choices are offered
 * through an external bottom-sheet listener. bindAssessmentItem stores the display item, the
 * MatchingData and the card-update callback, then builds the bin list. Drag, drop and selection
 * callbacks change that shared MatchingData in place (bin highlight, per-bin choice index lists,
 * choice isSelected flags). After most changes they push the data back through showMatching, mark
 * the attempt as changed and notify the card. setCardPosition, setOnItemListener and
 * bindAssessmentItem must run before any drop or selection callback, because those callbacks read
 * the lateinit fields; createAnswer turns the bins that hold choices into the answer list.
 */
package matching.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import assessment.binding.SortingQuestionCardBinding

import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController

import choice.callbacks.AssessmentListener
import choice.callbacks.IndexCallback

import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

import app.assessment2.AddLogger
import app.assessment2.PlanType
import app.assessment2.ThemeSettings

import app.dragdrop.DragCallbacks

import assessment.ui4.AssessmentItemView

import app.question.mapping.AssessmentContentRenderer

import player.PlaybackListener

import state.ChoiceListener

import sorting.SortingQuestionAdapter

import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class MatchingView constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
	AssessmentItemView.AssessmentItemHost,
	AssessmentController,
	PlaybackListener,
	DragCallbacks,
	ChoiceListener,
	IndexCallback {
	/**
	 * The bound question; the callbacks below change its bins and choices in place instead of
	 * replacing them.
	 */
	private lateinit var sortingData: MatchingData
	private lateinit var assessmentCardItemUpdate: AssessmentCardItemUpdate
	private var adapter: SortingQuestionAdapter? = null
	private var choiceBottomSheetUpdateListener: AssessmentListener? = null
	private lateinit var onAssessmentItemsListener: AssessmentCallbacks
	private lateinit var displayItem: SingleDisplayItem
	private lateinit var cardPositionData: CardPositionData
	private val binding: SortingQuestionCardBinding
	private val logTag = MatchingView::class.java.simpleName

	init {
		// The inflater is built from a themed context so the card's views take the style chosen
		// for the current theme setting.
		val contextThemeWrapper = ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.currentTheme))
		binding = SortingQuestionCardBinding.inflate(LayoutInflater.from(contextThemeWrapper), this, true)
	}

	/**
	 * Hands the choice list to the bottom-sheet listener, passing this view for three callback
	 * roles; does nothing when choices or the listener is null.
	 */
	private fun showChoiceBottomSheet() {
		sortingData.choices?.let {
			choiceBottomSheetUpdateListener?.onChoicesLoaded(it, this, this, this)
		}
	}

	/**
	 * Builds a new adapter on every call instead of updating the old one, so reset, clearing and
	 * moving between bins all refresh the whole list here; with null bins the list keeps its
	 * previous adapter.
	 */
	private fun setupBinsList() {
		if (sortingData.bins != null) {
			binding.inputContainerList.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
			binding.inputContainerList.clipToPadding = false
			adapter = SortingQuestionAdapter(context)
			binding.inputContainerList.adapter = adapter
			adapter?.setData(sortingData, this@MatchingView, displayItem.isPreviousAttemptQuestion())
			adapter?.setItemSelectionListener(this)
		}
	}

	/**
	 * Undoes the single-choice slot of the highlighted bin: the choice at userSelectedChoiceIndex
	 * is deselected, the slot goes back to -1 and the highlight is dropped, then the list is
	 * rebuilt and the change is reported. Nothing happens if no bin is highlighted or its slot is
	 * already -1.
	 */
	private fun clearBinSelection() {
		sortingData.bins?.let { bins ->
			if (bins.isNotEmpty()) {
				val selectedBin = bins.find { it.isHighlighted }
				selectedBin?.takeIf { it.userSelectedChoiceIndex != -1 }?.let { selected ->
					sortingData.choices?.let { choices ->
						val selectedItem = choices[selected.userSelectedChoiceIndex]
						selectedItem.isSelected = false
						choiceBottomSheetUpdateListener?.onItemsUpdated(choices)
						selected.userSelectedChoiceIndex = -1
						selected.isHighlighted = false
						setupBinsList()
						onAssessmentItemsListener.showMatching(sortingData, cardPositionData.cardPosition)
						displayItem.isAttemptChanged = true
						assessmentCardItemUpdate.notifyItemUpdated()
					}
				}
			}
		}
	}

	/**
	 * Appends the choice's position in the full choices list to the highlighted bin, so with
	 * choices [A, B, C], picking C adds 2. With no highlighted bin nothing changes. When choices
	 * are not reusable the item is marked selected, which drops it from the unselected lists that
	 * onIndexDropped and onProgress index into.
	 */
	private fun addChoiceToHighlightedBin(
		item: ChoiceItem,
		clearHighlight: Boolean = false
	) {
		sortingData.choices?.let { choices ->
			val choiceIndex = choices.indexOf(item)
			val highlightedBin = sortingData.bins?.find { it.isHighlighted }
			highlightedBin?.let {
				it.userSelectedChoiceIndexes.add(choiceIndex)
				if (clearHighlight) {
					it.isHighlighted = false
				}
				if (!sortingData.isChoiceReusable) {
					item.isSelected = true
				}
				val index = sortingData.bins?.indexOf(it)
				index?.let { idx -> adapter?.notifyItemChanged(idx) }
				choiceBottomSheetUpdateListener?.onItemsUpdated(choices)
				onAssessmentItemsListener.showMatching(sortingData, cardPositionData.cardPosition)
				displayItem.isAttemptChanged = true
				assessmentCardItemUpdate.notifyItemUpdated()
			}
		}
	}

	/**
	 * The index counts only unselected choices, so it is mapped through that filtered list: with A
	 * selected, index 0 means B. The target bin loses its highlight after the drop.
	 */
	override fun onIndexDropped(index: Int) {
		if (index == -1) return

		sortingData.choices?.let { choices ->
			val item = choices.filterNot { it.isSelected }[index]
			addChoiceToHighlightedBin(item, true)
		}
	}

	/**
	 * Data is stored before the bottom sheet and bin list read it; challenging questions are
	 * forced to answered, and answered ones tell the bottom sheet to clear.
	 */
	override fun bindAssessmentItem(
		displayItem: SingleDisplayItem,
		assessmentData: AssessmentData,
		assessmentCardItemUpdate: AssessmentCardItemUpdate
	) {
		this.displayItem = displayItem
		this.sortingData = assessmentData as MatchingData
		this.assessmentCardItemUpdate = assessmentCardItemUpdate
		if (displayItem.isChallengingQuestion()) {
			sortingData.isAnswered = true
		}
		if (!displayItem.isPreviousAttemptQuestion())
			showChoiceBottomSheet()
		setupBinsList()
		if (sortingData.isAnswered) {
			choiceBottomSheetUpdateListener?.onClear()
		}
	}

	/**
	 * Uses the same filtered-index mapping as onIndexDropped, but the bin stays highlighted so
	 * more choices can be added to it.
	 */
	override fun onProgress(position: Int) {
		sortingData.choices?.let { choices ->
			val item = choices.filterNot { it.isSelected }[position]
			if (item == null) return
			addChoiceToHighlightedBin(item)
		}
	}

	/**
	 * Any bin highlight is cleared first; only bins with at least one chosen index become
	 * MatchingInputs, and a null bin list gives an empty answer list. Bins are read from the
	 * passed assessmentData, not from sortingData.
	 */
	override fun createAnswer(assessmentData: AssessmentData): AnswerData {
		choiceBottomSheetUpdateListener?.onRetry()
		sortingData.bins
			?.find { it.isHighlighted }
			?.let { it.isHighlighted = false }

		val answerList = (assessmentData as MatchingData).bins
			?.filter { it.userSelectedChoiceIndexes.size > 0 }
			?.map { MatchingContentItem.MatchingInputs().apply {
				binIdRef = it.id
				choiceIndexes = it.userSelectedChoiceIndexes
			} }
			?.toCollection(ArrayList()) ?: ArrayList()

		return AnswerData().apply {
			matchingAnswerList = answerList
			cardPositionData = this@MatchingView.cardPositionData
		}
	}

	/**
	 * Runs onBinDropped(targetBin) first, then moves the source bin's single-slot choice into the
	 * bin that onTagDragged(targetBin) highlights, resets the source slot to -1 and rebuilds the
	 * list.
	 */
	override fun onMatchDropped(sourceBin: String, targetBin: String) {
		onBinDropped(targetBin)
		sortingData.bins?.let { bins ->
			if (bins.isNotEmpty()) {
				bins.find { it.id.equals(sourceBin, true) }?.takeIf { it.userSelectedChoiceIndex != -1 }?.let { bin ->
					sortingData.choices?.let { choices ->
						val sortingItem = choices[bin.userSelectedChoiceIndex]
						onTagDragged(targetBin)
						addChoiceToHighlightedBin(sortingItem)
						bin.userSelectedChoiceIndex = -1
						bin.isHighlighted = false
						setupBinsList()
					}
				}
			}
		}
	}

	/**
	 * Ignored once answered. Moves the single highlight to bins[index] and expands that bin,
	 * notifying only the two changed rows; index must lie within bins.
	 */
	override fun onIndexSelected(index: Int) {
		if (!sortingData.isAnswered) {
			choiceBottomSheetUpdateListener?.onDismiss()
			sortingData.bins?.let { bins ->
				bins.find { it.isHighlighted }?.let {
					it.isHighlighted = false
					adapter?.notifyItemChanged(bins.indexOf(it))
				}
				bins[index].also {
					it.isHighlighted = true
					it.isExpanded = true
					adapter?.notifyItemChanged(index)
				}
			}
		}
	}

	/**
	 * For example, "bin_2~3" gives bin id "bin_2" and choice index 3; that choice is deselected
	 * and removed from that bin's list.
	 */
	override fun onBinDropped(bin: String) {
		// The tag has the form "<binId>~<choiceIndex>"
		var selectedBin: String = ""
		var selectedIndex = -1
		val parts = bin.split("~")
		// Without "~" the id stays empty and the index stays -1; segments after the second are
		// ignored, and a non-numeric second part makes Integer.valueOf throw
		// NumberFormatException.
		if (parts.isNotEmpty() && parts.size > 1) {
			selectedBin = parts[0]
			selectedIndex = Integer.valueOf(parts[1])
		}
		sortingData.bins?.let { bins ->
			if (bins.isNotEmpty()) {
				bins.find { it.id.equals(selectedBin) }
					?.let { bin ->
						val item = sortingData.choices?.get(selectedIndex)
						item?.isSelected = false
						choiceBottomSheetUpdateListener?.onItemsUpdated(sortingData.choices!!)
						bin.userSelectedChoiceIndexes.remove(selectedIndex)
						adapter?.notifyItemChanged(bins.indexOf(bin))
						onAssessmentItemsListener.showMatching(sortingData, cardPositionData.cardPosition)
						displayItem.isAttemptChanged = true
						assessmentCardItemUpdate.notifyItemUpdated()
					}
			}
		}
	}

	/**
	 * The index moves from the source bin's list to the target's. targetBin is a zero-based number
	 * turned into an id: target "1" with source "bin_0" looks for "bin_2", and with a source id
	 * lacking "_" it looks for "bin2". A non-numeric targetBin throws NumberFormatException inside
	 * find once bins is non-empty.
	 */
	override fun onSortDropped(sourceBin: String, targetBin: String, index: Int) {
		sortingData.bins?.let { bins ->
			bins.find { it.id.equals(sourceBin) }?.let {
				it.userSelectedChoiceIndexes.remove(index)
				adapter?.notifyItemChanged(bins.indexOf(it))
			}
			val binTag = if (sourceBin.contains("_")) "bin_" else "bin"
			bins.find {
				val selectedInt = targetBin.toInt()
				val inc = selectedInt.inc()
				val targetLabel = binTag + inc
				it.id.equals(targetLabel)
			}?.let {
				it.userSelectedChoiceIndexes.add(index)
				adapter?.notifyItemChanged(bins.indexOf(it))
			}
			onAssessmentItemsListener.showMatching(sortingData, cardPositionData.cardPosition)
			displayItem.isAttemptChanged = true
			assessmentCardItemUpdate.notifyItemUpdated()
		}
	}

	/**
	 * The tag must be a bin position written as a number; a non-numeric tag is logged and ignored.
	 */
	override fun onTagDragged(tag: String) {
		try {
			val index = tag.toInt()
			onIndexSelected(index)
		} catch(e: NumberFormatException) {
			AddLogger.error(logTag, e.toString())
		}
	}

	override fun setInteractive(isInteractive: Boolean) {  }
	override fun onDragLocation(x: Int?, y: Int?, event: View?) {}
	/**
	 * Drop and drag start are forwarded to the bottom sheet as onCancel and onSubmit.
	 */
	override fun onDropped() { choiceBottomSheetUpdateListener?.onCancel() }
	override fun onDragStarted() { choiceBottomSheetUpdateListener?.onSubmit() }
	override fun onVocabDropped(termText: String, prevQuestionId: String) {}
	override fun onReturnedToBin() {}
	override fun onLabelDropped(questionId: String) {}
	override fun onDragEntered(tag: String) {}
	/**
	 * Null drag coordinates are reported as 0.
	 */
	override fun onDragMoved(curX: Int?, curY: Int?) {
		onAssessmentItemsListener.onScrollPosition(curX ?: 0, curY ?: 0)
	}
	/**
	 * Returns a new empty AssessmentData, not the bound question.
	 */
	override fun getAssessment() = AssessmentData()
	override fun setAssessment(assessmentData: AssessmentData) {
	}
	/**
	 * Rebuilds the bin list from the current data without clearing any selections.
	 */
	override fun reset() { setupBinsList() }
	/**
	 * Finishing clears the highlighted bin's single-choice slot through clearBinSelection.
	 */
	override fun onFinished() { clearBinSelection() }
	fun getCardPosition(): CardPositionData = cardPositionData
	override fun setCardPosition(cardPositionData: CardPositionData) {
		this.cardPositionData = cardPositionData
	}
	fun setChoiceBottomSheetUpdateListener(listener: AssessmentListener) {
		choiceBottomSheetUpdateListener = listener
	}
	override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
		this.onAssessmentItemsListener = onAssessmentItemsListener
	}
	override fun setPlatformType(type: PlanType?) {}

	companion object
}
