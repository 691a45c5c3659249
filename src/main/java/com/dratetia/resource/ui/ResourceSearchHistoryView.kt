/*
 * Shows recent search keywords in a RecyclerView, topped by a header whose clear-all title
 * triggers clearHistoryAction. The owner registers callbacks through onItemClick and
 * onClearHistory, and the adapter's listeners read those fields only when a click happens.
 * setItems turns a list of plain keywords into models and submits them.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel

class ResourceSearchHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SearchHistoryView"
    }

    /**
     * Receives the text read from the tapped row's search_history_title view, not the model.
     */
    private var itemClickAction: ((CharSequence) -> Unit)? = null
    internal var clearHistoryAction: (() -> Unit)? = null

    /**
     * Created lazily the first time init reads it, and stable ids are enabled so the ids from the
     * adapter's getItemId are used.
     */
    private val historyAdapter: ResourceSearchHistoryAdapter by lazy {
        ResourceSearchHistoryAdapter(itemClickListener = View.OnClickListener {
            itemClickAction?.invoke(
                it.findViewById<TextView>(
                    R.id.search_history_title
                ).text
            )
        }) {
            clearHistoryAction?.invoke()
        }.apply { setHasStableIds(true) }
    }

    private val recyclerView: RecyclerView

    init {
        // Because inflate attaches to this view, it returns this view, and the layout's first
        // child is assumed to be the RecyclerView.
        recyclerView =
            LayoutInflater.from(context).inflate(R.layout.res_view_search_history, this, true)
                .let {
                    (it as ResourceSearchHistoryView).getChildAt(0)
                        .also { recyclerView ->
                            val view = recyclerView as RecyclerView
                            view.apply {
                                setHasFixedSize(true)
                                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                                adapter = historyAdapter
                                (itemAnimator as SimpleItemAnimator).apply {
                                    changeDuration = 0L
                                    addDuration = 0L
                                    removeDuration = 0L
                                    moveDuration = 0L
                                }
                            }
                        }
                } as RecyclerView
    }

    /**
     * Each keyword becomes a History model whose id and keyword are the same string, so diffing
     * and stable ids key on the text. A null history submits a null list, which empties the view.
     */
    fun setItems(history: List<String>?, resetScroll: Boolean = true) {
        var items = history?.asSequence()?.map {
            ResourceItemModel.History(it, it)
        }?.toMutableList<ResourceItemModel>()
        // The header is added only when there is at least one keyword. For example, ["a", "b"]
        // becomes three rows: header, a, b. An empty list shows nothing.
        if (items?.isNotEmpty() == true) {
            val clearAllFormat = context.getString(R.string.res_clear_all_recent)
            items.add(
                0,
                ResourceItemModel.SectionHeader(
                    id = "recent",
                    isDownloadable = false, downloadState = 0, uiState = 0, extractionState = 0, viewRefreshRequired = false, downloadProgress = 0,
                    isExpendable = false,
                    enableOption = true,
                    title = clearAllFormat
                )
            )
        }
        historyAdapter.submitList(items)
        // Passing false keeps the current scroll position when refreshing in place.
        if (resetScroll) recyclerView.scrollToPosition(0)
    }

    fun onClearHistory(clearHistoryAction: (() -> Unit)?) {
        this.clearHistoryAction = clearHistoryAction
    }

    fun onItemClick(itemClickAction: ((CharSequence) -> Unit)?) {
        this.itemClickAction = itemClickAction
    }
}
