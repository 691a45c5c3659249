/*
 * Shows a table of contents as a themed list, with one sticky item pinned at the top and one at
 * the bottom. setData must run first: it flattens an ExpandableCollection into tocList, opening
 * the branch that holds the header's current item and every PART item, and moving excluded items
 * to the end under their own title. It then hands tocList to a TocAdapter. The adapter reports the
 * active item back through dispatch, and a tap on either sticky item toggles that item through the
 * adapter.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvivik.vegareader.expandablelistview.R
import listener.ApiService
import listener.CallbackDispatcher
import model.ApiHeaders
import model.ExpandableCollection
import model.ExpandableItem
import model.ExpandableItem2
import model.TitleItem
import model.ItemType
import model.TocLabels
import app.toc.TocAdapter
import app.ui.ThemeResources
import app.ui.flattenFilteredItems
import app.ui.ifNotEmpty
import app.ui.orDefault

class AdaExpandableItemListView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CallbackDispatcher, View.OnClickListener {

    // Created only in setData; every method that uses it throws if setData has not run.
    private lateinit var expListAdapter: TocAdapter
    // Caches view lookups by id; only successful lookups are stored, so a missing id is searched
    // again on each call.
    private val viewCache = mutableMapOf<Int, View>()
    // The one flat list backing the adapter; setData rebuilds it and updateToc refills it in
    // place.
    private val tocList: ArrayList<ExpandableItem> = ArrayList()

    private val bottomStickyItem: TocItemView by lazy { findViewById<TocItemView>(R.id.bottomStickyItem) }
    private val topStickyItem: TocItemView by lazy { findViewById<TocItemView>(R.id.topStickyItem) }
    // Read from the component_version XML attribute in init, defaulting to 1, and passed to both
    // sticky items and the adapter.
    private var itemStyleVersion: Int = 1
    private var themeIndex: Int = 1

    // The attribute is read and recycled before inflation, and the lazy sticky-item lookups are
    // first touched only after the layout is inflated into this view.
    init {
        val attrsStyled = context.obtainStyledAttributes(
            attrs,
            R.styleable.VegaExpandableItemListView
        )
        itemStyleVersion = attrsStyled.getInt(
            R.styleable.VegaExpandableItemListView_component_version,
            1
        )
        attrsStyled.recycle()
        LayoutInflater.from(this.context).inflate(R.layout.vega_exp_main_layout, this, true)
        topStickyItem.itemStyleVersion = itemStyleVersion
        bottomStickyItem.itemStyleVersion = itemStyleVersion
        bottomStickyItem.setOnClickListener(this)
        topStickyItem.setOnClickListener(this)
    }

    // Each of the four labels goes through orDefault, with a string resource as the fallback.
    private fun localizeTitles(labels: TocLabels?): TocLabels {
        return TocLabels(
            labels?.getFooterTitle().orDefault(resources.getString(R.string.vega_headerTitle)),
            labels?.getFilterLabel().orDefault(resources.getString(R.string.vega_excludedTitle)),
            labels?.getExpandedLabel().orDefault(resources.getString(R.string.vega_expandedState)),
            labels?.getCollapsedLabel().orDefault(resources.getString(R.string.vega_collapsedState))
        )
    }

    // The last item passed to dispatch by the adapter, read when a sticky item is clicked.
    private var selectedItem: ExpandableItem2? = null

    // Collects the hierarchies of all descendants into each item's list and returns the item's own hierarchy.
    private fun buildItemTitle(item: ExpandableItem2?): String {
        // For example, with A over B over C, the call on B puts C in B.descendantIds, and the call
        // on A then stores B and appends B's list, giving A.descendantIds of B and C.
        val subItems = item?.children.orEmpty()
        if (subItems.isNotEmpty()) {
            subItems.forEach { subItem ->
                if (item?.descendantIds == null) item?.descendantIds = ArrayList()
                item?.descendantIds?.add(buildItemTitle(subItem))
                if (subItem.descendantIds == null) subItem.descendantIds = ArrayList()
                subItem.descendantIds?.let { item?.descendantIds?.addAll(it) }
            }
        }
        return item?.id.orEmpty()
    }

    fun setData(
        context: Context,
        expandableItemViewHandler: ApiService,
        expandableItemListCollections: ExpandableCollection,
        labels: TocLabels?,
        themeIndex: Int
    ) {
        // The background colour is chosen from themeIndex and applied to the container and both
        // sticky items.
        this.themeIndex = themeIndex

        (findCachedViewById(R.id.layoutTOC) as ConstraintLayout).setBackgroundColor(
            ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex))
        )
        topStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex)))
        bottomStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex)))

        val localizedLabels = localizeTitles(labels)

        // Only a header yields a header row and an expanded item; without a header, nothing is
        // inserted for an expanded item.
        var excludedHeaderContainer: ApiHeaders? = null
        var expandedItem: ExpandableItem2? = null
        expandableItemListCollections.header?.let { headerRecord ->
            excludedHeaderContainer = ApiHeaders(
                headerRecord.title,
                headerRecord.description,
                headerRecord.imageUrl,
                headerRecord.currentItem,
                headerRecord.footerTitle,
                headerRecord.showCurrentItem
            )
            expandedItem = headerRecord.currentItem
        }

        // Clearing comes first, so each setData call rebuilds the list from the collection alone.
        tocList.clear()
        expandableItemListCollections.items?.let {
            tocList.addAll(it)
        }

        // Only top-level entries get depth 1 here; nested items get a depth only when they are
        // inserted below.
        tocList.forEach { tocItem ->
            if (tocItem is ExpandableItem2) {
                tocItem.depth = 1
                tocItem.indentLevel = 1
            }
        }

        // Runs on the collection's own items, so the header row, added later, never enters the
        // descendant lists.
        expandableItemListCollections.items?.forEach { buildItemTitle(it) }

        // Stays -1 when there is no current item or when it is not one of the top-level entries.
        var index = expandedItem?.let {
            tocList.indexOf(it)
        } ?: -1

        var expandedItems = ArrayList<ExpandableItem>()
        val expandedHierarchy = expandedItem?.id

        // The fallback search runs only when the expanded item is not itself an entry of tocList
        // and has a non-empty id.
        if (index == -1 && !expandedHierarchy.isNullOrEmpty()) {
            for ((itemIndex, parentItem) in tocList.withIndex()) {
                if (parentItem is ExpandableItem2) {
                    val subItems = parentItem.descendantIds.orEmpty()
                    // A parent matches either through a descendant in its descendantIds or through its
                    // own id; the first match wins and the loop stops.
                    if (subItems.contains(expandedHierarchy)) {
                        if (parentItem.depth == 1) {
                            parentItem.isHighlighted = true
                        }
                        index = itemIndex
                        // The parent's expanded rows are whatever flattenFilteredItems returns for
                        // that parent and the expanded id.
                        expandedItems = flattenFilteredItems(
                            parentItem,
                            expandedHierarchy
                        )
                        break
                    } else if (parentItem.id == expandedHierarchy) {
                        index = itemIndex
                        val children = parentItem.children.orEmpty()
                        if (children.isNotEmpty()) {
                            children.forEach {
                                // For example, a parent with depth 1 and indentLevel 1 gives each child
                                // depth 2 and indentLevel 2.
                                it.depth = parentItem.depth + 1
                                it.indentLevel = parentItem.indentLevel + 1
                                expandedItems.add(it)
                            }
                        } else {
                            expandedItems.add(parentItem)
                        }
                        break
                    }
                }
            }

            // Both branches place the expanded rows directly after their parent, then mark that
            // parent as expanded.
            if (index != -1) {
                if (index == tocList.size - 1)
                    tocList.addAll(expandedItems)
                else
                    tocList.addAll(index + 1, expandedItems)

                (tocList[index] as ExpandableItem2).isExpanded = true
            }
        }

        // The header goes in at position 0 only after the insertion above, so the index found
        // there still pointed at the right parent.
        excludedHeaderContainer?.let {
            tocList.add(0, it)
        }

        // Excluded items are gathered after expansion, so an excluded item inserted during
        // expansion is also moved.
        val subHeaderContainer = ArrayList<ExpandableItem>()
        tocList.forEach { item ->
            if (item is ExpandableItem2) {
                if (item.isExcluded) {
                    subHeaderContainer.add(item)
                }
            }
        }

        // The excluded items are moved out here and added back at the end, under their own header.
        tocList.removeAll(subHeaderContainer)
        // Iterates over a copy, since expanding a part inserts its children into the list.
        tocList.toList().forEach {
            if (it is ExpandableItem2) {
                // Excluded PART items were already removed, so they are not expanded.
                if (ItemType.PART == it.type) {
                    it.children.ifNotEmpty { subItems ->
                        it.isExpanded = true
                        subItems.forEach { subItem ->
                            subItem.indentLevel = it.indentLevel + 1
                        }
                        // The position is looked up again for each part, since earlier insertions
                        // shift later entries.
                        val currentIndex = tocList.indexOf(it)
                        if (currentIndex == tocList.size - 1)
                            tocList.addAll(subItems)
                        else
                            tocList.addAll(currentIndex + 1, subItems)
                    }
                }
            }

        }

        // The last remaining entry is marked only when it is an ExpandableItem2; otherwise, or
        // when the list is empty, nothing is marked.
        if (subHeaderContainer.isNotEmpty()) {
            (tocList.lastOrNull() as? ExpandableItem2)?.isLastInGroup = true
            // The title row uses the filter label, for which localizeTitles supplies a fallback.
            tocList.add(TitleItem(localizedLabels.getFilterLabel()))
            tocList.addAll(subHeaderContainer)
        }

        (findCachedViewById(R.id.rvExpItem) as RecyclerView?)?.layoutManager =
            LinearLayoutManager(context)

        ((findCachedViewById(R.id.rvExpItem) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        // The adapter receives this view as its callback target, along with maxDepth and the
        // expanded item's id.
        expListAdapter = TocAdapter(
            context,
            expandableItemViewHandler,
            tocList,
            expandableItemListCollections.maxDepth,
            expandedItem?.id,
            localizedLabels,
            this,
            itemStyleVersion,
            themeIndex
        )
        (findCachedViewById(R.id.rvExpItem) as RecyclerView?)?.adapter = expListAdapter
    }

    // Nothing happens when the id is null. Like the other adapter calls, this needs setData to have
    // run first, or the lateinit adapter throws.
    fun setItemExpanded(expandableItem: ExpandableItem2, expanded: Boolean = false) {
        expandableItem.id?.let {
            expListAdapter.updateSelection(it, expanded)
        }
    }

    // The list object passed to TocAdapter in setData is refilled rather than replaced, and then
    // the adapter is told that all data changed.
    fun updateToc(updatedTocList: List<ExpandableItem>) {
        tocList.clear()
        tocList.addAll(updatedTocList)
        expListAdapter.notifyDataSetChanged()
    }

    // Both sticky items share this handler; nothing happens until dispatch has stored an item.
    override fun onClick(view: View?) {
        selectedItem?.let {
            expListAdapter.toggleExpandableItem(it)
        }
    }

    // Only the item is kept; edge and expanded are ignored here.
    override fun dispatch(edge: TocAdapter.ScrollEdge?, item: ExpandableItem2?, expanded: Boolean) {
        selectedItem = item
    }

    // Returns null when no view has the id, and nothing is cached in that case.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    // Returns the adapter's getFirstVisiblePosition result; it throws if setData has not run.
    val itemCount: Int
        get() = expListAdapter.getFirstVisiblePosition()

    // Exposes the backing list itself, so callers see every later change setData or updateToc
    // makes.
    val tocItems: List<ExpandableItem>
        get() = this.tocList

    // Passes the position to the adapter's scrollToPosition; it throws if setData has not run.
    fun selectPosition(position: Int) {
        expListAdapter.scrollToPosition(position)
    }
}
