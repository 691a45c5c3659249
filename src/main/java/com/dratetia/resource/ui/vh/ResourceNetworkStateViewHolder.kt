/*
 * Binds the footer row of a paged list to a NetworkState. create inflates the row without
 * attaching it to the parent, and bind is called again on each state change to switch the spinner
 * and the retry button.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.model.NetworkState

/**
 * The last row of a paged result: a spinner while the next page loads, a retry button when it
 * failed, nothing once it is ready.
 */
class ResourceNetworkStateViewHolder internal constructor(v: View, retryClickListener: View.OnClickListener) :
    RecyclerView.ViewHolder(v) {

    private val progress: ProgressBar = v.findViewById(R.id.networkStateProgress)
    /**
     * The retry listener is attached once, when the holder is built, so later bind calls never
     * replace it.
     */
    private val retry: View = v.findViewById<View>(R.id.networkStateRetry).apply { setOnClickListener(retryClickListener) }

    /**
     * A null state, or any state other than LOADING or ERROR, hides both views, which leaves the
     * row blank.
     */
    fun bind(networkState: NetworkState?) {
        progress.visibility = if (networkState?.state == NetworkState.LOADING) View.VISIBLE else View.GONE
        retry.visibility = if (networkState?.state == NetworkState.ERROR) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup, retryClickListener: View.OnClickListener): ResourceNetworkStateViewHolder =
            ResourceNetworkStateViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.res_view_search_item_network_state, parent, false),
                retryClickListener
            )
    }
}
