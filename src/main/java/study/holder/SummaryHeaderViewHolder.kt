/*
 * Binds summary header info into a StudySummaryHeaderView built in code and relays its favorite,
 * practice-again and mode-change events to the adapter's SummaryListener. The callbacks are set
 * again on every bind, and with a null listener each event is dropped.
 */
package study.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.study.summary.StudySummaryHeaderView
import com.dratetia.study.model.StudySummaryHeaderInfo
import study.adapter.StudySummaryAdapter

class SummaryHeaderViewHolder(
    v: View,
    private val listener: StudySummaryAdapter.SummaryListener?
): RecyclerView.ViewHolder(v) {

    fun bind(
        studySummaryHeaderInfo: StudySummaryHeaderInfo
    ) {
        // The cast relies on create constructing the item view as a StudySummaryHeaderView.
        val view = itemView as StudySummaryHeaderView;
        view.setStudySummaryHeaderInfo(studySummaryHeaderInfo)
        view.setFavoriteCallbackListener {
            listener?.onFavoriteToggled()
        }
        view.setOnPracticeAgainListener {
            listener?.onPracticeAgain()
        }
        view.setOnModeChangeCallback {
            // it is the value the view passes with the mode change, forwarded unchanged.
            listener?.onModeSelected(it)
        }
    }

    companion object Factory {
        fun create( parent: ViewGroup,
                    listener: StudySummaryAdapter.SummaryListener?): SummaryHeaderViewHolder {
            return SummaryHeaderViewHolder(
                StudySummaryHeaderView(parent.context),
                listener
            )
        }
    }
}
