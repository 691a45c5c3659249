/*
 * Row shown when a card list has nothing to display. The factory inflates a fixed layout, and bind
 * accepts a label and view type but leaves the view as it was inflated.
 */
package study.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.model.enums.StudyViewType

class EmptyCardListViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    fun bind(label: CharSequence, studyViewType: StudyViewType) {
        // Neither empty state changes the view.
        when (studyViewType) {
            StudyViewType.DordaLiaEmpty -> {}
            StudyViewType.FavoritesEmpty -> {}
            else -> {}
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): EmptyCardListViewHolder {

            // attachToRoot is false so RecyclerView can attach the view itself, and parent only
            // supplies layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_study_card_list_empty, parent, false)

            return EmptyCardListViewHolder(view)
        }
    }
}
