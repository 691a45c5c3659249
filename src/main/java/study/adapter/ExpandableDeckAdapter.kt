/*
 * Flattens a list of StudyDeckList groups into one RecyclerView row list of headers, deck rows and
 * a placeholder row, and expands or collapses a group by inserting or removing the rows that
 * follow its header. setDeckLists rebuilds the whole list through buildItems, and expandItem,
 * collapseItem and notifyExpanded then edit that same shared items list in place and send the
 * matching change notifications. Each position passed to them must be the header's current index
 * in items, because child rows are addressed from position + 1 onward. Subclasses supply the view
 * holders through createItem and bindItem, and the view type is the ItemType ordinal.
 */
package study.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.DeckType

abstract class ExpandableDeckAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "ExpandableRecyclerAdapter"

    /**
     * Created on first access through getItems, and every method reads and mutates this one list.
     */
    private val items: Lazy<ArrayList<ViewItem>> = lazy { arrayListOf() }

    enum class ItemType {
        DECK_HEADER, DECK_ITEM, DECK_EMPTY_ITEM
    }

    /**
     * The payload is a StudyDeckList for a header, a single deck for a DECK_ITEM and a plain
     * string for the placeholder row; isExpanded is changed by the expand and collapse calls.
     */
    data class ViewItem(
        val type: ItemType,
        var isExpanded: Boolean,
        val payload: Any?
    )

    fun getItems() = items.value

    /**
     * Returns null instead of throwing for an index outside the list, such as -1 or size.
     */
    fun getItem(pos: Int): ViewItem? {
        return if (pos in 0 until getItems().size) getItems()[pos] else null
    }

    fun setDeckLists(deckLists: ArrayList<StudyDeckList>?) {
        // A non-null empty list returns early and keeps the rows already shown, while null goes on
        // and clears them, because buildItems returns an empty list for null.
        if (deckLists != null && deckLists.isEmpty()) return

        val newItems = buildItems(true, deckLists)
        getItems().clear()
        getItems().addAll(newItems)
        notifyDataSetChanged()
    }

    fun collapseItem(item: ViewItem?, position: Int) {
        item?.run {
            isExpanded = false
            when (payload) {
                is StudyDeckList -> {
                    // Child row count: "Key terms" counts decks with a non-zero card count, other
                    // lists count all their decks, and an empty "My decks" yields null and instead
                    // drops the single placeholder row if it directly follows the header.
                    val count = if (!(payload as StudyDeckList).deckListName.equals("My decks") || !(payload as StudyDeckList).decks.isEmpty()) {
                        if ((payload as StudyDeckList).deckListName.equals("Key terms")) {
                            val count = (payload as StudyDeckList).decks
                                    .filter { it.totalCardsCount != 0L }
                            count.size
                        } else (payload as StudyDeckList).decks.size
                    } else {
                        if (position + 1 < getItems().size && getItems()[position + 1].type == ItemType.DECK_EMPTY_ITEM) {
                            getItems().removeAt(position + 1)
                            notifyItemRemoved(position + 1)
                        }
                        null
                    }

                    if (count != null) {
                        // Removes from the highest index down so earlier indexes do not shift; for
                        // a header at 3 with two decks this removes 5 then 4 and notifies the
                        // range starting at 4 with count 2.
                        for (i in count - 1 downTo 0) {
                            if (position + i + 1 < getItems().size)
                            getItems().removeAt(position + i + 1)
                        }

                        notifyItemRangeRemoved(position + 1, count)
                    }
                }
            }

            notifyItemChanged(position)
        }
    }

    /**
     * Marks the header expanded and reports an inserted range, but adds no rows itself, so the
     * items list must already hold those rows after position when this is called.
     */
    fun notifyExpanded(item: ViewItem?, position: Int) {
        item?.run {
            isExpanded = true
            when (payload) {
                is StudyDeckList -> {
                    val count = if (!(payload as StudyDeckList).deckListName.equals("My decks") || !(payload as StudyDeckList).decks.isEmpty()) {
                        // These lookups are evaluated but their results are not used.
                        if ((payload as StudyDeckList).deckListName.equals("Key terms")) {
                            (payload as StudyDeckList).decks.any { it.totalCardsCount != 0L }
                        }
                        (payload as StudyDeckList).decks.forEachIndexed { _, studyDeck ->
                            (payload as StudyDeckList).decks
                                    .filter { it.totalCardsCount == 0L }.indexOf(studyDeck)
                        }
                        // Same count rule as collapseItem, so an expand and a collapse of the same
                        // group report equal range sizes.
                        if ((payload as StudyDeckList).deckListName.equals("Key terms")) {
                            val count = (payload as StudyDeckList).decks
                                    .filter { it.totalCardsCount != 0L }
                            count.size
                        } else (payload as StudyDeckList).decks.size
                    } else {
                        null
                    }

                    // An empty "My decks" gives null here, so only the header change is reported.
                    if (count != null)
                        notifyItemRangeInserted(position + 1, count)
                }
            }

            notifyItemChanged(position)
        }
    }

    fun collapseGroup(item: ViewItem?, position: Int) = collapseItem(item, position)

    /**
     * Inserts a group's child rows directly after its header and reports them, the opposite of
     * collapseItem.
     */
    fun expandItem(item: ViewItem?, position: Int) {
        item?.run {
            isExpanded = true
            when (payload) {
                is StudyDeckList -> {
                    if ((payload as StudyDeckList).deckListName.equals("My decks") && (payload as StudyDeckList).decks.isEmpty())
                    {
                        // The placeholder row carries a plain string payload, not a deck.
                        val item = ViewItem(ItemType.DECK_EMPTY_ITEM, true, "Custom Deck Empty")
                        getItems().add(position + 1, item)
                        notifyItemInserted(position + 1)
                    }
                    else {
                        var emptyCount = 0
                        // True only for a list named "Key terms" that has at least one deck with
                        // cards.
                        val isKeyTerms = if ((payload as StudyDeckList).deckListName.equals("Key terms")) {
                            val count = (payload as StudyDeckList).decks
                            count.any { it.totalCardsCount != 0L }
                        } else {
                            false
                        }
                        (payload as StudyDeckList).decks.forEachIndexed { index, studyDeck ->
                            val item = ViewItem(ItemType.DECK_ITEM, true, studyDeck)
                            val isEmpty = (studyDeck.deckType == DeckType.KEY_TERMS
                                    && studyDeck.totalCardsCount == 0L)

                            // The deck's index among the zero-card decks, or -1 when it has cards;
                            // for "Key terms" emptyCount counts the zero-card decks seen so far,
                            // including this one, and for other lists it stays 0.
                            val newIndex = (payload as StudyDeckList).decks
                                    .filter { it.totalCardsCount == 0L }.indexOf(studyDeck)
                            if (isKeyTerms) {
                                if (newIndex != -1) {
                                    emptyCount += 1
                                }
                            }
                            else
                                emptyCount = 0

                            // KEY_TERMS decks with no cards are skipped, and later rows shift up
                            // by emptyCount; for decks A(5 cards), B(0 cards, KEY_TERMS), C(3
                            // cards) under a header at 0, A goes to 1, B is skipped and C goes to
                            // 0+2+1-1 = 2.
                            if (!isEmpty)
                                getItems().add(position + index + 1 - emptyCount, item)
                        }
                        val count = if ((payload as StudyDeckList).deckListName.equals("Key terms")) {
                            val count = (payload as StudyDeckList).decks
                                    .filter { it.totalCardsCount != 0L }
                            count.size
                        } else (payload as StudyDeckList).decks.size
                        notifyItemRangeInserted(position + 1, count)
                    }
                }
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Lists with content, or named "My decks", get a header; an empty "My decks" gets a
     * placeholder, and any other list gets its decks except KEY_TERMS decks with no cards. Lists
     * that fail the first test add no rows, and every row takes the same expanded flag.
     */
    protected open fun buildItems(expanded: Boolean, deckLists: ArrayList<StudyDeckList>?): ArrayList<ViewItem> {
        val result = arrayListOf<ViewItem>()
        deckLists?.forEach {
            if (!it.isEmpty || it.deckListName.equals("My decks")) {
                result.add(ViewItem(ItemType.DECK_HEADER, expanded, it))
                if (it.deckListName.equals("My decks") && it.decks.isEmpty()) {
                    val item = ViewItem(ItemType.DECK_EMPTY_ITEM, expanded, "Custom Deck Empty")
                    result.add(item)
                } else {
                    for (deck in it.decks) {
                        val isEmpty = (deck.deckType == DeckType.KEY_TERMS
                                && deck.totalCardsCount == 0L)
                        if (!isEmpty)
                            result.add(ViewItem(ItemType.DECK_ITEM, expanded, deck))
                    }
                }
            }
        }
        return result
    }

    abstract fun createItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?
    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int)

    override fun getItemCount() = getItems().size
    /**
     * createItem receives this ordinal as its viewType.
     */
    override fun getItemViewType(position: Int) = getItems()[position].type.ordinal
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder, position)
    /**
     * A null from createItem throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItem(parent, viewType)!!
}
