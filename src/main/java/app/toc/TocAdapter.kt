/*
 * Shows a collapsible table of contents in a RecyclerView, mixing header rows, title separator
 * rows and expandable entry rows held in one mutable list. Expanding an entry inserts its children
 * into that list right after it, and collapsing removes every visible descendant, with matching
 * notifyItem calls. Selection changes clear highlights, collapse other branches on tablets, expand
 * the path to the selected entry and scroll to it. After each change and on every scroll,
 * refreshStickyState tells the dispatcher whether the selected row has gone past the top or bottom
 * edge. Entries whose children are null or empty are handed to the ApiService through
 * registerListener.
 */
package app.toc

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvivik.vegareader.expandablelistview.R
import com.melvivik.vegareader.expandablelistview.widget.TocItemView

import listener.ApiListener
import listener.ApiService
import listener.CallbackDispatcher

import model.ApiHeaders
import model.ExpandableItem
import model.ExpandableItem2
import model.ItemType
import model.TitleItem
import model.TocLabels

import app.ui.ThemeResources
import app.ui.flattenFilteredItems
import app.ui.fromHtml
import app.ui.hideViews
import app.ui.ifNotEmpty
import app.ui.showViews
import app.ui.spannableFromSemantics

import app.ui.util.loadImageWithDefaults

/**
 * The adapter owns expandableItemViewList and mutates it in place, so callers must not change that
 * list behind it. A maxDepth of -1 lets entries at any depth expand. itemStyleVersion picks the
 * header layout, and themeValue picks colours and divider alpha.
 */
class TocAdapter(
    private val context: Context,
    private val expandableItemViewHandler: ApiService,
    private val expandableItemViewList: MutableList<ExpandableItem>,
    private val maxDepth: Int,
    private var selectedId: String?,
    private val localization: TocLabels,
    private val stickyBottomHandler: CallbackDispatcher,
    private val itemStyleVersion: Int,
    private val themeValue: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Initialised from findSelectedIndex() while the object is built, so it can be -1 when no row
     * matches selectedId. refreshStickyState then returns early until the value is recomputed.
     */
    private var currentPosition = findSelectedIndex()

    /**
     * Both colours are resolved once from the theme at construction and applied to every view
     * holder this adapter creates.
     */
    private val textColor = ContextCompat.getColor(context, ThemeResources.titleColor(themeValue))
    private val backgroundColor = ContextCompat.getColor(context, ThemeResources.dividerColor(themeValue))
    /**
     * The last edge reported to stickyBottomHandler; null means nothing is pinned. It stops
     * repeated scroll callbacks from dispatching the same edge again.
     */
    private var lastScrollEdge: ScrollEdge? = null

    /**
     * Both are set in onAttachedToRecyclerView, so scrolling helpers and refreshStickyState must
     * not run before the adapter is attached.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView

    /**
     * The numbers here are the contract with onCreateViewHolder: 3 for a title, 2 for a header,
     * and anything else becomes a TocItemView row.
     */
    override fun getItemViewType(position: Int): Int = when (expandableItemViewList[position]) {
        is ExpandableItem2 -> 1
        is ApiHeaders    -> 2
        is TitleItem     -> 3
        else             -> -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The cast throws ClassCastException unless a LinearLayoutManager is already set on the
        // RecyclerView before the adapter is attached.
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Scroll tracking waits for the first global layout so that the visible-position queries
        // in refreshStickyState return real rows. The listener removes itself, so it runs once per
        // attach.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                registerScrollListener(recyclerView)
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Expandable rows are bound by TocItemView first and then setItem stores the item for the
     * accessibility text. Header rows go to whichever header holder the style version produced.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = expandableItemViewList[position]
        when (holder) {
            is ItemViewHolder -> {
                holder.getItemView().bind(
                    item as ExpandableItem2,
                    holder,
                    selectedId,
                    maxDepth,
                    themeValue
                )
                holder.setItem(item)
            }
            is HeaderViewHolder -> holder.bindHeader(item as ApiHeaders)
            is TitleViewHolder -> holder.bindTitle(item as TitleItem?)
            is TitleHeaderViewHolder -> holder.bindHeader(item as ApiHeaders)
            is VegaHeaderViewHolder -> holder.bindHeader(item as ApiHeaders)
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            3 -> TitleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.vega_exp_view_title,
                    parent, false
                )
            )
            // With itemStyleVersion 2 the header is the cover-and-footer layout, with 3 it is a
            // title-only row, and any other value uses the v3 layout with description and cover.
            2 -> when (itemStyleVersion) {
                2 -> HeaderViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.vega_exp_header_item,
                        parent, false
                    )
                )
                3 -> TitleHeaderViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.vega_exp_header_item_v2, parent, false)
                )
                else -> VegaHeaderViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.vega_exp_header_item_v3, parent, false)
                )
            }
            else -> {
                val itemView = TocItemView(context)
                // The -1 and -2 values are the platform's MATCH_PARENT width and WRAP_CONTENT
                // height, so each entry spans the list and sizes to its content.
                itemView.setLayoutParams(ConstraintLayout.LayoutParams(-1, -2))
                itemView.itemStyleVersion = itemStyleVersion
                ItemViewHolder(itemView)
            }
        }
    }

    /**
     * Both helpers go through the stored layoutManager and throw if the adapter has not been
     * attached yet.
     */
    fun getFirstVisiblePosition(): Int = layoutManager.findFirstVisibleItemPosition()
    fun scrollToPosition(position: Int) = layoutManager.scrollToPosition(position)

    /**
     * Toggles one entry by editing the list directly. Collapsing removes all visible descendants,
     * and expanding inserts only the direct children. When getChildren() returns null, the elvis
     * branch passes the entry to registerListener instead.
     */
    fun toggleExpandableItem(expandableItem: ExpandableItem2) {
        val wasExpanded = expandableItem.isExpanded()
        expandableItem.getChildren()?.ifNotEmpty {
            // The depth check lets an entry expand only above maxDepth. For example, with maxDepth
            // 2 an entry at depth 1 can toggle, but one at depth 2 stays closed.
            if (expandableItem.getDepth() < maxDepth || maxDepth == -1) {
                // The removal range starts right after expandableItem's own row.
                val startPos = expandableItemViewList.indexOf(expandableItem) + 1
                if (expandableItem.isExpanded()) {
                    // collapseRecursively returns the number of rows that were on screen below
                    // this entry. For 3 children, one of them open with 2 rows of its own, it
                    // returns 5, so rows startPos to startPos+4 are cleared.
                    val removedCount = collapseRecursively(expandableItem)
                    expandableItemViewList.subList(startPos, startPos + removedCount).clear()
                    notifyItemRangeRemoved(startPos, removedCount)
                    expandableItem.setHighlighted(false)
                    // If a title separator now follows directly, this entry becomes the visual end
                    // of its group.
                    if (startPos < expandableItemViewList.size && expandableItemViewList[startPos] is TitleItem) {
                        expandableItem.setLastInGroup(true)
                    }
                    notifyItemChanged(findSelectedIndex())
                } else {
                    // Highlights on other rows are cleared before the new children appear.
                    collapseItemsExcept(null)
                    expandableItem.setLastInGroup(false)
                    expandableItem.setExpanded(!wasExpanded)
                    // Children are placed one level deeper than the parent, both in depth, which
                    // is checked against maxDepth, and in indent level.
                    for (child in it) {
                        child.setDepth(expandableItem.getDepth() + 1)
                        child.setIndentLevel(expandableItem.getIndentLevel() + 1)
                    }
                    val insertPos = expandableItemViewList.indexOf(expandableItem) + 1
                    expandableItemViewList.addAll(insertPos, it)
                    // The last inserted child is marked as closing the group only when a title
                    // separator sits right after the inserted block.
                    if (it.size + insertPos < expandableItemViewList.size &&
                        expandableItemViewList[it.size + insertPos] is TitleItem
                    ) {
                        it[it.lastIndex].setLastInGroup(true)
                    }
                    notifyItemRangeInserted(insertPos, it.size)
                    // The parent row at insertPos - 1 is redrawn so its indicator and group flag
                    // match the new state.
                    notifyItemChanged(insertPos - 1)
                    recyclerView.smoothScrollToPosition(insertPos)
                    currentPosition = findSelectedIndex()
                    refreshStickyState(true)
                }
            }
        } ?: expandableItemViewHandler.registerListener(expandableItem)
    }

    /**
     * Does nothing for an unchanged id unless collapseOthers is true, in which case only the
     * tablet cleanup runs. A new id clears highlights, closes unrelated branches, opens the path
     * to the selection, then scrolls and reports the sticky edge with animation.
     */
    fun updateSelection(id: String, collapseOthers: Boolean) {
        if (selectedId != id) {
            val previousId = selectedId
            selectedId = id
            // The previous id is passed so the row that held the old selection is redrawn.
            collapseItemsExcept(previousId)
            collapseOtherItems()
            // iterate over a snapshot because the list grows while expanding
            expandForSelection(expandableItemViewList.toList())
            currentPosition = findSelectedIndex()
            layoutManager.scrollToPosition(currentPosition)
            refreshStickyState(true)
        } else if (collapseOthers) {
            collapseOtherItems()
        }
    }

    /**
     * Runs on tablets only. Rows are walked from the bottom up so that removing rows under index i
     * never shifts i or any row still to be visited. Row 0 is never considered. The selected entry
     * and every ancestor whose descendant ids contain it stay open.
     */
    private fun collapseOtherItems() {
        if (!isTablet) return
        for (i in expandableItemViewList.size - 1 downTo 1) {
            val item = expandableItemViewList[i]
            if (item is ExpandableItem2 && item.isExpanded()) {
                if (selectedId.equals(item.getId(), false)) continue
                if ((item.getDescendantIds() ?: emptyList()).contains(selectedId)) continue
                item.getChildren()?.ifNotEmpty {
                    val startPos = i + 1
                    val removedCount = collapseRecursively(item)
                    expandableItemViewList.subList(startPos, startPos + removedCount).clear()
                    notifyItemRangeRemoved(startPos, removedCount)
                    item.setHighlighted(false)
                    if (startPos < expandableItemViewList.size && expandableItemViewList[startPos] is TitleItem) {
                        item.setLastInGroup(true)
                    }
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Returns the row that currently stands for the selection. That is either the entry with the
     * selected id, or the first collapsed, non-PART entry that hides it among its descendants.
     * Returns -1 when neither exists.
     */
    private fun findSelectedIndex(): Int {
        for (item in expandableItemViewList) {
            if (item is ExpandableItem2) {
                if (selectedId == item.getId()) return expandableItemViewList.indexOf(item)
                val ids = item.getDescendantIds() ?: emptyList()
                if (ids.contains(selectedId) && ItemType.PART != item.getType() && !item.isExpanded()) {
                    return expandableItemViewList.indexOf(item)
                }
            }
        }
        return -1
    }

    /**
     * Finds the first depth-1 row whose descendant ids include itemId, together with its index.
     * Returns null for a null id or when no chapter matches.
     */
    private fun findChapterContaining(itemId: String?): Pair<Int, ExpandableItem2>? {
        if (itemId == null) return null

        for ((index, item) in expandableItemViewList.withIndex()) {
            if (item is ExpandableItem2) {
                if (item.getDepth() == 1) {
                    val ids = item.getDescendantIds().orEmpty()
                    if (ids.contains(itemId)) {
                        return Pair(index, item)
                    }
                }
            }
        }
        return null
    }

    /**
     * Depth-first. It marks each open entry closed, resets each child's depth to 0, and counts
     * every row that was visible below the entry. An entry that is already collapsed counts 0.
     * ItemViewHolder has its own copy of the same logic.
     */
    private fun collapseRecursively(item: ExpandableItem2): Int {
        var count = 0
        if (item.isExpanded()) {
            item.setExpanded(false)
            item.getChildren()?.let { children ->
                count += children.size
                for (child in children) {
                    child.setDepth(0)
                    count += collapseRecursively(child)
                }
            }
        }
        return count
    }

    // ── auto-update sticky-bottom on scroll/programmatic move ───────────────
    private fun refreshStickyState(animate: Boolean = false) {
        // Requires currentPosition to point at an ExpandableItem2 row; otherwise the cast below
        // fails.
        val total = expandableItemViewList.size
        if (currentPosition !in 0 until total) return
        val item = expandableItemViewList[currentPosition] as ExpandableItem2

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        // The list counts as scrollable only while its last row is not fully shown. When it is
        // not, the pinned view is cleared, and the third argument is true unless the call is
        // animated.
        val canScroll = layoutManager.findLastCompletelyVisibleItemPosition() < itemCount - 1
        if (!canScroll) {
            lastScrollEdge = null
            stickyBottomHandler.dispatch(null, null, !animate)
            return
        }

        // Animated calls first re-send the current edge, so the handler gets an update even if the
        // edge has not changed.
        if (animate) {
            stickyBottomHandler.dispatch(lastScrollEdge, item, false)
        }

        // Selection at or above the first visible row means TOP. For example, with rows 4 to 12
        // visible, currentPosition 2 is reported as TOP and 15 as BOTTOM.
        if (currentPosition <= firstVisible && lastScrollEdge != ScrollEdge.TOP) {
            lastScrollEdge = ScrollEdge.TOP
            stickyBottomHandler.dispatch(lastScrollEdge, item, false)
            return
        }

        if (currentPosition >= lastVisible && lastScrollEdge != ScrollEdge.BOTTOM) {
            lastScrollEdge = ScrollEdge.BOTTOM
            stickyBottomHandler.dispatch(lastScrollEdge, item, false)
            return
        }

        // hide when not on an edge
        val yetVisible = (currentPosition in (firstVisible + 1)..(lastVisible - 1))
        // With rows 4 to 12 visible, currentPosition 8 lies strictly inside the range, so any
        // pinned edge is cleared once.
        if (yetVisible && lastScrollEdge != null) {
            lastScrollEdge = null
            stickyBottomHandler.dispatch(null, null, false)
        }
    }

    /**
     * Runs an initial check, then rechecks on every scroll. The check is posted so it runs after
     * the current scroll callback returns.
     */
    private fun registerScrollListener(rv: RecyclerView) {
        refreshStickyState()

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.post { refreshStickyState() }
            }
        })
    }

    // Clears highlights; stops once both a matching item and a cleared highlight have been seen.
    private fun collapseItemsExcept(exceptId: String?) {
        // With a null exceptId, foundMatch starts as true, so the loop stops right after clearing
        // the first highlighted row.
        var foundMatch = exceptId == null
        var clearedHighlight = false
        for ((index, item) in expandableItemViewList.withIndex()) {
            if (item is ExpandableItem2) {
                // A row matches when it has exceptId itself, or when it is collapsed and hides
                // exceptId among its descendants. Matching rows are redrawn even if they were not
                // highlighted.
                val match = exceptId != null &&
                        (item.getId() == exceptId ||
                                (!item.isExpanded() && item.getDescendantIds()?.contains(exceptId) == true))

                if (match) {
                    if (item.isHighlighted()) {
                        item.setHighlighted(false)
                        clearedHighlight = true
                    }
                    notifyItemChanged(index)
                    if (clearedHighlight) break
                    foundMatch = true
                } else if (item.isHighlighted()) {
                    item.setHighlighted(false)
                    notifyItemChanged(index)
                    if (foundMatch) break
                    clearedHighlight = true
                }
            }
        }
    }


    /**
     * Expects a snapshot of the list, while insertions go into the live list at the snapshot index
     * plus one. It stops at the first entry whose id equals selectedId.
     */
    private fun expandForSelection(list: List<ExpandableItem>) {
        list.forEachIndexed { i, item ->
            if (item is ExpandableItem2) {
                if (selectedId.equals(item.getId(), false)) {
                    // When the first row is a header showing the current item, that header is
                    // given the selected entry and redrawn, which bindHeader then displays.
                    val first = expandableItemViewList[0]
                    if (first is ApiHeaders && first.getShowCurrentItem() == true) {
                        first.setCurrentItem(item)
                        notifyItemChanged(0)
                    }
                    notifyItemChanged(i)
                    return
                }

                val ids = item.getDescendantIds().orEmpty()
                // A collapsed, non-PART ancestor of the selection is opened with the rows from
                // flattenFilteredItems. Only depth-1 ancestors get their own row redrawn.
                if (ids.contains(selectedId) &&
                    !item.isExpanded() &&
                    ItemType.PART != item.getType()
                ) {
                    val children = flattenFilteredItems(item, selectedId)
                    item.setExpanded(true)
                    if (item.getDepth() == 1) {
                        notifyItemChanged(i)
                    }
                    val insertPos = i + 1
                    expandableItemViewList.addAll(insertPos, children)
                    notifyItemRangeInserted(insertPos, children.size)
                }
            }
        }
    }


    override fun getItemCount(): Int = expandableItemViewList.size


    /**
     * Holds one TocItemView row and implements ApiListener, so the handler can call onAdded and
     * onRemoved on it to toggle the row's entry.
     */
    inner class ItemViewHolder(tocItemView: TocItemView) : RecyclerView.ViewHolder(tocItemView), ApiListener {
        private val tocView         = tocItemView
        private val titleView       = tocItemView.title
        private val indicatorView   = tocItemView.imgExpIndicator
        private lateinit var currentItem: ExpandableItem2

        /**
         * The accessibility delegate reads currentItem, which setItem assigns during binding, so
         * no event may be populated before the first bind.
         */
        init {
            titleView.setTextColor(textColor)
            tocView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(
                    host: View,
                    event: AccessibilityEvent
                ) {
                    super.onPopulateAccessibilityEvent(host, event)
                    val children = currentItem.getChildren()
                    var extra: String? = null

                    if (children != null) {
                        // Children that exist but are empty give a single space here, while
                        // setItem uses an empty string for the same case. Null children leave
                        // extra null, and the check below turns that into "".
                        extra = when {
                            currentItem.isExpanded() && children.isNotEmpty() ->
                                " " + localization.getExpandedLabel()
                            !currentItem.isExpanded() && children.isNotEmpty() ->
                                " " + localization.getCollapsedLabel()
                            else -> " "
                        }
                    }
                    if (TextUtils.isEmpty(extra) || extra == null) {
                        extra = ""
                    }

                    host.setContentDescription(
                        context.resources.getString(R.string.vega_talkback_button)
                                + titleView.text
                                + extra
                    )
                    tocView.root.setContentDescription(
                        context.resources.getString(R.string.vega_talkback_button)
                                + titleView.text
                                + extra
                    )
                }
            })
        }

        /**
         * Builds the spoken text from the talkback prefix, the entry title and a state suffix. An
         * open entry with children gets the expanded label and a closed one gets the collapsed
         * label.
         */
        fun setItem(item: ExpandableItem2) {
            currentItem = item
            var extra: String? = null
            val children = item.getChildren()

            if (children != null) {
                extra = when {
                    currentItem.isExpanded() && children.isNotEmpty() ->
                        " " + localization.getExpandedLabel()
                    !item.isExpanded() && children.isNotEmpty() ->
                        " " + localization.getCollapsedLabel()
                    else -> ""
                }
            }
            if (TextUtils.isEmpty(extra) || extra == null) {
                extra = ""
            }

            // The same text goes on both the title view and the row root, so focus on either reads
            // the full description.
            tocView.title.contentDescription =
                context.resources.getString(R.string.vega_talkback_button) +
                        item.getTitle() +
                        extra

            tocView.root.contentDescription =
                context.resources.getString(R.string.vega_talkback_button) +
                        item.getTitle() +
                        extra
        }

        private fun collapseRecursively(item: ExpandableItem2): Int {
            var count = 0
            if (item.isExpanded()) {
                item.setExpanded(false)
                item.getChildren()?.let { children ->
                    count += children.size
                    for (child in children) {
                        child.setDepth(0)
                        count += collapseRecursively(child)
                    }
                }
            }
            return count
        }

        fun getItemView(): TocItemView = tocView

        /**
         * PART entries are ignored. Null or empty children go to registerListener. Otherwise the
         * entry is toggled from this row's adapterPosition, and the indicator icon is swapped to
         * match the new state.
         */
        override fun onAdded(expandableItem: ExpandableItem2) {
            if (ItemType.PART != expandableItem.getType()) {
                val children = expandableItem.getChildren() ?: emptyList()
                children.ifNotEmpty {
                    if (expandableItem.getDepth() < maxDepth || maxDepth == -1) {
                        val pos = adapterPosition + 1
                        if (expandableItem.isExpanded()) {
                            indicatorView.setImageResource(R.drawable.vega_exp_expand_ic_default_theme)
                            val removed = collapseRecursively(expandableItem)
                            // subList throws IndexOutOfBoundsException when pos + removed runs
                            // past the end of the list. The catch logs it and skips the remaining
                            // removal steps.
                            try {
                                expandableItemViewList.subList(pos, pos + removed).clear()
                                notifyItemRangeRemoved(pos, removed)
                                expandableItem.setHighlighted(false)
                                if (pos < expandableItemViewList.size && expandableItemViewList[pos] is TitleItem) {
                                    expandableItem.setLastInGroup(true)
                                }
                                notifyItemChanged(adapterPosition)
                            } catch (e: IndexOutOfBoundsException) {
                                e.printStackTrace()
                            }
                        } else {
                            // Captured before the children are inserted. Rows are only added below
                            // it, so this index still points at the clicked row afterwards.
                            var clickedPos = adapterPosition
                            indicatorView.setImageResource(R.drawable.vega_exp_collapse_ic)

                            // A chapter (depth 1) highlights itself after other highlights are
                            // cleared. A deeper entry instead highlights the chapter that contains
                            // it, if that chapter is not highlighted already.
                            if (expandableItem.getDepth() == 1) {
                                collapseItemsExcept(null)
                                expandableItem.setHighlighted(true)
                                notifyItemChanged(adapterPosition)
                            } else {
                                val parentInfo = findChapterContaining(expandableItem.getId())
                                if (parentInfo != null) {
                                    val (parentIndex, parentItem) = parentInfo
                                    if (!parentItem.isHighlighted()) {
                                        collapseItemsExcept(null)
                                        parentItem.setHighlighted(true)
                                        notifyItemChanged(parentIndex)
                                    }
                                }
                            }
                            expandableItem.setLastInGroup(false)
                            expandableItem.setExpanded(true)
                            for (c in it) {
                                c.setDepth(expandableItem.getDepth() + 1)
                                c.setIndentLevel(expandableItem.getIndentLevel() + 1)
                            }
                            expandableItemViewList.addAll(pos, it)
                            // This follows the same group-end rule as toggleExpandableItem: the
                            // last child is flagged only when a title row follows the inserted
                            // block.
                            if (pos + it.size < expandableItemViewList.size &&
                                expandableItemViewList[pos + it.size] is TitleItem
                            ) {
                                it[it.lastIndex].setLastInGroup(true)
                            }
                            notifyItemRangeInserted(pos, it.size)
                            notifyItemChanged(expandableItemViewList.indexOf(expandableItem))
                            // Posted so the clicked row is moved to the top with zero offset after
                            // the inserted rows have been laid out.
                            tocView.post { layoutManager.scrollToPositionWithOffset(clickedPos, 0) }
                        }
                    }
                    // Runs whenever children are non-empty, even when the depth limit blocked the
                    // toggle. It reports the sticky edge without animation.
                    currentPosition = findSelectedIndex()
                    refreshStickyState()
                }
                if (children.isEmpty()) expandableItemViewHandler.registerListener(expandableItem)
            }
        }

        /**
         * Always reports the entry title, or "" when it is null, to notifyError. Then PART entries
         * and entries with children go to updateListener with true, and entries with no children
         * go to registerListener.
         */
        override fun onRemoved(expandableItem: ExpandableItem2) {
            expandableItemViewHandler.notifyError(expandableItem.getTitle() ?: "")
            if (ItemType.PART != expandableItem.getType()) {
                val children = expandableItem.getChildren() ?: emptyList()
                children.ifNotEmpty {
                    expandableItemViewHandler.updateListener(expandableItem, true)
                }
                if (children.isEmpty()) expandableItemViewHandler.registerListener(expandableItem)
            } else {
                expandableItemViewHandler.updateListener(expandableItem, true)
            }
        }
    }

    private inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvExpTitle)
        private val titleLayout: RelativeLayout = itemView.findViewById(R.id.tvTitleLayout)

        init {
            titleView.setTextColor(textColor)
        }

        /**
         * A null item or a null or empty title hides the text view, leaving the row in place.
         * Otherwise the prefixed description goes on the text and its layout before the title is
         * shown.
         */
        fun bindTitle(item: TitleItem?) {
            val t = item?.getTitle()
            if (!t.isNullOrEmpty()) {
                titleView.contentDescription =
                    context.resources.getString(R.string.vega_talkback_button) +
                            item?.getTitle()
                titleLayout.contentDescription =
                    context.resources.getString(R.string.vega_talkback_button) +
                            item?.getTitle()
                titleView.text = item?.getTitle()
                showViews(titleView)
            } else {
                hideViews(titleView)
            }
        }
    }

    /**
     * A header with cover, chapter title, description and an optional current-item footer. Clicks
     * on the root pass the bound header to registerListenerHeaderData.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: AppCompatImageView = itemView.findViewById(R.id.imageExpViewCover)
        private val chapterHeaderView: TextView = itemView.findViewById(R.id.textViewExpChapterHeader)
        private val footerTitleView: TextView = itemView.findViewById(R.id.tvFooterTitle)
        private val footerContentTitleView: TextView = itemView.findViewById(R.id.tvFooterContentTitle)
        private val subTaskTitleView: TextView = itemView.findViewById(R.id.textViewExpSubTaskTitle)
        /**
         * Nullable because the layout may lack headerRoot; in that case no click listener is
         * attached.
         */
        private val headerRoot: RelativeLayout? = itemView.findViewById(R.id.headerRoot)
        private val headerDivider: View = itemView.findViewById(R.id.headerView)
        private lateinit var headerItem: ApiHeaders

        init {
            chapterHeaderView.setTextColor(textColor)
            footerTitleView.setTextColor(textColor)
            footerContentTitleView.setTextColor(textColor)
            subTaskTitleView.setTextColor(textColor)

            // Every theme value except 1 dims the divider to 20% opacity before the divider colour
            // is applied.
            if (themeValue != 1) {
                headerDivider.alpha = 0.2f
            }
            headerDivider.setBackgroundColor(backgroundColor)
            headerRoot?.setOnClickListener { onHeaderClick(this@TocAdapter, this, it) }
            // Reads headerItem when an event is populated, so it relies on bindHeader having run
            // first.
            coverImage.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(
                    host: View,
                    event: AccessibilityEvent
                ) {
                    super.onPopulateAccessibilityEvent(host, event)
                    host.contentDescription =
                        context.resources.getString(R.string.vega_talkback_button) +
                                headerItem.getTitle()
                }
            })
        }

        /**
         * Fills every view again on each bind, since holders are recycled, and remembers the item
         * for clicks and accessibility.
         */
        fun bindHeader(headerItem: ApiHeaders) {
            this.headerItem = headerItem

            val headerData = headerItem.getCurrentItem()
            var loadedImage = false
            // The footer block is shown only when the header has a current item and
            // showCurrentItem is true. The current item's title is parsed as HTML and styled
            // through spannableFromSemantics.
            if (headerData != null && headerItem.getShowCurrentItem() == true) {
                itemView.findViewById<RelativeLayout>(R.id.layout_head).visibility = View.VISIBLE
                val paragraph = headerItem.getSemantics()
                val html = headerItem.getCurrentItem()?.getTitle()?.fromHtml()
                val coloredText = spannableFromSemantics(paragraph, html)
                footerContentTitleView.setText(coloredText, TextView.BufferType.SPANNABLE)
                // Footer title precedence is the header's own non-empty title, then the localized
                // footer title, and otherwise the footer title view is hidden.
                val footerTitle = headerItem.getFooterTitle()
                if (footerTitle.isNullOrEmpty()) {
                    val custom = localization.getFooterTitle()
                    if (!custom.isNullOrEmpty()) {
                        showViews(footerTitleView)
                        footerTitleView.setText(localization.getFooterTitle())
                    } else {
                        hideViews(footerTitleView)
                    }
                } else {
                    showViews(footerTitleView)
                    footerTitleView.setText(headerItem.getFooterTitle() ?: "")
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.layout_head).visibility = View.GONE
            }

            chapterHeaderView.text = headerItem.getTitle()
            subTaskTitleView.text = headerItem.getDescription()
            val imageUrl = headerItem.getImageUrl()
            if (imageUrl != null) {
                // lookupString can replace the URL; a null result keeps the original. The request
                // headers are then taken for the final URL, and a null URL shows the placeholder
                // image instead.
                val lookup = expandableItemViewHandler.lookupString(imageUrl)
                val finalUrl = lookup ?: imageUrl
                val headers = expandableItemViewHandler.headers(finalUrl)
                coverImage.loadImageWithDefaults(
                    url = finalUrl,
                    placeholderRes = R.drawable.vega_book_placeholder,
                    headers = headers
                )
                loadedImage = true
            }
            if (!loadedImage) {
                coverImage.setImageResource(R.drawable.vega_book_placeholder)
            }
        }

        private fun onHeaderClick(adapter: TocAdapter, holder: HeaderViewHolder, view: View) {
            adapter.expandableItemViewHandler.registerListenerHeaderData(holder.headerItem)
        }
    }

    /**
     * Used for style version 3. It only sets the title and colour, and the colour is applied again
     * on every bind.
     */
    private inner class TitleHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvHeaderTitle)

        fun bindHeader(headerItem: ApiHeaders) {
            titleView.text = headerItem.getTitle()
            titleView.setTextColor(textColor)
        }
    }

    /**
     * The default header style, with title, optional description, cover and a themed divider.
     */
    private inner class VegaHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.vegaHeaderTitle)
        private val descView: TextView = itemView.findViewById(R.id.vegaHeaderDesc)
        private val coverImage: AppCompatImageView =
            itemView.findViewById(R.id.imageExpViewCover)
        private val dividerView: View = itemView.findViewById(R.id.dividerViewV3)

        init {
            titleView.setTextColor(textColor)
            descView.setTextColor(textColor)
            if (themeValue != 1) {
                dividerView.alpha = 0.2f
            }
            dividerView.setBackgroundColor(backgroundColor)
        }

        fun bindHeader(headerItem: ApiHeaders) {
            titleView.text = headerItem.getTitle()
            descView.text = headerItem.getDescription()
            // A null or empty description removes the view from the layout instead of leaving a
            // blank line.
            if (headerItem.getDescription().isNullOrEmpty()) {
                descView.visibility = View.GONE
            } else {
                descView.visibility = View.VISIBLE
            }
            var loadedImage = false
            // Same image rule as HeaderViewHolder: a non-null URL is resolved and loaded with a
            // placeholder, and a null URL shows the placeholder resource.
            val imageUrl = headerItem.getImageUrl()
            if (imageUrl != null) {
                val lookup = expandableItemViewHandler.lookupString(imageUrl)
                val finalUrl = lookup ?: imageUrl
                val headers = expandableItemViewHandler.headers(finalUrl)
                coverImage.loadImageWithDefaults(
                    url = finalUrl,
                    placeholderRes = R.drawable.vega_book_placeholder,
                    headers = headers
                )
                loadedImage = true
            }
            if (!loadedImage) {
                coverImage.setImageResource(R.drawable.vega_book_placeholder)
            }
        }
    }

    enum class ThemeMode(val value: Int) { SEPIA(2), NIGHT(3) }
    /**
     * Which edge the selected row has gone past. A null edge in lastScrollEdge means the row is in
     * view or the list cannot scroll.
     */
    enum class ScrollEdge { TOP, BOTTOM }
    companion object

    /**
     * Read from resources on every access, so it follows the current configuration. It gates
     * collapseOtherItems.
     */
    private val isTablet: Boolean
        get() = context.resources.getBoolean(R.bool.is_tablet)
}
