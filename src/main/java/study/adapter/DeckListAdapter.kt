/*
 * Turns an expandable list of deck groups and decks into RecyclerView rows. createItem picks a
 * holder from the view type ordinal, and bindItem fills it from the item list inherited from
 * ExpandableDeckAdapter. Header holders get this adapter as their listener. The listener overrides
 * below take a position, change that item's group state through the inherited helpers, and pass
 * the list name or the add request on to the matching constructor callback.
 */
package study.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.ui.fragments.StudyDeckListFragment
import study.holder.BaseStudyDeckViewHolder
import study.holder.EmptyDeckViewHolder
import study.holder.StudyChapterHeaderViewHolder
import study.holder.StudyDeckItemViewHolder

class DeckListAdapter(
    private val deckClickListener: ((view: View?, item: StudyDeck, position: Int) -> Unit)?,
    private val deckLongClickListener: ((view: View?, item: StudyDeck, position: Int) -> Unit)?,
    private val addClickListener: (() -> Unit)?,
    private val deckListClickListener: ((listName: String, position: Int) -> Unit)?,
    private val deckListLongClickListener: ((listName: String, position: Int) -> Unit)?,
    private val onMoreClickListener: (view: View?, item: StudyDeck, position: Int) -> Unit
) : ExpandableDeckAdapter(),
    BaseStudyDeckViewHolder.Listener,
    StudyDeckListFragment.DeckCountListener {

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StudyChapterHeaderViewHolder -> {
                // isLast is true only for the final item of the whole list. With 5 items, a header
                // at position 4 is bound as last and a header at position 2 is not.
                val isLast = (position == this.getItems().lastIndex)
                holder.bind(this.getItems()[position], isLast)
            }
            is StudyDeckItemViewHolder -> {
                // Deck rows expect a StudyDeck payload, and the cast throws if any other payload
                // sits at a deck row's position.
                val payload = this.getItems()[position].payload as StudyDeck
                holder.bind(payload)
            }
        }
    }

    override fun createItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        return when {
            // View types are ItemType ordinals, so reordering that enum changes which holder each
            // number gives. Any type other than header or empty becomes a deck row.
            viewType == ItemType.DECK_HEADER.ordinal -> {
                val viewItem = LayoutInflater
                    .from(context)
                    .inflate(
                        R.layout.view_study_deck_list_header,
                        parent,
                        false
                    )

                // Registering the adapter sends the header's callbacks to the listener overrides
                // in this class.
                StudyChapterHeaderViewHolder(viewItem).apply {
                    setListener(this@DeckListAdapter)
                }
            }
            // Empty holders get no listener, and bindItem leaves them unbound.
            viewType == ItemType.DECK_EMPTY_ITEM.ordinal -> EmptyDeckViewHolder.Factory.create(parent)
            else -> StudyDeckItemViewHolder.Factory.create(
                parent,
                deckClickListener,
                deckLongClickListener,
                onMoreClickListener
            )
        }
    }

    override fun onExpand(position: Int) {
        // The group state changes before the callback, and both read the item at the same
        // position. A null item or a payload that is not a StudyDeckList makes the cast throw.
        collapseGroup(this.getItem(position), position)

        (this.getItem(position)?.payload as StudyDeckList).also { list ->
            this.deckListClickListener?.invoke(list.deckListName, position)
        }
    }

    override fun onCollapse(position: Int) {
        // Same order as onExpand, but the list name goes to deckListLongClickListener.
        expandItem(this.getItem(position), position)

        (this.getItem(position)?.payload as StudyDeckList).also { list ->
            this.deckListLongClickListener?.invoke(list.deckListName, position)
        }
    }

    override fun onCreateDeck() {
        // When no callback was given, the request is dropped.
        addClickListener?.invoke()
    }

    override fun setCollapsedCount(position: Int) {
        collapseItem(this.getItem(position), position)
    }

    override fun setExpandedCount(position: Int) {
        notifyExpanded(this.getItem(position), position)
    }

}
