/*
 * Shows a filter panel: a list of chapter or color filter rows above a reset button and an apply
 * button. Callers push rows through setItems or updateItem, which set the bottom padding from the
 * first row's type and the screen orientation, then hand the list to a ListAdapter that builds a
 * chapter or color holder for each row. A toggled row reports to its holder, and the holder
 * forwards the event to the chapter or color listener it was given when it was created. Button
 * taps run the stored apply or reset lambdas, and the two enable flags restyle the buttons and
 * their accessibility labels. Each time the panel becomes visible, a posted width check stacks the
 * buttons vertically if they do not fit side by side.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import app.ui3.LabelAccessibilityDelegate
import app.ui3.dpToPxSystem
import app.ui3.getThemeColor
import com.dratetia.ada.notebook.R
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import notebook.ui.ColoredDividerDecoration

class MojoNoteFilterDropdownListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The provider is a shared Function0, but lazy invokes it once per view, so each panel gets
     * its own adapter. The first access happens in init, when the adapter is attached to the list.
     */
    private val filterListAdapterLazy = lazy(FilterListAdapterProvider.instance)
    private val filterListAdapter: FilterListAdapter
        get() = filterListAdapterLazy.value

    private val progressBar: ProgressBar
    private val filterNestedScroll: NestedScrollView
    private val noteFilterList: RecyclerView
    private val resetFilterButton: MaterialTextView
    private val applyButton: MaterialTextView
    /**
     * The apply and reset lambdas stay null until their setters run, so a tap before that does
     * nothing.
     */
    private var applyAction: (() -> Unit)? = null
    private var resetAction: (() -> Unit)? = null
    private val bottomView: ConstraintLayout
    private val guideline: Guideline

    /**
     * The setter runs only when the property is assigned. The disabled label uses
     * a11y_affiliate_message to combine the button's name with the filter-disabled phrase, so a
     * screen reader announces both parts.
     */
    var enableApplyButton: Boolean = false
        set(value) {
            field = value
            if (value) {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
                applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonTextColor))
                applyButton.isClickable = true
                val label = context.resources.getString(R.string.a11y_action_button)
                ViewCompat.setAccessibilityDelegate(applyButton, LabelAccessibilityDelegate(label))
            } else {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
                applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
                applyButton.isClickable = false
                val label = resources.getString(
                    R.string.a11y_affiliate_message,
                    context.resources.getString(R.string.a11y_action_button),
                    context.resources.getString(R.string.ally_notebook_filter_disabled)
                )
                ViewCompat.setAccessibilityDelegate(applyButton, LabelAccessibilityDelegate(label))
            }
        }

    /**
     * This works like the apply flag, but the enabled look uses a different background drawable
     * and the medium text color.
     */
    var enableResetFilterButton: Boolean = false
        set(value) {
            field = value
            if (value) {
                resetFilterButton.setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
                resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookTextColorMedium))
                resetFilterButton.isClickable = true
                val label = context.resources.getString(R.string.a11y_action_button)
                ViewCompat.setAccessibilityDelegate(resetFilterButton, LabelAccessibilityDelegate(label))
            } else {
                resetFilterButton.setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
                resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
                resetFilterButton.isClickable = false
                val label1 = resources.getString(
                    R.string.a11y_affiliate_message,
                    context.resources.getString(R.string.a11y_action_button),
                    context.resources.getString(R.string.ally_notebook_filter_disabled)
                )
                ViewCompat.setAccessibilityDelegate(resetFilterButton, LabelAccessibilityDelegate(label1))

            }
        }

    init {
        // With attachToRoot true the layout is inflated into this view, so each findViewById below
        // searches the panel's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_dropdown_list, this, true)
        progressBar = view.findViewById(R.id.progressbar)
        applyButton = view.findViewById(R.id.applyButton)
        filterNestedScroll = view.findViewById(R.id.filterNestedScroll)

        noteFilterList = view.findViewById<RecyclerView>(R.id.note_filter_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = filterListAdapter
            addItemDecoration(ColoredDividerDecoration.Factory.create(context))
            // With no item animator, rebinding a row after a toggle redraws it in place without
            // the default change animation.
            itemAnimator = null
        }

        // The field is still false at this point, so init always applies the disabled look.
        // Enabling the button has to go through the setter.
        if(enableApplyButton){
            applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
            applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonTextColor))
            applyButton.isClickable = true
            val label = context.resources.getString(R.string.a11y_action_button)
            ViewCompat.setAccessibilityDelegate(applyButton, LabelAccessibilityDelegate(label))
        } else {
            applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
            applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
            applyButton.isClickable = false
            val label = applyButton.resources.getString(
                R.string.a11y_affiliate_message,
                context.resources.getString(R.string.a11y_action_button),
                context.resources.getString(R.string.ally_notebook_filter_disabled)
            )
            ViewCompat.setAccessibilityDelegate(applyButton, LabelAccessibilityDelegate(label))
        }
        applyButton.setOnClickListener { view1: View -> onApplyClicked(view1) }

        // The reset button must be assigned before the block below reads it.
        resetFilterButton = view.findViewById<MaterialTextView>(R.id.resetfilter)

        if(enableResetFilterButton){
            resetFilterButton.setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
            resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookTextColorMedium))
            resetFilterButton.isClickable = true
            val label = context.resources.getString(R.string.a11y_action_button)
            ViewCompat.setAccessibilityDelegate(resetFilterButton, LabelAccessibilityDelegate(label))
        } else {
            resetFilterButton.setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
            resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
            resetFilterButton.isClickable = false
            val label1 = resetFilterButton.resources.getString(
                R.string.a11y_affiliate_message,
                context.resources.getString(R.string.a11y_action_button),
                context.resources.getString(R.string.ally_notebook_filter_disabled)
            )
            ViewCompat.setAccessibilityDelegate(resetFilterButton, LabelAccessibilityDelegate(label1))
        }
        resetFilterButton.setOnClickListener { view1: View -> onResetClicked(view1) }
        // The bottom view and the guideline are read only by the width check, which is posted from
        // onVisibilityChanged and so runs after init has finished.
        bottomView = view.findViewById<ConstraintLayout>(R.id.bottomview)
        guideline = view.findViewById(R.id.guideline2)

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // Posting waits until after the next layout pass. Before that the button widths are 0,
            // and updateLayoutIfNeeded would skip.
            post { updateLayoutIfNeeded() }
        }
    }

    // Stacks the apply button below the reset button inside the bottom view
    private fun adjustButtonLayout() {
        val bottomViewId = bottomView.id
        val resetFilterButtonId = resetFilterButton.id
        val guideline2Id = guideline.id

        // Wrapping the height lets the bottom view grow to hold two rows of buttons.
        bottomView.layoutParams = bottomView.layoutParams.apply {
            height = LayoutParams.WRAP_CONTENT
        }

        // Update resetFilterButton constraints
        resetFilterButton.layoutParams = (resetFilterButton.layoutParams as LayoutParams).apply {
            topToTop = bottomViewId
            // The value -1 is ConstraintLayout's UNSET, and it clears the constraints that placed
            // reset beside apply. Nothing in this class restores the side-by-side layout
            // afterwards.
            endToStart = -1
            bottomToBottom = -1
            topMargin = 10.dpToPxSystem()
        }

        // Update applyButton constraints
        applyButton.layoutParams = (applyButton.layoutParams as LayoutParams).apply {
            topToTop = -1
            endToEnd = -1
            endToStart = -1
            // The apply button now starts at the guideline, sits under the reset button and is
            // pinned to the bottom of the bottom view, with 10dp margins.
            startToEnd = guideline2Id
            topToBottom = resetFilterButtonId
            bottomToBottom = bottomViewId
            topMargin = 10.dpToPxSystem()
            bottomMargin = 10.dpToPxSystem()
        }
    }


    // Switches to the stacked layout when both buttons and their spacing don't fit in the bottom view
    private fun updateLayoutIfNeeded() {
        // For example, with a reset button 120px wide and an apply button 150px wide, and 55dp
        // converting to 110px, the total is 380px. A 360px bottom view then switches to the
        // stacked layout, while a 400px one keeps the buttons side by side.
        val constrainLayoutWidth = resetFilterButton.width + applyButton.width
        val buttonWidthAdjustment = 50.dpToPxSystem() + 5.dpToPxSystem()

        // The greater-than-zero checks skip views that have not been measured yet.
        if (constrainLayoutWidth > 0 && bottomView.width > 0 &&
            (constrainLayoutWidth + buttonWidthAdjustment) >= bottomView.width
        ) {
            adjustButtonLayout()
        }
    }

    fun setItems(filterList: List<FilterItem>) {
        // Example: if the first row is a COLORS item and the screen is in landscape, the bottom
        // padding is 70dp.
        val currentOrientation = resources.configuration.orientation
        // An empty list gets the non-chapter padding. Chapter lists get a 10dp bottom pad;
        // other lists get 70dp in landscape and none in portrait.
        if (filterList.firstOrNull()?.type == FilterType.CHAPTERS) {
            noteFilterList.setPadding(0, 0, 0, 10.dpToPxSystem())
        } else {
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                noteFilterList.setPadding(0, 0, 0, 70.dpToPxSystem())
            } else {
                noteFilterList.setPadding(0, 0, 0, 0)
            }
        }
        noteFilterList.adapter = filterListAdapter
        // submitList diffs the new list against the old one using filterItemDiffCallback.
        // ListAdapter ignores a list that is the same instance it already holds.
        filterListAdapter.submitList(filterList)
    }

    /**
     * This uses the same padding rules as setItems. notifyItemChanged forces the row at position
     * to rebind even when the diff sees no change, for example when the caller passes back the
     * same list instance with one item changed in place.
     */
    fun updateItem(position: Int, filterList: List<FilterItem>) {
        val currentOrientation = resources.configuration.orientation

        if (filterList.firstOrNull()?.type == FilterType.CHAPTERS) {
            noteFilterList.setPadding(0, 0, 0, 10.dpToPxSystem())
        } else {
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                noteFilterList.setPadding(0, 0, 0, 70.dpToPxSystem())
            } else {
                noteFilterList.setPadding(0, 0, 0, 0)
            }
        }

        filterListAdapter.submitList(filterList)
        // This takes effect immediately, while the diff started by submitList may still be
        // running. The position therefore refers to the list the adapter holds right now.
        filterListAdapter.notifyItemChanged(position)
    }


    private fun onApplyClicked(view: View) {
        applyAction?.invoke()

    }

    private fun onResetClicked(view: View) {
        resetAction?.invoke()

    }

    fun setApplyAction(action: () -> Unit) {
        applyAction = action
    }

    fun setResetAction(action: () -> Unit) {
        resetAction = action
    }

    /**
     * Holders capture the listener when they are created, so only rows created after this call
     * receive it.
     */
    fun setChapterListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        filterListAdapter.setChapterListener(listener)
    }

    fun setColorListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        filterListAdapter.setColorListener(listener)
    }

    /**
     * The view type is the FilterType ordinal. Any type other than COLORS falls back to a chapter
     * row.
     */
    private class FilterListAdapter : ListAdapter<FilterItem, RecyclerView.ViewHolder>(filterItemDiffCallback) {

        private var chapterListener: ((item: FilterItem, checked: Boolean) -> Unit)? = null

        private var colorListener: ((item: FilterItem, checked: Boolean) -> Unit)? = null

        override fun getItemId(position: Int): Long {
            // The ID comes from hashCode, so equal items share a stable ID.
            return getItem(position).hashCode().toLong()
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type.ordinal
        }

        fun setChapterListener(listener: ((item: FilterItem, checked: Boolean) -> Unit)?) {
            chapterListener = listener
        }

        fun setColorListener(listener: ((item: FilterItem, checked: Boolean) -> Unit)?) {
            colorListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when(viewType) {
                FilterType.CHAPTERS.ordinal -> ChapterViewHolder.create(parent, chapterListener)
                FilterType.COLORS.ordinal -> ColorViewHolder.create(parent, colorListener)
                else -> ChapterViewHolder.create(parent, chapterListener)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A holder of any other class is left unbound.
            when(holder) {
                is ChapterViewHolder -> holder.bind(getItem(position))
                is ColorViewHolder -> holder.bind(getItem(position))
            }
        }
    }

    /**
     * bind stores the item and registers this holder as the row view's listener. onChecked then
     * forwards each check event together with the most recently bound item.
     */
    class ChapterViewHolder(v: View, private val listener: ((item: FilterItem, checked: Boolean) -> Unit)?): RecyclerView.ViewHolder(v),
        MojoNoteFilterByChapterItemView.ChapterListener {

        private var item: FilterItem? = null

        fun bind(item: FilterItem) {
            this.item = item
            val view = itemView as MojoNoteFilterByChapterItemView
            view.listener = this
            view.setFilterChapterItem(item)
        }

        override fun onChecked(view: View?, checked: Boolean) {
            // The item is set only in bind, so a check event that arrives before the first bind
            // throws.
            listener?.invoke(item!!, checked)
        }

        companion object {
            fun create(parent: ViewGroup, listener: ((item: FilterItem, checked: Boolean) -> Unit)?): ChapterViewHolder {
                // The layout's root must be a MojoNoteFilterByChapterItemView, or this cast
                // throws.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mojo_notebook_filter_chapter, parent, false) as MojoNoteFilterByChapterItemView
                return ChapterViewHolder(view, listener)
            }
        }
    }

    /**
     * This mirrors ChapterViewHolder for color rows, using the color item view and the color
     * listener.
     */
    class ColorViewHolder(v: View, private val listener: ((item: FilterItem, checked: Boolean) -> Unit)?): RecyclerView.ViewHolder(v),
        MojoNoteFilterByColorItemView.ColorListener {

        private var item: FilterItem? = null

        fun bind(item: FilterItem) {
            this.item = item
            val view = itemView as MojoNoteFilterByColorItemView
            view.listener = this
            view.setFilterColorItem(item)
        }

        override fun onChecked(view: View?, checked: Boolean) {
            listener?.invoke(item!!, checked)
        }

        companion object {
            fun create(parent: ViewGroup, listener: ((item: FilterItem, checked: Boolean) -> Unit)?): ColorViewHolder {
                // The layout's root must be a MojoNoteFilterByColorItemView, or this cast throws.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mojo_notebook_filter_colors, parent, false) as MojoNoteFilterByColorItemView
                return ColorViewHolder(view, listener)
            }
        }
    }

    companion object {
        /**
         * areItemsTheSame compares type and full equality, so a row whose fields change is handled
         * as a removal plus an insertion rather than as an update. The extra isSelected check in
         * areContentsTheSame matters only if FilterItem's equals ignores that field.
         */
        private val filterItemDiffCallback = object : DiffUtil.ItemCallback<FilterItem>() {
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean {
                return oldItem == newItem && oldItem.isSelected == newItem.isSelected
            }

            override fun areItemsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean {
                return oldItem.type == newItem.type && oldItem == newItem
            }
        }
    }

    /**
     * Implementing Function0 lets this be passed to lazy. Stable IDs are switched on before the
     * adapter is attached, because RecyclerView refuses to change that setting once the adapter
     * has observers.
     */
    private class FilterListAdapterProvider(): Function0<FilterListAdapter> {
        companion object {
            val instance = FilterListAdapterProvider()
        }

        override fun invoke(): FilterListAdapter {
            val adapter = FilterListAdapter()
            adapter.setHasStableIds(true)
            return adapter
        }
    }

}
