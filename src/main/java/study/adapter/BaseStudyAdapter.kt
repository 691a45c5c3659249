/*
 * Shows study terms as StudyCardView rows in a RecyclerView. A subclass turns a term list into
 * ViewItem rows through buildItems, and updateTerms diffs the new rows against the current ones
 * and dispatches only the changes. Deck type, summary mode and listener are copied into a card
 * when it is created. The feedback map decides each card's correct flag when it is bound.
 */
package study.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.study.summary.StudyCardView
import app.widgets.DividerDrawable
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.enums.StudyViewType

/**
 * Base study adapter
 *
 */
open class BaseStudyAdapter(private val listener: StudyCardView.Listener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current rows; updateTerms replaces the contents in place, and every position lookup reads
     * from it.
     */
    @get:JvmName("lazyItems") private val items: ArrayList<ViewItem> by lazy { arrayListOf<ViewItem>() }

    private var deckType: DeckType = DeckType.KEY_TERMS

    private var feedbackByTermId: Map<String, StudyFeedback>? = null

    private var summaryMode: StudySummaryMode = StudySummaryMode.UNDEFINED

    /**
     * Read only when a card is created, so cards that already exist keep the old deck type until
     * they are recreated.
     */
    fun setDeckType(value: DeckType) {
        if (this.deckType != value) {
            this.deckType = value
        }
    }

    fun getDeckType(): DeckType {
        return deckType
    }

    /**
     * The base version throws, so updateTerms works only in a subclass that overrides this to turn
     * terms into rows.
     */
    protected open fun buildItems(terms: ArrayList<TermDef>?): ArrayList<ViewItem> = throw NullPointerException()

    private fun getItems(): ArrayList<ViewItem> {
        return items
    }

    /**
     * View item
     *
     * @constructor
     *
     * @property {StudyViewType} typeStudy    Type
     * @property {Any?} payload                Payload
     */
    class ViewItem(private val typeStudy: StudyViewType, private val payload: Any? = null) {
        fun getPayload(): Any? {
            return payload
        }

        fun getType(): StudyViewType {
            return typeStudy
        }

        override fun toString(): String {
            return "ViewItem(typeStudy=$typeStudy, payload=$payload)"
        }

        /**
         * Two rows are equal when both type and payload are equal, and hashCode combines the same
         * two fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewItem) return false
            if (typeStudy != other.typeStudy) return false
            if (payload != other.payload) return false
            return true
        }

        override fun hashCode(): Int {
            var result = typeStudy.hashCode()
            // A null payload contributes 0, leaving 31 times the type's hash.
            result = 31 * result + (payload?.hashCode() ?: 0)
            return result
        }
    }

    fun setFeedbackByTermId(feedbackByTermId: Map<String, StudyFeedback>?) {
        this.feedbackByTermId = feedbackByTermId
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    /**
     * The diff is computed while the list still holds the old rows. The list is then replaced
     * before the changes are dispatched, so RecyclerView sees counts that match the new list.
     */
    fun updateTerms(newTerms: ArrayList<TermDef>) {
        val newItems = buildItems(newTerms)
        val result = DiffUtil.calculateDiff(StudyCardDiffCallback(getItems(), newItems))
        getItems().clear()
        getItems().addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type that onCreateViewHolder matches.
        return getItems()[position].getType().ordinal
    }

    fun setSummaryMode(summaryMode: StudySummaryMode) {
        this.summaryMode = summaryMode
    }

    /**
     * Only DordaLiaItem is supported. If buildItems emits any other type, creating its view throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StudyViewType.DordaLiaItem.ordinal -> {
                val card = StudyCardView(parent.context).also {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Deck type, summary mode and listener reach the card only here, at creation.
                    it.deckType = deckType
                    it.summaryMode = summaryMode
                    it.listener = listener
                }
                return TermDefViewHolder(card)
            }
            else -> throw UnsupportedOperationException("Unsupported view type!")
        }
    }

    /**
     * On bind view holder
     *
     * @param holder            Holder
     * @param position          Position
     *
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TermDefViewHolder -> {
                val studyCardView = holder.itemView as StudyCardView
                val payload = getItems()[position].getPayload()
                // A payload that is not a TermDef binds a null term.
                val term = if (payload is TermDef) { payload } else { null }

                studyCardView.value = term
                // With a non-empty map, a term without an entry or with a null id gets false; with
                // no map or an empty one, the card's flag is left unchanged.
                feedbackByTermId?.run {
                    if (this.isNotEmpty()) {
                        studyCardView.correctEnabled = this[term?.id]?.isSuccessful ?: false
                    }
                }
            }
        }
    }

    /**
     * Term def view holder
     *
     * @constructor
     *
     */
    class TermDefViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Each row gets a bottom divider inset 30 from the start.
         */
        private val background = DividerDrawable(itemView.context).also {
            it.showBottom = true
            it.startInset = 30F
        }

        init {
            itemView.background = background
        }
    }

    companion object
}
