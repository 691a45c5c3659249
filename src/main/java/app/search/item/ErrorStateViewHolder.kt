/*
 * Renders a loading or error row driven by a NetworkState. The factory builds the holder first so
 * its view fields are looked up, then attaches the retry listener to the whole error layout.
 * bindState toggles the container, progress bar and error layout from the state code; bindInfo
 * overwrites title and description from a section config.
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

class ErrorStateViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    companion object Factory {
        fun create(parent: ViewGroup, retryButtonClickListener: View.OnClickListener): ErrorStateViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_error_state, parent, false)
            val vh = ErrorStateViewHolder(view)
            vh.errorStateLayout.setOnClickListener(retryButtonClickListener)
            return vh
        }
    }

    private val container: View = v.findViewById(R.id.container)
    private val errorProgressBar: ProgressBar = v.findViewById(R.id.errorStateProgress)
    private val errorStateLayout: ConstraintLayout = v.findViewById(R.id.errorStateLayout)
    private val errorStateDescription: AppCompatTextView = v.findViewById(R.id.errorStateDescription)

    fun bindState(networkState: NetworkState?, errorMessage: String) {
        networkState?.apply {
            // Only three codes are distinguished: 1 hides the whole container, 0 shows the
            // progress bar, 2 shows the error layout. Any other value leaves the container visible
            // with both children hidden.
            container.visibility = if (this.state == 1) View.GONE else View.VISIBLE
            errorProgressBar.visibility = if (this.state == 0) View.VISIBLE else View.GONE
            errorStateLayout.visibility = if (this.state == 2) View.VISIBLE else View.GONE
            // The message's text is not shown; any non-empty message swaps the description for a
            // fixed string resource.
            if (errorMessage.length>0) {
                errorStateDescription?.setText(v.resources.getString(R.string.search_error_limit_desc))
            }
        } ?: run { container.visibility = View.GONE }
    }

    fun bindInfo(section: SearchScreenItemInfo?) {
        // Null title or description leaves the current text; the title view is looked up on every
        // call.
        section?.title?.apply { v.findViewById<AppCompatTextView>(R.id.errorStateTitle).setText(this) }
        section?.description?.apply { errorStateDescription.setText(this) }
    }

}
