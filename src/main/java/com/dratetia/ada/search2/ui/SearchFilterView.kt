/*
 * Shows a search header (a section heading plus a result count) above a wrapping row of selectable
 * filter chips. setState drives everything: it hides the count, lets updateHeading set the heading
 * text and row visibility from state.filter, shows a pluralized count when a query exists, and
 * then builds a new SearchFilterAdapter and layout manager for the chips. Chip taps leave the view
 * through filterLive, which callers observe. focusFilterHeader and showHistoryHeader are called
 * separately, to move accessibility focus or to switch the heading to the history title.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.setA11yRole


class SearchFilterView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PopupMenu.OnMenuItemClickListener {
  private val filterRecycler: RecyclerView

  /**
   * Created on first access. Every chip tap in either branch of setState posts the tapped item
   * here with setValue, so it must be reached on the main thread, and observers see only the
   * latest item.
   */
  val filterLive: MutableLiveData<SearchFilterItem> by lazy {
    MutableLiveData<SearchFilterItem>()
  }

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.view_search_filter, this, true)

    // This lookup works only because the inflate above attached the layout to this view.
    filterRecycler = findViewById(R.id.searchFiltersRecycleView)
  }

  override fun onMenuItemClick(item: MenuItem): Boolean {
    return true
  }

  /**
   * Hides the header row for All and shows it for every other section. It then sets the heading
   * text from the section, so it decides the final heading text on each setState call.
   */
  private fun updateHeading(filter: SearchResultSection) {
    // Ally: Describe the search result header, set heading role.
    val linearLayout: LinearLayout = findViewById(R.id.filterLayout)
    linearLayout.visibility = if (filter != SearchResultSection.All) VISIBLE else GONE
    findViewById<TextView>(R.id.currentFilter).setA11yRole(context.resources.getString(R.string.ally_search_heading))

    val title = when (filter) {
      SearchResultSection.Chapter -> context.resources.getString(R.string.search_result_section_chapters)
      SearchResultSection.Page -> context.resources.getString(R.string.search_result_section_pages)
      SearchResultSection.Content -> context.resources.getString(R.string.search_result_section_content)
      SearchResultSection.Glossary -> context.resources.getString(R.string.search_result_section_keyterms)
      SearchResultSection.Video -> context.resources.getString(R.string.search_result_section_videos)
      SearchResultSection.Figure -> context.resources.getString(R.string.search_result_section_images)
      SearchResultSection.Interactive -> context.resources.getString(R.string.search_result_section_interactive)
      SearchResultSection.Note -> context.resources.getString(R.string.search_result_section_notes_highlights)
      SearchResultSection.FlashCard -> context.resources.getString(R.string.search_result_section_my_flash_card)
      SearchResultSection.All -> context.resources.getString(R.string.search_result_section_all_results)
    }
    findViewById<TextView>(R.id.currentFilter).text = title.trim()
  }

  private fun updateResultsLayout(state: SearchViewState) {
    // Chips show only when both the query and selectedFilters are non-empty. For example, an empty
    // query keeps them hidden even when filters are selected.
    filterRecycler.visibility =
      if (state.query.isNotEmpty() && state.selectedFilters.isNotEmpty()) VISIBLE else GONE
    // A new manager is attached on every call, which resets the chip list's scroll position;
    // setState therefore scrolls only after calling this.
    val layoutManager = FlexboxLayoutManager(context)
    layoutManager.flexDirection = 0
    layoutManager.justifyContent = 0
    filterRecycler.layoutManager = layoutManager
  }

  /**
   * The shown count and its content description come from two plural resources chosen by count, so
   * the spoken form can differ from the visible one. Both receive formatCount(count).
   */
  private fun setFilterCount(count: Int) {
    findViewById<TextView>(R.id.currentFilterCount).visibility = VISIBLE
    findViewById<TextView>(R.id.currentFilterCount).text =
      "" + resources.getQuantityString(
        R.plurals.search_filter_header_count_result,
        count,
        formatCount(count)
      )
    // Ally: Provide announcement for filter count.
    findViewById<TextView>(R.id.currentFilterCount).contentDescription =
      "" + resources.getQuantityString(
        R.plurals.ally_search_filter_header_count_result,
        count,
        formatCount(count)
      )
  }

  // Ally: Set focus to announce screen heading.
  fun focusFilterHeader() {
    findViewById<TextView>(R.id.currentFilter).requestFocus()
    // The focused event is sent whether or not requestFocus succeeded.
    findViewById<TextView>(R.id.currentFilter).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
  }

  /**
   * Unlike setState, here only the flag decides visibility, and the text is always the history
   * title.
   */
  fun showHistoryHeader(visibility: Boolean) {
    // Ally: Describe the search result header.
    findViewById<LinearLayout>(R.id.filterLayout).visibility = if (visibility) VISIBLE else GONE
    findViewById<TextView>(R.id.currentFilter).text = context.resources.getString(R.string.search_result_section_history)
    findViewById<TextView>(R.id.currentFilter).setA11yRole(context.resources.getString(R.string.ally_search_heading))
  }

  fun setState(state: SearchViewState) {
    // Hidden up front; only setFilterCount, which is reached with a non-empty query, shows it
    // again.
    findViewById<TextView>(R.id.currentFilterCount).visibility = GONE

    if (state.query.isEmpty()) {
      findViewById<TextView>(R.id.currentFilter).text =
      context.resources.getString(R.string.search_result_section_history)
      findViewById<TextView>(R.id.currentFilter).setA11yRole(context.resources.getString(R.string.ally_search_heading))
      filterRecycler.visibility = GONE

    }
    updateHeading(state.filter)

    // The section key is rebuilt from state.filter's string form. A missing result, map or entry
    // gives null, which the next line turns into 0. So a non-empty query with no result shows a
    // count of 0.
    val count = state.result?.countPerType?.get(SearchResultSection.valueOf(state.filter.toString()))?.toString()

    val convertedCount = count?.toInt() ?: 0

    if (state.query.isNotEmpty()) {
      setFilterCount(convertedCount)
    }

    var adapter: SearchFilterAdapter

    // In this branch (empty or "*"-prefixed query), the header row also needs non-empty history.
    // The other branch shows the row for any filter except All.
    if(state.query.isEmpty() || state.query.startsWith("*", true)) {
      // selectedFilters is copied into a new mutable list, so the adapter does not share the
      // state's list.
      adapter = SearchFilterAdapter(state.selectedFilters.toMutableList(), object : SearchFilterListener {
          override fun onFilterSelected(searchFilterItem: SearchFilterItem) {
            state.result
            state.getResultCountForFilter()
              filterLive.setValue(searchFilterItem)
          }
        }, state.filter)

        filterRecycler.adapter = adapter
      updateResultsLayout(state)
      findViewById<LinearLayout>(R.id.filterLayout).visibility =
        if (state.filter != SearchResultSection.All && !state.history.isNullOrEmpty()
        ) VISIBLE
        else GONE
      // Runs after the new layout manager is attached, so the chip for state.filter is scrolled
      // into view.
      filterRecycler.scrollToPosition(adapter.findPositionOfType(state.filter))
    } else {
      adapter = SearchFilterAdapter(state.selectedFilters.toMutableList(), object : SearchFilterListener {
          override fun onFilterSelected(searchFilterItem: SearchFilterItem) {
            filterLive.setValue(searchFilterItem)
          }
        }, state.filter)

        filterRecycler.adapter = adapter

      updateResultsLayout(state)
      findViewById<LinearLayout>(R.id.filterLayout).visibility =
        if (state.filter != SearchResultSection.All) VISIBLE else GONE
      filterRecycler.scrollToPosition(adapter.findPositionOfType(state.filter))
    }
  }
}
