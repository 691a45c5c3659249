package study.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.ui.widget.StudyPracticeSummaryHeaderView

/**
 * The ViewHolder for the large vertical summary card view in [StudyPracticeAdapter]. As this header will only appear
 * once at the top of the Adapter, [bindListeners] should be only called once.
 */
class SummaryHeaderViewHolder(
        v: View,
        private val primaryAction: (() -> Unit)?,
        private val secondaryAction: (() -> Unit)?) : RecyclerView.ViewHolder(v) {

    /**
     * Sets the listeners for the buttons inside this header [StudyPracticeSummaryHeaderView]. Notice the passed in
     * actions given in the constructor might be null, so we should be prepared for that.
     */
    fun bindListeners() {
        (itemView as StudyPracticeSummaryHeaderView).run {
            // Each action is read when the button fires, so a null action makes the button do
            // nothing instead of throwing.
            setPracticeAgainAction { primaryAction?.invoke() }
            setDoneAction { secondaryAction?.invoke() }
        }
    }

    companion object {
        fun create(
                parent: ViewGroup,
                primaryAction: (() -> Unit)?,
                secondaryAction: (() -> Unit)?
        ): SummaryHeaderViewHolder {
            // The cast requires the layout root to be StudyPracticeSummaryHeaderView, and
            // bindListeners relies on it. attachToRoot is false because RecyclerView attaches item
            // views itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_study_practice_header_item, parent, false) as StudyPracticeSummaryHeaderView
            return SummaryHeaderViewHolder(v, primaryAction, secondaryAction)
        }
    }
}
