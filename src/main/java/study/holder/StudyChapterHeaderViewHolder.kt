/*
 * Draws the heading for one deck list in the expandable deck list. The base bind supplies expanded
 * state, icon and divider. This subclass maps the list name to a localized title and a DeckType,
 * shows the create-deck button only for the "My decks" list, and marks the row as an accessibility
 * heading. A row click disables the row and reports its adapter position to the listener until the
 * next bind re-enables it.
 */
package study.holder

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.DeckType
import ui2.HeadingAccessibilityDelegate
import ui2.StudyActionButtonDelegate
import study.adapter.ExpandableDeckAdapter

class StudyChapterHeaderViewHolder(itemView: View): BaseStudyDeckViewHolder(itemView), View.OnClickListener {
    private val tag = "StudyChapterHeaderViewHolder"

    private val titleView: TextView = itemView.findViewById(R.id.deck_title)
    private val collapseIcon: ImageView = itemView.findViewById(R.id.image_collapse_expand)
    private val divider: View = itemView.findViewById(R.id.dividerBottom)
    private val createDeckButton: TextView = itemView.findViewById(R.id.btn_create_deck)

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(viewItem: ExpandableDeckAdapter.ViewItem, isExpandedForOneItemOnly: Boolean) {
        // This runs first so that getIconRes and isShowDivider return values for this item rather
        // than for the previously bound one.
        super.bind(viewItem, isExpandedForOneItemOnly)
        val deckList = viewItem.payload as StudyDeckList

        // Any name other than the three listed falls back to key terms. For example, "Flashcards"
        // gets the key-terms title here and KEY_TERMS below.
        val deckListName = when (deckList.deckListName) {
            "AI Flashcards" -> itemView.context.getString(R.string.study_deck_flashcards_from_ai)
            "Practice questions" -> itemView.context.getString(R.string.study_deck_practice_questions)
            "My decks" -> itemView.context.getString(R.string.study_deck_custom)
            else -> itemView.context.getString(R.string.study_deck_key_terms)
        }

        val dt = when (deckList.deckListName) {
            "AI Flashcards" -> DeckType.AI
            "Practice questions" -> DeckType.PRACTICE
            "My decks" -> DeckType.CUSTOM
            else -> DeckType.KEY_TERMS
        }

        this.deckType = dt
        collapseIcon.setImageResource(getIconRes())
        divider.visibility = if (isShowDivider()) View.VISIBLE else View.GONE
        titleView.text = deckListName

        createDeckButton.apply {
            visibility = if (deckList.deckListName == "My decks") View.VISIBLE else View.GONE
            setOnClickListener(::onCreateDeckClicked)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
        }

        // This re-enables a row that onClick disabled, so the row accepts clicks again after it is
        // rebound.
        itemView.isEnabled = true
        // setAccessibilityHeading exists only from API 28, so older versions get the heading role
        // through a delegate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            itemView.setAccessibilityHeading(true)
        else
            ViewCompat.setAccessibilityDelegate(itemView, HeadingAccessibilityDelegate())
        // The spoken label is the action text joined directly to the title, with no separator
        // added here.
        itemView.contentDescription = itemView.context.getString(if(isExpanded()) R.string.study_deck_collapse_text else R.string.study_deck_expand_text) + deckListName
    }

    override fun onClick(v: View?) {
        itemView.isEnabled = false
        if (isExpanded()) {
            getListener()?.onExpand(adapterPosition)
        } else {
            getListener()?.onCollapse(adapterPosition)
        }
    }

    private fun onCreateDeckClicked(v: View) {
        getListener()?.onCreateDeck()
    }

    lateinit var deckType: DeckType
}
