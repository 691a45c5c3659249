/*
 * Feeds a RecyclerView of recent items, section headers and a remove-all row from a nullable
 * ArrayList, choosing the row kind per item and binding the matching holder. Selection lives in
 * two places: checked flags on the item models, and a set of adapter positions that rows read
 * while binding and that removeItemAt shifts when rows move. After the first layout it reports the
 * first item and whether the list is scrolled to its end to the ClearAllListener. Clicks, long
 * presses and undo callbacks change item flags and report to the RecentViewListener.
 */
package app.recentview

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recent.RecentViewListener
import com.melvivik.vegareader.recentview.model.RecentItem
import com.dratetia.ada.recentview.R
import reader.recentview.RecentItemView
import recent.sticky.ClearAllListener
import recent.theme.RecentThemeMapper
import ui.views.toSpanned

/**
 * The adapter passes itself to every item row as its UndoListener, so onClose, onUndoStateChanged
 * and onDelete below are driven by the rows.
 */
class RecentListAdapter(
    private val context: Context,
    private var items: ArrayList<RecentItem>?,
    private val recentListener: RecentViewListener?,
    private val stickyBottomHandler: ClearAllListener,
    private val selectionListener: SelectionListener?,
    private val itemWidth: Int,
    private val itemHeight: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RecentItemView.UndoListener {

    enum class StickyPosition {
        TOP, BOTTOM
    }

    /**
     * Adapter positions marked by setItemSelected2; it stays null until the first call, and
     * readers treat null as empty.
     */
    private var selectedPositions: MutableSet<Int>? = null

    private var recyclerView: RecyclerView? = null
    /**
     * Assigned only in onAttachedToRecyclerView; updateStickyBottom reads it whenever the list is
     * non-empty.
     */
    private lateinit var layoutManager: LinearLayoutManager

    private var stickyPosition: StickyPosition? = null

    private class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.post {
                onScrollSettled()
            }
        }

        private fun onScrollSettled() {
        }
    }

    private fun updateStickyBottom(
        uncollapseIfNotAtBottom: Boolean
    ) {
        // Grab first list item
        val firstItem = items?.let { listItems ->
            if (listItems.isNotEmpty()) listItems[0]
            else null
        } ?: return
        // At the bottom only when the last visible position equals the last index; for example, 6 items gives 5.
        val isAtBottom = when (layoutManager.findLastVisibleItemPosition()) {
            // With nothing laid out, findLastVisibleItemPosition gives NO_POSITION (-1), which
            // never matches a last index of 0 or more, so isAtBottom is false.
            items!!.size - 1 -> true
            else -> false
        }
        stickyBottomHandler.onStickyItemChanged(stickyPosition, firstItem, isAtBottom)
    }

    /**
     * Runs once, from the first global layout, so the initial sticky state comes from real visible
     * positions before any scroll events arrive.
     */
    private fun attachScrollListener(rv: RecyclerView) {
        // 1st position
        updateStickyBottom(false)

        rv.addOnScrollListener(ScrollListener())
    }

    /**
     * Only the models change; no notify call is made, so shown rows keep their look until they are
     * rebound.
     */
    fun uncheckAll () {
        items?.forEach { item ->
            item.setChecked(false)
        }
    }

    /**
     * Removes one index and shifts larger ones down by one, so {1, 3, 5} with 3 removed becomes
     * {1, 4}. Does nothing while the set is null.
     */
    private fun dropSelectedPosition(removed: Int) {
        selectedPositions?.let { stored ->
            val shifted = stored.filter { it != removed }.map { if (it > removed) it - 1 else it }
            stored.clear()
            stored.addAll(shifted)
        }
    }

    /**
     * Expects the item already gone from items, as removeItem does; listItems[position] is then
     * read as the row that moved up.
     */
    fun removeItemAt(position: Int) {
        // Drops this index and moves the stored positions below it up by one.
        dropSelectedPosition(position)
        notifyItemRemoved(position)

        // Check if header needs to be removed
        val indexBelow = position-1
        items?.let { listItems ->
            val itemAbove =
                if (indexBelow >= 0 && indexBelow < listItems.size)
                    listItems[indexBelow]
                else
                    null

            // Both neighbours are null when position is 0, so removing the first row never drops a
            // header.
            val itemBelow =
                if (position > 0 && position < listItems.size)
                    listItems[position]
                else
                    null

            val isItemAboveHeader = itemAbove?.isSectionHeader() ?: false
            val isItemBelowHeader = itemBelow?.isSectionHeader() ?: false

            // Drops a header left with no items under it. Example: [header A, item, header B,
            // item] minus index 1 puts header A directly above header B, so header A at index 0
            // goes too.
            if ((isItemAboveHeader && isItemBelowHeader) ||
                (isItemAboveHeader && itemBelow == null)) {
                listItems.remove(itemAbove)
                dropSelectedPosition(indexBelow)
                notifyItemRemoved(indexBelow)
                // RecentItemViewHolder.bind reads the checked state by position, so rows from the
                // removal point on are rebound after the shift.
                notifyItemRangeChanged(indexBelow, listItems.size)
            } else {
                notifyItemRangeChanged(position, listItems.size)
            }
        }
    }

    interface SelectionListener {
        fun onSelectionChanged(position: Int , selected: Boolean)
    }

    inner class RemoveAllViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        init {
            val sectionHeader = rootView.findViewById<TextView>(R.id.sectionTitle)
            // The lazy delegate is read on the next line, so the font loads at construction; the
            // !! throws if getFont returns null.
            val typeface: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
            sectionHeader.setTypeface(typeface)
                sectionHeader.setTextColor(
                    ContextCompat.getColor(
                        context,
                        RecentThemeMapper.getRemoveBookmarkColor(itemWidth)
                    )
                )
            rootView.setOnClickListener { view -> onRootClick(view) }
        }

        private fun onRootClick(v: View) {
            if (recentListener != null) {
                stickyBottomHandler.showClearConfirmDialog()
            }
        }

    }

    fun checkAll() {
        items?.forEach { item ->
            item.setChecked(true)
        }
    }

    /**
     * Sends the checked items, in list order, to onItemsLoaded, or null when there is no list.
     */
    fun notifySelectedItems() {
        if (recentListener != null) {
            recentListener.onItemsLoaded(
                items?.let { modelItems ->
                    modelItems.filter { recentItem ->
                        recentItem.isChecked()
                    }
                }
            )
        }
    }

    val selectedCount: Int
        get() = selectedPositions?.size ?: 0

    /**
     * The set is created on first use with capacity itemCount. Views are not refreshed here, so
     * the mark shows only when the row is next bound.
     */
    fun setItemSelected2(position: Int, isSelected: Boolean) {
        if (selectedPositions == null) {
            selectedPositions = HashSet(itemCount)
        }
        if (isSelected) {
            selectedPositions?.add(position)
        } else {
            selectedPositions?.remove(position)
        }
    }

    fun setItems(recent: ArrayList<RecentItem>) {
        this.items = recent
        notifyDataSetChanged()
        // Recomputes the sticky state for the new list; an empty list returns before layoutManager
        // is read.
        updateStickyBottom(false)
    }

    override fun getItemViewType(position: Int): Int {
        // The header test runs first, so an item that is both a header and remove-all gets the
        // header type.
        return when {
            items?.get(position)?.isSectionHeader() == true -> {
                VIEW_TYPE_SECTION_HEADER
            }
            items?.get(position)?.isRemoveAll() == true -> {
                VIEW_TYPE_REMOVE_ALL
            }
            else -> {
                VIEW_TYPE_ITEM
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
        // Throws if the RecyclerView has no layout manager or one that is not a
        // LinearLayoutManager.
        layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
        // Waits for the first layout so visible positions exist, then removes itself so the scroll
        // listener is added once per attach.
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                attachScrollListener(recyclerView)
                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of the list, or a null list, binds nothing.
        val recentItem = items?.let { modelItems ->
            if (position < modelItems.size) {
                modelItems[position]
            }
            else null
        } ?: return
        recentItem?.let {
            if (it.isRemoveAll()) {
                holder as RemoveAllViewHolder
                val headerTextView = holder.rootView.findViewById<TextView>(R.id.sectionTitle)
                // Exactly two entries selects recent_clear_button; any other count selects
                // recent_clear_all_button.
                val labelText = when (items?.size == 2) {
                    true -> { R.string.recent_clear_button }
                    else -> { R.string.recent_clear_all_button }
                }
                headerTextView.text = holder.rootView.resources.getString(labelText)
            } else if (recentItem.isSectionHeader()) {
                holder as SectionViewHolder
                holder.titleView.setText(
                    toSpanned(it.getTitle()) ?: "",
                    TextView.BufferType.SPANNABLE
                )
            } else {
                holder as RecentItemViewHolder
                holder.bind(it, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SECTION_HEADER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.section_view, parent, false) as TextView
                SectionViewHolder(view)
            }
            VIEW_TYPE_ITEM -> {
                val view = RecentItemView(context, null, 0, itemWidth)
                RecentItemViewHolder(view, this)
            }
            VIEW_TYPE_REMOVE_ALL -> {
                val view = LayoutInflater.from(context).inflate(R.layout.remove_all_view, parent, false)
                RemoveAllViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.remove_all_view, parent, false)
                RemoveAllViewHolder(view)
            }
        }
    }

    inner class RecentItemViewHolder(
        private val recentItemView: RecentItemView,
        private val undoPopupHandler: RecentItemView.UndoListener
    ) :
        RecyclerView.ViewHolder(recentItemView) {

        init {
            recentItemView.setOnClickListener { view -> onItemClick(view) }
            recentItemView.setOnLongClickListener { view -> onItemLongClick(view) }
        }

        fun bind(recentItem: RecentItem, position: Int) {
            // The checked look comes from the position set, not from the item's own checked flag.
            recentItemView.setChecked(selectedPositions?.contains(position) ?: false)
            recentItemView.bind(recentItem, undoPopupHandler, itemHeight)
        }

        /**
         * If this row or any position is selected, a click toggles selection. Otherwise it opens
         * the item, reports the checked items and sends the item title as search text. Without a
         * RecentViewListener nothing happens.
         */
        private fun onItemClick(v: View) {
            val isChecked = recentItemView.itemSelected
            val isSelected = (selectedPositions != null && selectedPositions?.isNotEmpty() == true)
            if (recentListener != null) {
                if (isChecked || isSelected) {
                    handleSelection(recentItemView = recentItemView, isChecked = isChecked, recentListener)
                } else {
                    recentListener.onItemSelected(items?.get(adapterPosition))
                    notifySelectedItems()

                    val itemSectionName = items?.get(adapterPosition)?.getTitle() ?: ""
                    recentListener.onSearchTextChanged(itemSectionName)
                }
            }
        }

        /**
         * Marks only the pressed item as long-pressed, clears every other item and redraws all
         * rows. Returning true consumes the press even without a listener.
         */
        private fun onItemLongClick(v: View): Boolean {
            if (recentListener != null) {
                items?.forEachIndexed { index, value ->
                    val checkValue = index == adapterPosition
                    value.setLongPressed(checkValue)
                }
                notifyDataSetChanged()
            }
            return true
        }

        /**
         * Flips the row's selected state, tells selectionListener the new state, and calls
         * onItemRemoved for the item in both directions of the toggle.
         */
        private fun handleSelection(recentItemView: RecentItemView, isChecked: Boolean, recentListener: RecentViewListener?) {
            recentItemView.itemSelected = !isChecked
            recentItemView.animateCheck(true)
            selectionListener?.onSelectionChanged(adapterPosition, !isChecked)
            if (recentListener != null) {
                recentListener.onItemRemoved(items?.get(adapterPosition))
            }
        }
    }

    inner class SectionViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onClose(positions: RecentItem) {
        notifySelectedItems()
    }

    override fun onUndoStateChanged(confirmDelete: RecentItem, z: Boolean) {
        items?.filter {
            it.id == confirmDelete.id
        }?.forEach { item ->
            item.setChecked(z)
            item.setLongPressed(z)
        }

        notifyDataSetChanged()
    }

    /**
     * Clears flags only on matching items that are still checked, and does not redraw.
     */
    override fun onDelete(undoRecentItem: RecentItem) {
        items?.filter {
            it.isChecked() && (it.id == undoRecentItem.id)
        }?.forEach { item ->
            item.setChecked(false)
            item.setLongPressed(false)
        }
    }

    /**
     * Changes the list only; removeItemAt sends the notifications and removes an empty header.
     */
    fun removeItem(recentItem: RecentItem) {
        items?.remove(recentItem)
    }

    /**
     * Returns the adapter's own list, so the caller's changes reach the adapter without any
     * notify.
     */
    fun getItemList(): ArrayList<RecentItem>? {
        return items
    }

    fun getSelectedPositions(): MutableSet<Int>? {
        return selectedPositions
    }

    fun getItemAt(adapterPosition: Int): RecentItem? {
        return items?.get(adapterPosition)
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 102
        private const val VIEW_TYPE_REMOVE_ALL = 103
        private const val VIEW_TYPE_SECTION_HEADER = 101
    }
}
