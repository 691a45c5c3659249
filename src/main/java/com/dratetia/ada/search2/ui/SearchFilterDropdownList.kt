/*
 * Implements a search filter dropdown that switches between a list of result sections and a list
 * of chapters, sharing one RecyclerView adapter between both modes. bindState builds the section
 * rows from string resources and the given state, then either enters chapter mode or shows the
 * sections. When the adapter fires onRemoveListener, the view switches into chapter mode. Tapping
 * the header while it shows the back text, or tapping apply, switches back through
 * refreshFilterList and resetToFilterTitle. selectedFilters is pushed to the adapter on every
 * assignment, together with the number of selected items that carry a chapterId, so the chapter
 * row can show that count.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchViewState

class SearchFilterDropdownList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SearchFilterDropdownItemView.OnItemCheckedListener {

    /**
     * The adapter is created lazily on first access, which happens in init when it is attached to
     * the RecyclerView. Stable ids let the RecyclerView keep row identity across the notify calls
     * made below.
     */
    private val filterAdapter: SearchFilterListAdapter by lazy {
        SearchFilterListAdapter().apply { setHasStableIds(true) }
    }
    /**
     * These titles are read once, at construction, and their order is the order of the section
     * rows. buildSectionItems classifies each row by comparing its title text with freshly read
     * strings, so the classification depends on those strings having distinct text.
     */
    private val sectionTitles = listOf(
        context.resources.getString(R.string.search_result_section_in_chapters),
        context.resources.getString(R.string.search_result_section_book),
        context.resources.getString(R.string.search_result_section_chapters),
        context.resources.getString(R.string.search_result_section_pages),
        context.resources.getString(R.string.search_result_section_content),
        context.resources.getString(R.string.search_result_section_keyterms),
        context.resources.getString(R.string.search_result_section_videos),
        context.resources.getString(R.string.search_result_section_images),
        context.resources.getString(R.string.search_result_section_interactive),
        context.resources.getString(R.string.search_result_section_notebook),
        context.resources.getString(R.string.search_result_section_notes_highlight),
        context.resources.getString(R.string.search_result_section_study),
        context.resources.getString(R.string.search_result_section_flashcard)
    )
    /**
     * sectionItems is rebuilt on every bindState call, and resultFilters is copied from the state
     * at the same time; both stay empty until the first bind.
     */
    private var sectionItems: List<SearchFilterItem> = mutableListOf()
    private var resultFilters: List<SearchFilterItem> = mutableListOf()
    /**
     * The count only changes when the new list differs by equality. The adapter still receives the
     * list, and the chapter row is redrawn, on every assignment. For example, three selected items
     * of which two have a non-empty chapterId give resultCount 2.
     */
    var selectedFilters: List<SearchFilterItem> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                filterAdapter.resultCount = value.filter { it.chapterId.isNotEmpty() }.size
            }
            filterAdapter.selectedFilters = value
            notifyChapterItemChanged()
        }
    private var viewState: SearchViewState? = null
    /**
     * This is readable from outside, but only bindState replaces it, with a copy of
     * state.chapters.
     */
    var chapterFilterList: List<SearchFilterItem> = mutableListOf()
        private set
    /**
     * This flag is computed in bindState before buildSectionItems runs, and it decides whether the
     * chapter entry appears.
     */
    private var hasChapters = false
    /**
     * This flag is true while chapter mode is shown. It is also the default for bindState's
     * chapterFiltersOpen argument, so a rebind that omits the argument keeps the current mode.
     */
    var chapterListVisibleInFilter = false

    /**
     * Each assignment restyles the apply button: its background, a theme-resolved text color,
     * whether it is clickable, and its accessibility label. When disabled, the label is the action
     * label combined with the disabled text through the a11y_search_affiliate_message format
     * string.
     */
    var enableApplyButton = false
        set(value) {
            field = value
            if (value) {
                applyButton.setBackgroundResource(R.drawable.ic_search_filter_apply_button_enable)
                applyButton.setTextColor(
                    with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterApplyTextColor) }
                )
                applyButton.isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    applyButton,
                    LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                applyButton.setBackgroundResource(R.drawable.ic_search_filter_apply_button_disable)
                applyButton.setTextColor(
                    with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterApplyDisabledTextColor) }
                )
                applyButton.isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    applyButton,
                    LabelAccessibilityDelegate(
                        resources.getString(
                            R.string.a11y_search_affiliate_message,
                            context.resources.getString(R.string.ally_search_action_button),
                            context.resources.getString(R.string.ally_search_filter_disabled)
                        )
                    )
                )
            }
        }
    /**
     * This mirrors enableApplyButton for the clear button, with its own drawables and theme color
     * attributes.
     */
    var enableClearFilterButton: Boolean = false
        set(value) {
            field = value
            if (value) {
                clearButton.setBackgroundResource(R.drawable.ic_search_filter_clear_button_enable)
                clearButton.setTextColor(
                    with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterClearTextColor) }
                )
                clearButton.isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    clearButton,
                    LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                clearButton.setBackgroundResource(R.drawable.ic_search_filter_clear_button_disable)
                clearButton.setTextColor(
                    with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterClearDisabledTextColor) }
                )
                clearButton.isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    clearButton,
                    LabelAccessibilityDelegate(
                        resources.getString(
                            R.string.a11y_search_affiliate_message,
                            context.resources.getString(R.string.ally_search_action_button),
                            context.resources.getString(R.string.ally_search_filter_disabled)
                        )
                    )
                )
            }
        }
    /**
     * This flag is read only in bindState, so a change takes effect on the next bind.
     */
    var hideChapterFilter: Boolean = false
    /**
     * The callbacks stay null until their setters are called; each one is invoked with ?., so an
     * unset callback is simply skipped.
     */
    private var applyAction: (() -> Unit)? = null
    private var clearAction: (() -> Unit)? = null
    private var chapterAction: (() -> Unit)? = null
    private var backAction: (() -> Unit)? = null
    var stateChangeListener: ((SearchFilterItem, Boolean) -> Unit)? = null

    private val progressBar: ProgressBar
    private val applyButton: MaterialTextView
    private val filterScrollView: NestedScrollView
    private val bottomSection: ConstraintLayout
    private val backButton: ImageView
    private val filterList: RecyclerView
    private val clearButton: MaterialTextView
    private val bottomView: ConstraintLayout
    private val guideline: Guideline
    private val titleView: AppCompatTextView
    private val topView: ConstraintLayout

    /**
     * The layout is inflated into this view first; every findViewById below depends on that
     * inflation having happened.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter_drop_down, this, true)

        progressBar = findViewById(R.id.progressbar)
        applyButton = findViewById(R.id.applyButton)
        filterScrollView = findViewById(R.id.filterNestedScroll)
        bottomSection = findViewById(R.id.bottomSection)
        backButton = findViewById(R.id.backButtonChaptersFilter)
        // With itemAnimator set to null, the notifyItemChanged calls on the chapter row redraw it
        // without a change animation.
        filterList = findViewById<RecyclerView>(R.id.note_filter_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = filterAdapter
            itemAnimator = null
        }
        clearButton = findViewById(R.id.resetfilter)
        bottomView = findViewById(R.id.bottomview)
        guideline = findViewById(R.id.guideline2)
        titleView = findViewById(R.id.title_filter)
        // The header takes focus at construction and is announced as a heading until
        // showChapterMode relabels it as a button.
        topView = findViewById<ConstraintLayout>(R.id.topview).apply {
            requestFocus()
            contentDescription = context.resources.getString(R.string.search_filter_title_text)
            ViewCompat.setAccessibilityDelegate(
                this,
                LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_heading))
            )
        }

        filterAdapter.dropdownListener = this
        // Entering chapter mode submits the chapter list as both adapter arguments, updates the
        // header, and then runs chapterAction. Focus moves to the first row after 300 ms, once the
        // RecyclerView has had time to lay out the new rows; if there is no child at that point,
        // nothing is focused.
        filterAdapter.onRemoveListener = {
            chapterListVisibleInFilter = true
            filterAdapter.submitFilters(
                chapterFilterList,
                chapterFilterList,
                selectedFilters
            )
            showChapterMode()
            chapterAction?.invoke()
            postDelayed({ focusFirstChild() }, 300)
        }
        // The header acts only while its title shows the back-button text, which is the case only
        // in chapter mode. In that case it restores the section list and title before running
        // backAction.
        topView.setOnClickListener {
            if (titleView.text == context.resources.getString(R.string.search_filter_title_back_button_text)) {
                refreshFilterList()
                resetToFilterTitle()
                backAction?.invoke()
            }
        }
        // setOnClickListener makes a view clickable, so the header is reset here to non-clickable
        // until showChapterMode enables it.
        topView.isClickable = false

        // The property setters do not run for their default values, so init applies the initial
        // button styling itself. This block and the clear-button block below duplicate the setter
        // bodies.
        if (enableApplyButton) {
            applyButton.setBackgroundResource(R.drawable.ic_search_filter_apply_button_enable)
            applyButton.setTextColor(
                with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterApplyTextColor) }
            )
            applyButton.isClickable = true
            ViewCompat.setAccessibilityDelegate(
                applyButton,
                LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_action_button))
            )
        } else {
            applyButton.setBackgroundResource(R.drawable.ic_search_filter_apply_button_disable)
            applyButton.setTextColor(
                with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterApplyDisabledTextColor) }
            )
            applyButton.isClickable = false
            ViewCompat.setAccessibilityDelegate(
                applyButton,
                LabelAccessibilityDelegate(
                    applyButton.resources.getString(
                        R.string.a11y_search_affiliate_message,
                        context.resources.getString(R.string.ally_search_action_button),
                        context.resources.getString(R.string.ally_search_filter_disabled)
                    )
                )
            )
        }
        // Apply restores the section list and title first, so the view is back in section mode
        // before applyAction runs.
        applyButton.setOnClickListener {
            refreshFilterList()
            resetToFilterTitle()
            applyAction?.invoke()
        }
        // Clickability is reasserted from the flag because setOnClickListener has just made the
        // button clickable.
        applyButton.isClickable = enableApplyButton

        if (enableClearFilterButton) {
            clearButton.setBackgroundResource(R.drawable.ic_search_filter_clear_button_enable)
            clearButton.setTextColor(
                with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterClearTextColor) }
            )
            clearButton.isClickable = true
            ViewCompat.setAccessibilityDelegate(
                clearButton,
                LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_action_button))
            )
        } else {
            clearButton.setBackgroundResource(R.drawable.ic_search_filter_clear_button_disable)
            clearButton.setTextColor(
                with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchFilterClearDisabledTextColor) }
            )
            clearButton.isClickable = false
            ViewCompat.setAccessibilityDelegate(
                clearButton,
                LabelAccessibilityDelegate(
                    clearButton.resources.getString(
                        R.string.a11y_search_affiliate_message,
                        context.resources.getString(R.string.ally_search_action_button),
                        context.resources.getString(R.string.ally_search_filter_disabled)
                    )
                )
            )
        }
        // Clear zeroes the count and redraws the chapter row immediately. selectedFilters itself
        // is left unchanged here; only the count shown by the chapter row changes.
        clearButton.setOnClickListener {
            filterAdapter.resultCount = 0
            notifyChapterItemChanged()
            clearAction?.invoke()
        }
        // As with apply, this undoes the clickability that setOnClickListener forced on.
        clearButton.isClickable = enableClearFilterButton
    }

    /**
     * Chapter mode shows the back arrow, narrows the title padding to 5 dp, hides the bottom
     * section that holds the apply and clear buttons, and turns the header into a clickable button
     * with a button label. It does not set chapterListVisibleInFilter; its callers do that.
     */
    private fun showChapterMode() {
        backButton.visibility = View.VISIBLE
        titleView.setPadding(with(SearchUiUtils) { context.dpToPx(5) }, 0, 0, 0)
        bottomSection.visibility = View.GONE
        titleView.text = titleView.context.resources.getString(R.string.search_filter_title_back_button_text)
        topView.contentDescription = context.resources.getString(R.string.search_filter_title_back_button_text)
        topView.isClickable = true
        ViewCompat.setAccessibilityDelegate(
            topView,
            LabelAccessibilityDelegate(context.resources.getString(R.string.ally_search_button))
        )
    }

    /**
     * getChildAt returns the first attached row view; on an empty list it is null and no focus
     * request happens.
     */
    private fun focusFirstChild() {
        filterList.getChildAt(0)?.requestFocus()
    }

    /**
     * Book, notebook and study titles get viewType 0. Any title whose text contains the
     * in-chapters string becomes the chapter entry, with viewType 2 and type Chapter. Every other
     * title is mapped to its section, and unmatched text falls back to All. With 13 titles, the
     * result has 13 items when hasChapters is true and 12 otherwise.
     */
    private fun buildSectionItems(): List<SearchFilterItem> {
        val list = mutableListOf<SearchFilterItem>()
        sectionTitles.forEach { title ->
            val item = SearchFilterItem()
            item.label = title
            if (title == context.resources.getString(R.string.search_result_section_book) ||
                title == context.resources.getString(R.string.search_result_section_notebook) ||
                title == context.resources.getString(R.string.search_result_section_study)
            ) {
                item.viewType = 0
            } else {
                if (title.contains(context.resources.getString(R.string.search_result_section_in_chapters), false)) {
                    item.viewType = 2
                    item.type = SearchResultSection.Chapter
                } else {
                    item.type = (
                        when (title) {
                            context.resources.getString(R.string.search_result_section_chapters) -> SearchResultSection.Chapter
                            context.resources.getString(R.string.search_result_section_pages) -> SearchResultSection.Page
                            context.resources.getString(R.string.search_result_section_content) -> SearchResultSection.Content
                            context.resources.getString(R.string.search_result_section_keyterms) -> SearchResultSection.Glossary
                            context.resources.getString(R.string.search_result_section_videos) -> SearchResultSection.Video
                            context.resources.getString(R.string.search_result_section_images) -> SearchResultSection.Figure
                            context.resources.getString(R.string.search_result_section_interactive) -> SearchResultSection.Interactive
                            context.resources.getString(R.string.search_result_section_notes_highlight) -> SearchResultSection.Note
                            context.resources.getString(R.string.search_result_section_flashcard) -> SearchResultSection.FlashCard
                            else -> SearchResultSection.All
                        }
                    )
                }
            }
            // The chapter entry (view type 2) is only listed when the state has chapters
            if (item.viewType == 2) {
                if (hasChapters) list.add(item)
            } else {
                list.add(item)
            }
        }
        return list
    }

    /**
     * The position is looked up in sectionItems, whatever list the adapter is currently showing.
     * Before the first bind, or when the chapter entry is excluded, the index is -1 and nothing is
     * notified.
     */
    private fun notifyChapterItemChanged() {
        val index = sectionItems.indexOfFirst { it.viewType == 2 }
        if (index != -1) {
            filterAdapter.notifyItemChanged(index)
        }
    }

    /**
     * The selectedFilters setter already redraws the chapter row; notifyDataSetChanged then
     * redraws every row so that each checkbox reflects the new selection.
     */
    fun updateSelectedFilters(selectedFilters: List<SearchFilterItem>) {
        this.selectedFilters = selectedFilters
        filterAdapter.notifyDataSetChanged()
    }

    /**
     * hasChapters must be set before buildSectionItems, because it decides whether the chapter
     * entry is included. resultCount is assigned again here because the setter skips the count
     * when the new list equals the old one.
     */
    fun bindState(state: SearchViewState, selectedFilters: List<SearchFilterItem>, chapterFiltersOpen: Boolean = chapterListVisibleInFilter) {
        chapterListVisibleInFilter = chapterFiltersOpen
        hasChapters = !hideChapterFilter && state.chapters.isNotEmpty()
        viewState = state
        sectionItems = buildSectionItems()
        resultFilters = state.resultFilters.toMutableList()
        this.selectedFilters = selectedFilters
        filterAdapter.resultCount = selectedFilters.filter { it.chapterId.isNotEmpty() }.size
        chapterFilterList = state.chapters.toMutableList()
        if (chapterFiltersOpen) {
            showChapterMode()
            filterAdapter.submitFilters(chapterFilterList, chapterFilterList, selectedFilters)
        } else {
            resetToFilterTitle()
            refreshFilterList()
            filterAdapter.submitFilters(sectionItems, resultFilters, selectedFilters)
        }
    }

    /**
     * This resets only the header and the bottom section and clears the chapter-mode flag. The
     * adapter contents are unchanged, so callers pair it with refreshFilterList.
     */
    fun resetToFilterTitle() {
        chapterListVisibleInFilter = false
        titleView.text = titleView.context.resources.getString(R.string.search_filter_title_text)
        titleView.setPadding(with(SearchUiUtils) { context.dpToPx(16) }, 0, 0, 0)
        backButton.visibility = View.GONE
        bottomSection.visibility = View.VISIBLE
        topView.contentDescription = context.resources.getString(R.string.search_filter_title_text)
        topView.isClickable = false
        ViewCompat.setAccessibilityDelegate(
            topView,
            LabelAccessibilityDelegate(resources.getString(R.string.ally_search_heading))
        )
    }

    fun setOnApplyClickListener(action: () -> Unit) {
        applyAction = action
    }

    fun setOnClearClickListener(action: () -> Unit) {
        clearAction = action
    }

    fun bindStateChangeListener(listener: ((SearchFilterItem, Boolean) -> Unit)?) {
        stateChangeListener = listener
    }

    /**
     * This shows the section rows with the current result filters and selection; before the first
     * bindState, all three lists are empty.
     */
    fun refreshFilterList() {
        filterAdapter.submitFilters(sectionItems, resultFilters, selectedFilters)
    }

    /**
     * The back action runs after the section list and title have been restored by a header tap in
     * chapter mode.
     */
    fun setOnBackClickListener(action: () -> Unit) {
        backAction = action
    }

    /**
     * This callback runs after the chapter list has been submitted and the header switched to
     * chapter mode.
     */
    fun setOnChapterFilterOpenListener(action: () -> Unit) {
        chapterAction = action
    }

    /**
     * Checks are only forwarded here; the local selection changes only when the caller passes a
     * new list to updateSelectedFilters or bindState.
     */
    override fun onItemChecked(searchFilterItem: SearchFilterItem, checked: Boolean) {
        stateChangeListener?.invoke(searchFilterItem, checked)
    }
}
