/*
 * Displays the active filter's label with its result count, a reset button and a selector that
 * opens a popup menu of result types, each labelled with how many results it has. Choosing a menu
 * item publishes that type into filterLive, and the reset button publishes ResultType.All. The
 * popup menu is built only inside setState, so the selector does nothing until setState has run at
 * least once. After that, every setState rebuilds the menu from the new state.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.dratetia.resource.R
import com.dratetia.resource.model.SearchViewState

class ResourceSearchFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PopupMenu.OnMenuItemClickListener {

    /**
     * Written with setValue from the reset button and menu clicks, so those writes happen on the
     * main thread as LiveData requires.
     */
    val filterLive: MutableLiveData<ResultType> by lazy { MutableLiveData<ResultType>() }

    /**
     * Null until the first setState, so showOptions and dismissOptions do nothing before then.
     */
    private var popupMenu: PopupMenu? = null

    private val resultCountText: TextView

    private val filterResetButton: View
    private val filterSelector: View

    init {
        LayoutInflater.from(context).inflate(R.layout.res_view_search_filter, this, true)
        resultCountText = findViewById(R.id.currentFilterWithCount)
        // Starts hidden and appears only when setState sees a filter other than All.
        filterResetButton = findViewById<View>(R.id.filterResetButton).apply {
            visibility = View.GONE
            setOnClickListener { filterLive.setValue(ResultType.All) }
        }
        filterSelector = findViewById<View>(R.id.filterSelector).apply {
            setOnClickListener { showOptions() }
        }
    }

    /**
     * Ids that match no filter type give null, and both the menu loop and onMenuItemClick skip
     * those items.
     */
    private fun typeForId(id: Int): ResultType? = when (id) {
        R.id.action_all -> ResultType.All
        R.id.action_document -> ResultType.Document
        R.id.action_page -> ResultType.Page
        R.id.action_picture -> ResultType.Image
        R.id.action_video -> ResultType.Video
        R.id.action_quiz -> ResultType.Quiz
        R.id.action_weblink -> ResultType.WebLink
        R.id.action_interactive -> ResultType.Interactive
        else -> null
    }

    fun setState(state: SearchViewState) {
        filterResetButton.visibility =
            if (state.filter == ResultType.All) View.GONE else View.VISIBLE
        // A null result counts as 0 available, so the selector is hidden in that case too.
        val totalResult = with(state.result) { this?.available ?: 0 } > 0
        // Hide the selector when there are no results or nothing to choose between
        filterSelector.visibility = if (
            (!totalResult || with(state.result) {
                // When the per-type map holds Page, two entries still count as no real choice (for
                // example Page plus one other type hides the selector). Without Page, two or more
                // entries are needed to show it. INVISIBLE keeps its layout space.
                this?.result?.run {
                    if (containsKey(ResultType.Page)) this.size <= 2 else this.size <= 1
                } ?: false
            })
        ) View.INVISIBLE else View.VISIBLE

        val currentFilterInText = context.resources.getString(state.filter.labelRes)
        val resultForCurrentFilter = state.getResultCountForFilter()
        val resultCountText = context.resources.getString(
            R.string.res_search_filter_result_count,
            currentFilterInText,
            resultForCurrentFilter
        )
        this.resultCountText.text = resultCountText

        // The menu is inflated fresh on each call, so the count suffix is added to the original
        // title once instead of piling up over repeated calls.
        popupMenu = PopupMenu(context, filterSelector).apply {
            inflate(R.menu.resource_search_filter)
            setOnMenuItemClickListener(this@ResourceSearchFilterView)
            menu.run {
                for (i in 0 until size()) {
                    val menuItem = getItem(i)
                    val filterType = typeForId(menuItem.itemId)
                    filterType?.let {
                        val count = when (filterType) {
                            // All shows visibleCount, and every other type is looked up in
                            // countPerType. A missing entry or a null result gives 0.
                            ResultType.All -> state.result?.visibleCount ?: 0
                            else -> state.result?.countPerType?.get(filterType) ?: 0
                        }
                        menuItem.title = "${menuItem.title} ($count)"
                        // A type with 0 results is hidden, for example Video with 0. All stays
                        // visible even at 0, so the user can always go back to it.
                        menuItem.isVisible = count > 0 || filterType == ResultType.All
                    }
                }
            }
        }
    }

    private fun showOptions() {
        popupMenu?.show()
    }

    fun dismissOptions() {
        popupMenu?.dismiss()
    }

    /**
     * Returns true, marking the click as handled, even when the id maps to no type and nothing is
     * published.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val filterType = typeForId(item.itemId)
        filterType?.let { filterLive.setValue(it) }
        return true
    }

}
