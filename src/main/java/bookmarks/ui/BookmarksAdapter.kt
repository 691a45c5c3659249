/*
 * Shows a mutable list of bookmark items in a RecyclerView with five kinds of row, picking each
 * row's kind from flags on the item. onCreateViewHolder builds the matching holder, and
 * onBindViewHolder styles it for the theme int and fills it. Click handlers on holders and rows
 * change item flags (isDeleted, isArchived, isHidden), edit the list in place and report to
 * BookmarkListener. Collapsing the past-version title cuts every item after it into hiddenItems,
 * and expanding appends them back. selectedPositions tracks checked adapter positions apart from
 * the per-item flags and is only created by setItemChecked.
 */
package bookmarks.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks.BookmarkListener
import app.ui.events.BooleanEventListener
import bookmarks.theme.BookmarkThemeResolver
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R
import androidx.core.content.res.ResourcesCompat
import ui.bookmarks.BookmarkItemView
import viewutils.toSpanned

/**
 * Adapter for bookmark UI items.
 *
 * @param context Android Context.
 */
class BookmarksAdapter constructor(
    private val context: Context,
    private var bookmarks: ArrayList<BookmarkItem>?,
    private val callback: BookmarkListener?,
    private val stickyBottomHandler: BooleanEventListener,
    private val selectionListener: SelectionListener?,
    private val theme: Int,
    private val fontSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BookmarkItemView.UndoPopupHandler {

    /**
     * Stays null until the first setItemChecked, and readers treat null as empty. It holds adapter
     * positions, not items, and removeItemAt drops only the removed position, leaving higher
     * numbers as they are.
     */
    private var selectedPositions: MutableSet<Int>? = null
    /**
     * The items cut off below the past-version title on the last collapse. Expanding appends them
     * to the list but leaves this snapshot in place.
     */
    private var hiddenItems: List<BookmarkItem>? = null

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder has no branch for
     * HIGHLIGHTED_BOOKMARK, so that type falls to its else branch and gets a RemoveAllViewHolder.
     */
    companion object {
        const val PINNED_BOOKMARK = 101
        const val SIMPLE_BOOKMARK = 102
        const val HIGHLIGHTED_BOOKMARK = 103
        const val OLD_BOOKMARK_TITLE = 104
        const val OLD_REMINDER_BOOKMARK = 105
    }

    /**
     * Interface for toggling selected bookmarks.
     */
    interface SelectionListener {
        /**
         * Called when selection changes.
         * @param position Position in the adapter.
         * @param isSelected Toggle state: true - selected, false - unselected
         */
        fun onSelectionChanged(position: Int, isSelected: Boolean)
    }

    /**
     * Used ViewHolder to hold 'Past version reminder view'.
     */
    inner class ReminderViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Used ViewHolder to hold 'Remove All' view.
     */
    inner class RemoveAllViewHolder(
        private val rootView: View,
        private var checked: Boolean = false
    ) :
        RecyclerView.ViewHolder(rootView) {

        /**
         * Styles the section title once per holder. The second setTextColor call replaces the
         * first with the theme's remove colour. The `!!` throws if the bold font resource cannot
         * be loaded.
         */
        init {
            val sectionText = rootView.findViewById<TextView>(R.id.sectionTitle)
            val bold by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
            sectionText.setTextColor(
                ContextCompat.getColor(context, R.color.mojo_bookmark_remove_item_text_color)
            )
            sectionText.typeface = bold
            sectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            sectionText.setTextColor(
                ContextCompat.getColor(
                    context,
                    BookmarkThemeResolver.getRemoveBookmarkColor(theme)
                )
            )

            rootView.setOnClickListener { view ->
                onRemoveAllClick(view)
            }
        }

        /**
         * Does nothing without a callback, although the callback itself is not called. It passes
         * stickyBottomHandler the checked value that onBindViewHolder last set through
         * updateChecked.
         */
        private fun onRemoveAllClick(view: View) {
            callback?.run {
                stickyBottomHandler.onSelectionChanged(checked)
            }
        }

        /**
         * Returns bound root view.
         */
        fun getRootView() = rootView

        /**
         * Set from the item's isFromPastVersion on each bind, so a later click reports the state
         * of the row as last bound.
         */
        fun updateChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    /**
     * Used Viewholder to show section header.
     */
    inner class SectionViewHolder(private val titleView: TextView) :
        RecyclerView.ViewHolder(titleView) {

        /**
         * Returns bound title view.
         */
        fun getTitleView() = titleView
    }

    /**
     * Holds the past-version title row; onBindViewHolder reaches its children through itemView.
     */
    inner class TitleViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * ViewHolder for a single bookmark in the list.
     */
    internal inner class BookmarkViewHolder constructor(
        private val bookmarkView: BookmarkItemView,
        private val undoHandler: BookmarkItemView.UndoPopupHandler
    ) : RecyclerView.ViewHolder(bookmarkView) {

        /**
         * A tap either toggles selection or opens the bookmark, depending on whether this item or
         * any position is already selected.
         */
        init {
            bookmarkView.setOnClickListener {
                val isSelected = bookmarkView.isItemSelected()

                // A null selection set counts as no selections.
                val hasSelections = selectedPositions?.isNotEmpty() ?: false
                callback?.apply {
                    // Outside selection mode the else branch runs in order: add the tapped item,
                    // send the items marked deleted, select its page, then reset flags.
                    // dispatchSelectedItems runs before resetItemStates, so marked items are sent
                    // before resetItemStates clears isDeleted.
                    if (isSelected || hasSelections) {
                        onBookmarkClick(bookmarkView, isSelected, this)
                    } else {
                        bookmarks?.get(adapterPosition)?.let { this.addBookmark(it) }
                        dispatchSelectedItems()
                        // A null pageId is passed as an empty string.
                        this.selectBookmark(bookmarks?.get(adapterPosition)?.pageId.orEmpty())
                        resetItemStates()
                    }
                }
            }
            // Only with a callback present, a long press marks the pressed item archived and
            // clears isArchived on every other item, then redraws the whole list.
            bookmarkView.setOnLongClickListener { view ->
                callback?.run {
                    bookmarks?.let { items ->
                        for ((index, item) in items.withIndex()) {
                            item.isArchived = index == adapterPosition
                        }
                    }
                    this@BookmarksAdapter.notifyDataSetChanged()
                }

                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return@setOnLongClickListener true
            }
        }

        /**
         * Flips the view's selection, tells selectionListener the new state, then calls
         * removeBookmark for the item. It makes that same call whether the item is being selected
         * or unselected.
         */
        private fun onBookmarkClick(
            bookmarkView: BookmarkItemView,
            isSelected: Boolean,
            it: BookmarkListener
        ) {
            bookmarkView.setItemSelected(!isSelected)
            bookmarkView.updateCheckState(true)
            selectionListener?.onSelectionChanged(adapterPosition, !isSelected)

            bookmarks?.get(adapterPosition)?.let { item -> it.removeBookmark(item) }
        }

        /**
         * The check mark comes from selectedPositions by position, not from the item's own flags.
         * The adapter is passed as the undo handler.
         */
        fun bind(bookmarkItem: BookmarkItem, position: Int) =
            bookmarkView.run {
                isChecked = selectedPositions?.contains(position) ?: false
                bindItem(bookmarkItem, undoHandler, fontSize)
            }
    }

    /**
     * Flags are checked in a fixed priority. For example, an item with both isSynced and
     * isHighlighted gets OLD_BOOKMARK_TITLE because isSynced is tested first. A null list gives
     * SIMPLE_BOOKMARK.
     */
    override fun getItemViewType(position: Int): Int {
        bookmarks?.run {
            return when {
                this[position].isPinned -> PINNED_BOOKMARK
                this[position].isSynced -> OLD_BOOKMARK_TITLE
                this[position].isPastVersionReminder -> OLD_REMINDER_BOOKMARK
                this[position].isHighlighted -> HIGHLIGHTED_BOOKMARK
                else -> SIMPLE_BOOKMARK
            }
        }
        return SIMPLE_BOOKMARK
    }

    /**
     * Attach contents when a new viewholder created.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (viewType) {
        // Each type inflates its own layout. SIMPLE_BOOKMARK is built in code with the theme and
        // font size, and the adapter serves as its undo handler.
        OLD_BOOKMARK_TITLE -> LayoutInflater.from(
            context
        ).inflate(R.layout.bookmarks_past_version_title_layout, parent, false)
            .let { TitleViewHolder(it) }
        OLD_REMINDER_BOOKMARK -> LayoutInflater.from(context)
            .inflate(R.layout.bookmarks_past_version_reminder, parent, false)
            .let { ReminderViewHolder(it) }
        // The root of section_view must be a TextView, or this cast throws.
        PINNED_BOOKMARK -> LayoutInflater.from(context)
            .inflate(R.layout.section_view, parent, false)
            .let { it as TextView }
            .let { SectionViewHolder(it) }
        SIMPLE_BOOKMARK -> BookmarkItemView(context, null, 0, theme, fontSize)
            .let { BookmarkViewHolder(it, this) }
        else -> LayoutInflater.from(context)
            .inflate(R.layout.remove_all_view, parent, false)
            .let { RemoveAllViewHolder(it) }
    }

    /**
     * Update adapter view contents.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null when the list is null or the position is past its end. That case falls to the last
        // branch, whose let skips it and leaves the holder unchanged.
        val bookmarkItem = bookmarks?.run {
            if (position < this.size) {
                this.get(position)
            } else {
                null
            }
        }

        var pageTitle: String?
        var bookmarkCount = 0
        var messageId = R.string.remove_all_bookmark
        when {
            bookmarkItem?.isHighlighted == true -> {
                // The cast relies on the item's view type having produced a RemoveAllViewHolder.
                val removeView = holder as RemoveAllViewHolder
                removeView.updateChecked(bookmarkItem.isFromPastVersion)
                val sectionTitle = removeView.getRootView()
                    .findViewById<TextView>(R.id.sectionTitle).apply {
                        this.typeface
                    }
                // Counts items whose productId exactly matches (case-sensitive) the callback's
                // page title, skipping null or empty ids. For example, three matches choose the
                // plural string, while one match or none choose the singular.
                if (bookmarkItem.isFromPastVersion) {
                    pageTitle = callback?.getPageTitle()
                    bookmarks?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                if (!it.productId.isNullOrEmpty() &&
                                    it.productId.equals(pageTitle, ignoreCase = false)
                                ) {
                                    bookmarkCount++
                                }
                            }
                        }
                    }
                    messageId = if (bookmarkCount > 1) {
                        R.string.remove_all_bookmarks_from_past_version
                    } else {
                        R.string.remove_all_bookmark_from_past_version
                    }
                } else {
                    // Counts matches against the current title without the empty check. Kotlin's
                    // nullable equals treats two nulls as equal, so a null productId counts when
                    // the title is also null.
                    pageTitle = callback?.getCurrentTitle()
                    bookmarks?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                if (it.productId.equals(pageTitle, ignoreCase = false)) {
                                    bookmarkCount++
                                }
                            }
                        }
                    }
                    // Same threshold as above: more than one match picks remove_all_bookmarks.
                    messageId = if (bookmarkCount > 1) {
                        R.string.remove_all_bookmarks
                    } else {
                        R.string.remove_all_bookmark
                    }
                }
                sectionTitle.text = context.resources.getString(messageId)
            }
            // A pinned item is a section header showing its pageId through toSpanned, or empty
            // text when that returns null.
            bookmarkItem?.isPinned == true -> {
                (holder as SectionViewHolder).getTitleView().apply {
                    this.setText(
                        toSpanned(bookmarkItem.pageId) ?: "",
                        TextView.BufferType.SPANNABLE
                    )
                }
            }
            // The chevron shows the minimized icon while the title is collapsed (white only for
            // the NIGHT theme) and the white chevron otherwise. toggleTitleExpansion flips
            // isHidden and rebinds this row.
            bookmarkItem?.isSynced == true -> {
                holder.itemView.run {
                    val icon = findViewById<AppCompatImageView>(R.id.old_bm_title_down_icon)
                    val downArrowIcon = when {
                        bookmarkItem.isHidden -> {
                            if (theme == BookmarkItemView.Theme.NIGHT.value) {
                                R.drawable.ic_chevron_minimized_white
                            } else {
                                R.drawable.ic_chevron_minimized
                            }
                        }
                        else -> R.drawable.ic_chevron_white
                    }
                    icon.setImageResource(downArrowIcon)

                    val titleView = findViewById<TextView>(R.id.old_bm_title)
                    titleView.setTextColor(
                        ContextCompat.getColor(
                            this@BookmarksAdapter.context,
                            BookmarkThemeResolver.getTitleColor(theme)
                        )
                    )

                    // The listener is set again on every bind, replacing the earlier one.
                    findViewById<FrameLayout>(R.id.old_bm_title_down_icon_holder).setOnClickListener {
                        onTitleIconClick(it)
                    }
                }
            }
            // Background and picture have separate NIGHT, SEPIA and default variants. The two text
            // colours distinguish only NIGHT from everything else.
            bookmarkItem?.isPastVersionReminder == true -> {
                holder.itemView.run {
                    val reminderHolder =
                        findViewById<LinearLayout>(R.id.past_version_reminder_layout)
                    reminderHolder.setBackgroundResource(
                        when (theme) {
                            BookmarkItemView.Theme.NIGHT.value -> R.drawable.rounded_black_bg
                            BookmarkItemView.Theme.SEPIA.value -> R.drawable.rounded_sepia_bg
                            else -> R.drawable.rounded_white_bg
                        }
                    )

                    findViewById<AppCompatImageView>(R.id.past_version_image).setImageResource(
                        when (theme) {
                            BookmarkItemView.Theme.NIGHT.value -> R.drawable.pic_bookmarks_past_version_black
                            BookmarkItemView.Theme.SEPIA.value -> R.drawable.pic_bookmarks_past_version_sepia
                            else -> R.drawable.pic_bookmarks_past_version_white
                        }
                    )
                    findViewById<TextView>(R.id.past_version_title).setTextColor(
                        ContextCompat.getColor(
                            this@BookmarksAdapter.context,
                            when (theme) {
                                BookmarkItemView.Theme.NIGHT.value -> R.color.mojo_bookmark_reminder_title_black
                                else -> R.color.mojo_bookmark_reminder_title_white
                            }
                        )
                    )

                    findViewById<TextView>(R.id.past_version_sub_title).setTextColor(
                        ContextCompat.getColor(
                            this@BookmarksAdapter.context,
                            when (theme) {
                                BookmarkItemView.Theme.NIGHT.value -> R.color.mojo_bookmark_reminder_sub_title_black
                                else -> R.color.mojo_bookmark_reminder_sub_title_white
                            }
                        )
                    )

                    val dismissButton = findViewById<Button>(R.id.past_version_reminder_btn)
                    dismissButton.setOnClickListener { view ->
                        onReminderDismiss(view)
                    }
                    // Only SEPIA gets its own button gradient.
                    dismissButton.setBackgroundResource(
                        if (theme == BookmarkItemView.Theme.SEPIA.value) {
                            R.drawable.gradient_past_version_btn_sepia_theme
                        } else {
                            R.drawable.gradient_past_version_btn
                        }
                    )
                }
            }
            else -> {
                // Plain bookmark rows, and items whose flags matched no earlier branch, are bound
                // here. The cast assumes getItemViewType gave SIMPLE_BOOKMARK.
                bookmarkItem?.let {
                    val bookmarkViewHolder = (holder as BookmarkViewHolder)
                    bookmarkViewHolder.bind(it, position)
                }
            }
        }
    }

    /**
     * Without a callback nothing happens. Otherwise the callback clears the bookmarks first, then
     * the reminder row is dropped from the local list.
     */
    private fun onReminderDismiss(view: View) {
        callback?.run {
            clearBookmarks()

            removePastVersionReminder()
        }
    }

    /**
     * return@loop leaves the enclosing run, so the scan stops at the first reminder. If none
     * exists, index stays -1, isValidPosition fails and nothing is removed.
     */
    private fun removePastVersionReminder() {
        var index = -1
        bookmarks?.apply {
            run loop@{
                forEachIndexed { i, bookmarkItem ->
                    if (bookmarkItem.isPastVersionReminder) {
                        index = i
                        return@loop
                    }
                }
            }
            if (isValidPosition(this, index)) {
                this.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    private fun onTitleIconClick(view: View) {
        toggleTitleExpansion()
    }

    /**
     * Collapses or expands the items below the past-version title.
     */
    private fun toggleTitleExpansion() {
        // Works only on the first item with isSynced set, which is treated as the title.
        bookmarks?.apply {
            var titleIndex = -1
            run loop@{
                forEachIndexed { index, bookmarkItem ->
                    if (bookmarkItem.isSynced) {
                        titleIndex = index
                        return@loop
                    }
                }
            }
            if (isValidPosition(this, titleIndex)) {
                val title = this[titleIndex]
                title.let {
                    // Expanding appends the stash at the end of the list. That lines up with
                    // titleIndex + 1 because collapsing removed everything after the title. A
                    // hidden title with an empty stash goes to the collapse branch instead.
                    if (it.isHidden && !hiddenItems.isNullOrEmpty()) {
                        this.addAll(hiddenItems.orEmpty())
                        it.isHidden = false
                        notifyItemRangeInserted(titleIndex + 1, hiddenItems.orEmpty().size)
                    } else {
                        // Example: six items with the title at 2. The stash gets items 3 to 5, the
                        // list shrinks to 3, and removal of 3 rows from index 3 is reported. A
                        // later expand inserts those 3 rows back at index 3.
                        it.isHidden = true
                        // Copied before clearing, because subList is a view over the list, and
                        // clearing it would also empty a stash that shared it.
                        hiddenItems = ArrayList(
                            this.subList(
                                titleIndex + 1,
                                this.size
                            )
                        )
                        // The size is read before the clear so the removed count can be computed
                        // afterwards.
                        val lastIndex = this.size
                        (this).subList(
                            titleIndex + 1,
                            (this).size
                        ).clear()
                        notifyItemRangeRemoved(titleIndex + 1, lastIndex - (titleIndex + 1))
                    }
                }
                // Rebinds the title row so its chevron follows the new isHidden value.
                notifyItemChanged(titleIndex)
            }
        }

    }

    /**
     * True only for a non-empty list and 0 <= position < size. The -1 "not found" marker therefore
     * always fails.
     */
    private fun isValidPosition(bookmarks: List<BookmarkItem>?, position: Int) =
        bookmarks != null && bookmarks.isNotEmpty() && position in 0 until bookmarks.size

    /**
     * Return size of the adapter.
     */
    override fun getItemCount() = bookmarks?.size ?: 0

    /**
     * Return 'positional' id.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Remove delete check from all items.
     */
    fun clearSelection() {
        // Changes flags without notifying, so visible rows keep their old look until they are next
        // bound.
        bookmarks?.forEach {
            it.isDeleted = false
        }
    }

    /**
     * Set delete check on all items.
     */
    fun selectAll() {
        // Like clearSelection, this does not notify the RecyclerView.
        bookmarks?.forEach {
            it.isDeleted = true
        }
    }

    /**
     * Remove all selections and revert actions.
     */
    fun resetItemStates() {
        // Clears both flags on every item and redraws everything; selectedPositions is left
        // unchanged.
        bookmarks?.forEach {
            it.isArchived = false
            it.isDeleted = false
        }
        notifyDataSetChanged()
    }

    /**
     * Perform bulk delete on deleted items.
     */
    fun dispatchSelectedItems() {
        // Sends nothing when the list is null, and an empty list when nothing is marked deleted.
        bookmarks?.filter {
            // Matching items keep list order, and toMutableList gives the callback its own list,
            // separate from the adapter data.
            it.isDeleted
        }?.let { callback?.loadBookmarks(it.toMutableList()) }
    }


    /**
     * Toggle selected state for the given position.
     * NOTE: Maintain the state for any reverse.
     */
    fun setItemChecked(position: Int, isChecked: Boolean) {
        // Created on first use with the current item count as its initial capacity.
        if (selectedPositions == null) {
            selectedPositions = HashSet(itemCount)
        }

        if (isChecked) {
            // Being a set, adding a position twice keeps one entry, and removing an absent
            // position does nothing.
            selectedPositions?.add(position)
        } else {
            selectedPositions?.remove(position)
        }
    }

    /**
     * Update adapter with new bookmarks.
     */
    fun setBookmarks(bookmarks: ArrayList<BookmarkItem>) {
        // Keeps a reference to the caller's list, so later in-place edits by the adapter are
        // visible to the caller. hiddenItems and selectedPositions are kept as they were.
        this.bookmarks = bookmarks
        notifyDataSetChanged()
    }

    /**
     * Sends the marked items before asking the callback to rename by the bookmark's pageId.
     */
    override fun onUndoBookmark(bookmark: BookmarkItem) {
        dispatchSelectedItems()
        callback?.renameBookmark(bookmark.pageId.orEmpty())
    }

    /**
     * Every item with the same id gets both isDeleted and isArchived set to visible. The whole
     * list is then redrawn before the callback is told.
     */
    override fun setUndoVisible(confirmDelete: BookmarkItem, visible: Boolean) {
        bookmarks?.filter {
            it.id.equals(confirmDelete.id)
        }?.forEach {
            it.isDeleted = visible
            it.isArchived = visible
        }
        notifyDataSetChanged()
        callback?.renameBookmark(confirmDelete.pageId.orEmpty())
    }

    /**
     * Clears flags only on matching items already marked deleted and does not redraw, then asks
     * the callback to delete by pageId.
     */
    override fun onDeleteBookmark(undoBookmark: BookmarkItem) {
        bookmarks?.filter {
            it.isDeleted && it.id.equals(undoBookmark.id)
        }?.forEach {
            it.isDeleted = false
            it.isArchived = false
        }

        callback?.deleteBookmark(undoBookmark.pageId.orEmpty())
    }

    /**
     * Removes the given bookmark from the adapter data.
     */
    fun removeItem(bookmark: BookmarkItem) {
        // Removes the first item equal to the argument and sends no notification.
        bookmarks?.remove(bookmark)
    }

    /**
     * Returns bookmarks available in the adapter.
     */
    fun getBookmarkItems() = bookmarks

    /**
     * Zero while no position has ever been checked.
     */
    fun getSelectedCount() = selectedPositions?.size ?: 0

    /**
     * Returns the live set, or null before the first setItemChecked.
     */
    fun getSelectedSet() = selectedPositions

    /**
     * Null when there is no list; an out-of-range position throws.
     */
    operator fun get(position: Int) = bookmarks?.run {
        this[position]
    }

    /**
     * Only notifies and does not remove from the list, so the item at position afterwards is
     * whatever already occupies it. It then drops a pinned header left with nothing under it.
     */
    fun removeItemAt(position: Int) {
        selectedPositions?.remove(position)
        notifyItemRemoved(position)
        val previousIndex = position - 1
        bookmarks?.let {
            var previousBookmark: BookmarkItem? = null
            if (isValidPosition(it, previousIndex)) {
                previousBookmark = it[previousIndex]
            }
            var currentBookmark: BookmarkItem? = null
            if (isValidPosition(it, position)) {
                currentBookmark = it[position]
            }

            val isPreviousPinned = previousBookmark?.run {
                isPinned
            } ?: false

            val isCurrentPinned = currentBookmark?.run {
                isPinned
            } ?: false

            // Example: after [header A, item, header B] becomes [A, B] and position 1 is passed,
            // index 0 and index 1 are both pinned, so header A is removed. A header at the end of
            // the list with no current item is removed the same way.
            if ((isPreviousPinned && isCurrentPinned) ||
                isPreviousPinned && currentBookmark == null
            ) {
                it.remove(previousBookmark)
                notifyItemRemoved(previousIndex)
                // Rebinds from the changed index onward so rows whose positions moved show correct
                // check states, since bind reads selectedPositions by position.
                notifyItemRangeChanged(previousIndex, it.size)
            } else {
                notifyItemRangeChanged(position, it.size)
            }

        }
    }
}
