/*
 * Shows a loading, hidden or error row driven by a network state, with optional error title and
 * description text. The Factory attaches the retry listener to the error layout, so the whole
 * error area accepts taps. bindState only switches visibility, and bindInfo only fills text, so a
 * caller needing both must call each.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchScreenItemInfo

class NetworkStateViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    private val rootView = v;

    private val container : View = v.findViewById(R.id.container)
    private val progressBar : ProgressBar = v.findViewById(R.id.networkStateProgress)

    private val stateLayout : ConstraintLayout = v.findViewById(R.id.networkStateLayout)

    companion object Factory {
        fun create(
            parent : ViewGroup,
            retryButtonClickListener : View.OnClickListener
        ) : NetworkStateViewHolder {
            return NetworkStateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_network_state, parent, false)).apply {
                // The listener goes on the error layout, so it can only be tapped while state 2
                // keeps that layout visible.
                stateLayout.setOnClickListener(retryButtonClickListener)
            }
        }
    }

    /**
     * handle showHide
     */
    fun bindState(state: NetworkState?) {
        // Traced by value: 0 shows the container and the progress bar; 1 hides the container; 2
        // shows the container and the error layout; any other value shows the container with both
        // children hidden.
        state?.let { networkState ->

            container.visibility = if (networkState.state != 1) View.VISIBLE else View.GONE

            progressBar.visibility = if (networkState.state == 0) View.VISIBLE else View.GONE

            stateLayout.visibility = if (networkState.state == 2) View.VISIBLE else View.GONE

        } ?: run {
            // A null state hides the whole row but leaves the children's visibility as it was.
            container.visibility = View.GONE
        }
    }

    /**
     * handle text info
     */
    fun bindInfo(info: SearchScreenItemInfo?) {

        // A null title or description leaves the previous text in place rather than clearing it.
        info?.title?.let {
            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorText).text = it
        }

        info?.description?.let {
            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorDescription).text = it
        }

    }
}
