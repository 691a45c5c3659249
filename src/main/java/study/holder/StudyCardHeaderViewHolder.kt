/*
 * Binds header info into a StudyCardHeaderView built in code and forwards its three callbacks to
 * the adapter's listener. The callbacks are reattached on every bind, so a reused holder reports
 * events for the info it was last given.
 */
package study.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.ui.widget.StudyCardHeaderView
import study.adapter.StudyCardHeaderAdapter

class StudyCardHeaderViewHolder(
    v: View,
    private val listener: StudyCardHeaderAdapter.Listener?,
    private val deckMode: DeckType
): RecyclerView.ViewHolder(v) {

    fun bind(
        studyCardHeaderInfo: StudyCardHeaderInfo
    ) {
        // The cast holds because create builds the item view as a StudyCardHeaderView.
        val view = itemView as StudyCardHeaderView;
        view.studyCardHeaderInfo = studyCardHeaderInfo;
        // With a null listener these callbacks do nothing instead of failing.
        view.setOnCustomFlashcardActionListener { listener?.onCustomFlashcardAction(it) };
        view.setOnStudyInteractiveListener { listener?.onStudyInteractive(it) };
        view.setOnFavoriteFilterSelectedListener { position, headerView -> listener?.onFavoriteFilterSelected(position, headerView) };
    }

    companion object Factory {
        fun create( parent: ViewGroup, listener: StudyCardHeaderAdapter.Listener?, deckType: DeckType): StudyCardHeaderViewHolder {
            return StudyCardHeaderViewHolder(
                StudyCardHeaderView(parent.context),
                listener,
                deckType
            )
        }
    }
}
