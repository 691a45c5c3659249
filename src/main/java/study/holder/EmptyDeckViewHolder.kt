/*
 * Placeholder row for an empty custom-deck section. It has no bind step, so the inflated layout is
 * shown unchanged.
 */
package study.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R

class EmptyDeckViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    companion object Factory {

        fun create(parent: ViewGroup): EmptyDeckViewHolder {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_study_custom_deck_item_empty, parent, false)

            return EmptyDeckViewHolder(view)
        }
    }
}
