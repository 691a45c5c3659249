package assessment.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a card list (conversation rows, dividers, load-more buttons). */
open class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
