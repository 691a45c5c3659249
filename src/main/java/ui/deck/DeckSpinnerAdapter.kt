/*
 * Adapts a list of Deck objects to a spinner, showing each deck name and marking one chosen
 * position with a selected background. getView reuses rows through an ItemHolder kept in the view
 * tag, and getDropDownView builds on getView while forcing a fresh row. The highlight comes from
 * selectedPosition, which setSelectedPosition changes and each later getView or getDropDownView
 * call reads.
 */
package ui.deck

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck

internal class DeckSpinnerAdapter(private val context: Context, dataSource: List<Deck>) : BaseAdapter() {
    private var decks: List<Deck> = dataSource
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    @SuppressLint("ResourceAsColor")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // BaseAdapter hands this to getView; passing null instead of convertView makes every
        // drop-down row freshly inflated, and the selected row also gets the highlight on its root
        // view.
        val view = super.getDropDownView(position, null, parent)
        if (selectedPosition == position) {
            view.setBackgroundResource(R.drawable.spinner_item_selected)
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val itemHolder: ItemHolder
        // A new row stores its holder in the tag; a reused row reads it back, which requires every
        // convertView to come from this method.
        if (convertView == null) {
            view = inflater.inflate(R.layout.deck_spinner_layout, parent, false)
            itemHolder = ItemHolder(view)
            view.tag = itemHolder
        } else {
            view = convertView
            itemHolder = convertView.tag as ItemHolder
        }

        itemHolder.nameView.text = decks[position].deckName
        // Reused rows are set back to their original background, so an old highlight does not stay
        // on a row that now shows another deck.
        if (position == selectedPosition)
            itemHolder.nameView.setBackgroundResource(R.drawable.spinner_item_selected)
        else
            itemHolder.nameView.background = itemHolder.defaultBackground

        return view
    }

    override fun getItem(position: Int): Deck {
        return decks[position]
    }

    /**
     * Does not call notifyDataSetChanged; the new highlight shows only when rows are next
     * requested.
     */
    fun setSelectedPosition(deckPosition: Int) {
        selectedPosition = deckPosition
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return decks.size
    }

    private class ItemHolder(view: View) {
        val nameView: TextView = view.findViewById(R.id.spinner_deckNameTextView)
        /**
         * Captured at inflation, before any highlight, so getView can restore it.
         */
        val defaultBackground: Drawable? = nameView.background
    }
}
