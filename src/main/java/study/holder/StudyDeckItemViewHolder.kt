/*
 * Binds one StudyDeck into a StudyDeckItemView row and routes taps on the row, long presses and
 * taps on the more button to optional callbacks from the adapter. The handlers are attached once
 * in init and read chapterItem and adapterPosition when the tap happens, so they report the deck
 * bound most recently.
 */
package study.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.ui.widget.StudyDeckItemView
import ui2.StudyActionButtonDelegate

class StudyDeckItemViewHolder(v: View,
                              private val onClick: ((v: View, deck: StudyDeck, position: Int) -> Unit)?,
                              private val onLongClick: ((v: View, deck: StudyDeck, position: Int) -> Unit)?,
                              private val onMoreClick: ((v: View, deck: StudyDeck, position: Int) -> Unit)?
): RecyclerView.ViewHolder(v) {
    /**
     * bind sets this field. A tap before the first bind would throw, because reading an
     * uninitialized lateinit raises an exception.
     */
    private lateinit var chapterItem: StudyDeck

    init {
        ViewCompat.setAccessibilityDelegate(itemView, StudyActionButtonDelegate(itemView))
        itemView.setOnClickListener { handleClick(it) }
        itemView.setOnLongClickListener { handleLongClick(it) }
        itemView.findViewById<AppCompatImageButton>(R.id.more_icon).setOnClickListener { handleMoreClick(it) }
    }

    /**
     * showMore is true only when the deck's type is CUSTOM.
     */
    fun bind(chapterItem: StudyDeck) {
        this.chapterItem = chapterItem
        (itemView as StudyDeckItemView).bindDeck(chapterItem, showMore = chapterItem.deckType == DeckType.CUSTOM)
    }

    private fun handleClick(v: View) {
        onClick?.invoke(itemView, chapterItem, adapterPosition)
    }

    private fun handleLongClick(v: View): Boolean {
        onLongClick?.invoke(itemView, chapterItem, adapterPosition)
        // Returning true consumes the long press, so a plain click does not also fire after it.
        return true
    }

    private fun handleMoreClick(v: View) {
        onMoreClick?.invoke(itemView, chapterItem, adapterPosition)
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onClick: ((v: View, deck: StudyDeck, position: Int) -> Unit)?,
            onLongClick: ((v: View, deck: StudyDeck, position: Int) -> Unit)?,
            onMoreClickAction: (v: View, deck: StudyDeck, position: Int) -> Unit
        ): StudyDeckItemViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.view_study_deck_item, parent, false) as StudyDeckItemView
            return StudyDeckItemViewHolder(root, onClick, onLongClick, onMoreClickAction)
        }
    }
}
