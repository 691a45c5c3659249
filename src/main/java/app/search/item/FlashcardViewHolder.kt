/*
 * Shows one flashcard search result: a deck title, a front text and a back text, each run through
 * the highlight markup converter. Front and back are hidden when blank. The parent layout gets one
 * spoken description made from all three parts and is exposed as a button to accessibility
 * services. The Factory only inflates the layout and can clip it to a given outline.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole

class FlashcardViewHolder(v: View) : HighlightViewHolder(v) {

    private val deckTitleView : AppCompatTextView = v.findViewById(R.id.deck_title)
    private val cardFrontView : AppCompatTextView = v.findViewById(R.id.card_front)
    private val cardBackView : AppCompatTextView = v.findViewById(R.id.card_back)

    private val parentLayout = v.findViewById<LinearLayout>(R.id.parentLayout)


    fun bind(flashcard : SearchItemModel.Flashcard?) {
        // A null or empty deck title leaves the view's text as it was; it is not cleared.
        flashcard?.deckTitle?.let {
            if (it.isNotEmpty())
                deckTitleView.text = emToBoldWithoutDecode(it + " ")
        }

        if (flashcard?.cardFront.isNullOrEmpty()) {
            cardFrontView.visibility = View.GONE
        } else {
            cardFrontView.visibility = View.VISIBLE
            // A space is appended before conversion, so "Cell" is shown from "Cell " with its
            // markup applied.
            cardFrontView.text = emToBoldWithoutDecode(flashcard?.cardFront + " ")
        }


        if (flashcard?.cardBack.isNullOrEmpty()) {
            cardBackView.visibility = View.GONE
        } else {
            cardBackView.visibility = View.VISIBLE
            cardBackView.text = emToBoldWithoutDecode(flashcard?.cardBack + " ")
        }

        val flashcardViewContent = itemView.context.getString(R.string.ally_search_flashcard_view);
        // Null parts become empty strings, so a card with no back still ends its description with
        // a trailing space.
        parentLayout.contentDescription = "$flashcardViewContent ${flashcard?.deckTitle.orEmpty()} ${flashcard?.cardFront.orEmpty()} ${flashcard?.cardBack.orEmpty()}"

        parentLayout.setA11yButtonRole()
    }

    companion object Factory {
        fun create(
            parent : ViewGroup,
            viewOutlineProvider : ViewOutlineProvider? = null
        )  : FlashcardViewHolder {
            // The holder carries no click listener; the caller must attach any behaviour itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_flashcard, parent, false);

            if (viewOutlineProvider != null) {
                view.outlineProvider = viewOutlineProvider
                view.clipToOutline = true
            }

            return FlashcardViewHolder(view)
        }
    }

}
