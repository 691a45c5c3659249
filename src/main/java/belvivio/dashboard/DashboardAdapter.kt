/*
 * Extends TermDefAdapter so the list opens with a dashboard header row, followed by the terms or
 * by a single empty-state row. updateInfo stores the new summary and keeps the old one, so the
 * header can animate mastery from the previous value to the new one. shouldAnimate is a one-shot
 * flag: the header's next bind consumes it. Other positions and view types fall through to the
 * base adapter.
 */
package belvivio.dashboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dordalia.ui.TermDefAdapter
import app.dordalia.ui.TermDefAdapter.ViewItem2
import app.dordalia.ui.TermDefAdapter.ViewItemType
import app.dordalia.ui.TermDefView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R

class DashboardAdapter(private val callback: Callback? = null) : TermDefAdapter(callback) {
    private class EmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface Callback : DashboardHeaderViewHolder.Listener, TermDefView.TermDefViewListener

    private var info = InputInfo()
    private var previousInfo: InputInfo? = null

    var shouldAnimate = false

    /**
     * Only swaps the stored summaries and does not notify the list, so the caller must rebind the
     * header itself. The replaced value becomes previousInfo, the start point of the header's
     * mastery animation.
     */
    fun updateInfo(info: InputInfo) {
        previousInfo = this.info
        this.info = info
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DashboardHeaderViewHolder) {
            holder.bindState(
                info.allItemCount,
                info.favoritesCount,
                previousInfo?.mastery ?: 0f,
                info.mastery,
                info.viewMode,
                shouldAnimate
            )
            // Cleared here so that later rebinds, such as the header scrolling back into view, do
            // not replay the animation.
            shouldAnimate = false
            return
        }

        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType == ViewItemType.Header.ordinal) {
            return DashboardHeaderViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_belvivio_dashboard_header, parent, false),
                callback
            )
        }

        if (viewType == ViewItemType.EmptyState.ordinal) {
            return EmptyStateViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_belvivio_dashboard_empty_state, parent, false)
            )
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * The header is always at position 0, which the fragment relies on when it rebinds or notifies
     * item 0. Three terms give four items. An empty list gives the header plus the empty-state
     * row. A null list gives only the header.
     */
    override fun buildItems(input: ArrayList<TermDef>?): ArrayList<ViewItem2> {
        val result = ArrayList<TermDefAdapter.ViewItem2>()
        result.add(ViewItem2(ViewItemType.Header))
        if (input != null && input.isEmpty()) {
            result.add(ViewItem2(ViewItemType.EmptyState))
        } else input?.mapTo(result) { ViewItem2(ViewItemType.Item, it) }
        return result
    }

    companion object
}
