/*
 * Shows a list of graph sources in a RecyclerView, one GraphView per item, each covered by a
 * progress bar until that graph reports it has loaded. setGraphData replaces the whole list and
 * two flags that apply to every item, then redraws all rows. onBindViewHolder wraps each source
 * string in a new MediaItem and passes it to the row's GraphView together with the full-graph
 * flag.
 */
package assessment.ui4

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.models.MediaItem

/**
 * The graphs of one choice side by side: each graph JSON is drawn by a [GraphView], with a
 * spinner until it reports that it has loaded.
 */
class GraphChoiceAdapter(private val context: Context) :
    RecyclerView.Adapter<GraphChoiceAdapter.GraphHolder>() {

    /**
     * Holds the adapter's own copy of the sources, so later changes to the list passed to
     * setGraphData do not reach the adapter.
     */
    private val graphData = ArrayList<String>()
    private var isFullGraph = false
    private var isSDGraph = false

    @SuppressLint("NotifyDataSetChanged")
    fun setGraphData(graphData: ArrayList<String>, isFullGraph: Boolean, isSDGraph: Boolean) {
        this.graphData.clear()
        this.graphData.addAll(graphData)
        this.isFullGraph = isFullGraph
        this.isSDGraph = isSDGraph
        // A full refresh is needed because both the list and the flags shared by every row may
        // have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GraphHolder =
        GraphHolder(LayoutInflater.from(context).inflate(R.layout.view_graph_loader, parent, false))

    override fun getItemCount(): Int = graphData.size

    override fun onBindViewHolder(holder: GraphHolder, position: Int) {
        val mediaItem = MediaItem()
        mediaItem.source = graphData[position]
        // GraphView draws an "sdgraph" source from its points unless it is shown full screen.
        if (isSDGraph) {
            mediaItem.type = "sdgraph"
        }
        holder.progressBar.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the graph in the layout while it loads behind the
        // spinner.
        holder.graphView.visibility = View.INVISIBLE
        // The listener is set before loadMedia, so it is already in place whenever the graph
        // reports that it has loaded.
        holder.graphView.setOnGraphLoadedListener {
            holder.graphView.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
        }
        holder.graphView.loadMedia(mediaItem, isFullGraph)
        holder.graphView.isClickable = false
    }

    class GraphHolder(view: View) : RecyclerView.ViewHolder(view) {
        val graphView: GraphView = view.findViewById(R.id.graph_web_view)
        val progressBar: ProgressBar = view.findViewById(R.id.graph_load_progressbar)
    }
}
