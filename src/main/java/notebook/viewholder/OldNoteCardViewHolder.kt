/*
 * Shows a card inflated from a layout with a title, a description, an illustration and a "got it"
 * control. bind takes each of these from the optional NotebookScreenItemInfo and falls back to
 * string or drawable resources wherever it is null. It also builds the card's content description
 * from the texts already set. Only a click on the got-it view reaches the callback.
 */
package notebook.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui3.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo

class OldNoteCardViewHolder(
    v: View,
    private val onGotItClick: (() -> Unit)?
) : RecyclerView.ViewHolder(v), View.OnClickListener {
    companion object {
        fun create(parent: ViewGroup, onGotItClick: (() -> Unit)?): OldNoteCardViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // only supplies layout params.
            return OldNoteCardViewHolder(
                layoutInflater.inflate(
                    R.layout.view_mojo_old_note_card,
                    parent,
                    false
                ), onGotItClick
            )
        }
    }

    init {
        //make it a11y
        val mGotItTextView = itemView.findViewById<AppCompatTextView>(R.id.imgGotIt)
        // The delegate wraps the got-it view, so accessibility services present it through
        // ActionButtonAccessibilityDelegate.
        ViewCompat.setAccessibilityDelegate(
            mGotItTextView,
            ActionButtonAccessibilityDelegate(mGotItTextView)
        )

        mGotItTextView.setOnClickListener(this)
    }

    fun bind(
        isLegacyFeatureEnable: Boolean,
        notebookScreenItem: NotebookScreenItemInfo?
    ) {

        val oldCardTitle = itemView.findViewById<AppCompatTextView>(R.id.oldCardTitle)
        // The title resource is used both when the item is null and when its title is null.
        oldCardTitle.text =
            notebookScreenItem?.title ?: oldCardTitle.resources.getString(
                R.string.mojo_notebook_old_note_card_title
            )

        val oldCardDescription = itemView.findViewById<AppCompatTextView>(R.id.oldCardDescription)
        oldCardDescription.text = (notebookScreenItem?.description
            ?: oldCardDescription.resources.getString(R.string.mojo_notebook_old_note_description))

        val oldCardImage = itemView.findViewById<AppCompatImageView>(R.id.oldCardImage)

        // A present item with illustration -1 takes the else branch and gets the default drawable.
        if (notebookScreenItem != null && notebookScreenItem.illustration != -1) {
            // Here visibility follows only the item's flag, whatever isLegacyFeatureEnable is.
            oldCardImage.isVisible = notebookScreenItem.isIllustrationEnabled
            oldCardImage.setImageResource(notebookScreenItem.illustration)
        } else {
            // Example: a null item with isLegacyFeatureEnable true shows the default image, while
            // an item whose illustration is -1 and whose flag is false hides it.
            oldCardImage.isVisible = notebookScreenItem?.isIllustrationEnabled ?: isLegacyFeatureEnable
            oldCardImage.setImageResource(R.drawable.bg_mojo_notebook_old_note)
        }

        //got it
        val txtGotIt = itemView.findViewById<AppCompatTextView>(R.id.imgGotIt)
        // A null item or a null iconText falls back to the got-it string resource.
        txtGotIt.text = notebookScreenItem?.iconText
            ?: txtGotIt.resources.getString(R.string.mojo_notebook_got_it)

        //A11y accessibility
        val cardView = itemView.findViewById<CardView>(R.id.cardView)
        // The format string receives three arguments: the legacy card label, then the title and
        // description texts as set above, so any fallbacks are included.
        cardView.contentDescription = cardView.resources.getString(
            R.string.a11y_affiliate_message_3,
            cardView.resources.getString(R.string.a11y_legacy_message_card),
            oldCardTitle.text, oldCardDescription.text
        )
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so nothing is invoked.
        when (v?.id) {
            R.id.imgGotIt -> onGotItClick?.invoke()
        }
    }
}
