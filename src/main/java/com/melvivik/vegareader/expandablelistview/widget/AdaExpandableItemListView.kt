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
import model.HeaderItem
import model.ItemType
import model.TocLabels
import app.toc.TocAdapter
import app.ui.ThemeResources
import util.flattenFilteredItems
import util.ifNotEmpty
import util.orDefault

class AdaExpandableItemListView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CallbackDispatcher, View.OnClickListener {

    private lateinit var expListAdapter: TocAdapter
    private val viewCache = mutableMapOf<Int, View>()
    private val tocList: ArrayList<ExpandableItem> = ArrayList()

    private val bottomStickyItem: TocItemView by lazy { findViewById<TocItemView>(R.id.bottomStickyItem) }
    private val topStickyItem: TocItemView by lazy { findViewById<TocItemView>(R.id.topStickyItem) }
    private var itemStyleVersion: Int = 1
    private var themeIndex: Int = 1

    init {
        val attrsStyled = context.obtainStyledAttributes(
            attrs,
            R.styleable.VegaExpandableItemListView
        )
        // Defaults to 1 when the attribute is not set.
        itemStyleVersion = attrsStyled.getInt(
            R.styleable.VegaExpandableItemListView_component_version,
            1
        )
        attrsStyled.recycle()
        // The sticky items are looked up lazily, so the layout must be inflated before their first
        // use here.
        LayoutInflater.from(this.context).inflate(R.layout.vega_exp_main_layout, this, true)
        topStickyItem.setItemStyleVersion(itemStyleVersion)
        bottomStickyItem.setItemStyleVersion(itemStyleVersion)
        bottomStickyItem.setOnClickListener(this)
        topStickyItem.setOnClickListener(this)
    }

    private fun localizeTitles(labels: TocLabels?): TocLabels {
        return TocLabels(
            labels?.d().orDefault(resources.getString(R.string.vega_headerTitle)),
            labels?.c().orDefault(resources.getString(R.string.vega_excludedTitle)),
            labels?.b().orDefault(resources.getString(R.string.vega_expandedState)),
            labels?.a().orDefault(resources.getString(R.string.vega_collapsedState))
        )
    }

    private var selectedItem: ExpandableItem2? = null

    // Collects the hierarchies of all descendants into each item's list and returns the item's own hierarchy.
    private fun buildItemTitle(item: ExpandableItem2?): String {
        val subItems = item?.b().orEmpty()
        if (subItems.isNotEmpty()) {
            subItems.forEach { subItem ->
                if (item?.a() == null) item?.n(ArrayList())
                item?.a()?.add(buildItemTitle(subItem))
                if (subItem.a() == null) subItem.n(ArrayList())
                subItem.a()?.let { item?.a()?.addAll(it) }
            }
        }
        return item?.c().orEmpty()
    }

    fun setData(
        context: Context,
        expandableItemViewHandler: ApiService,
        expandableItemListCollections: ExpandableCollection,
        labels: TocLabels?,
        themeIndex: Int
    ) {
        this.themeIndex = themeIndex

        (findCachedViewById(R.id.layoutTOC) as ConstraintLayout).setBackgroundColor(
            ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex))
        )
        topStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex)))
        bottomStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.themeColor(themeIndex)))

        val localizedLabels = localizeTitles(labels)

        var excludedHeaderContainer: ApiHeaders? = null
        var expandedItem: ExpandableItem2? = null
        expandableItemListCollections.b()?.let { headerRecord ->
            excludedHeaderContainer = ApiHeaders(
                headerRecord.f(),
                headerRecord.d(),
                headerRecord.e(),
                headerRecord.b(),
                headerRecord.a(),
                headerRecord.g()
            )
            expandedItem = headerRecord.b()
        }

        expandableItemListCollections.a()?.let {
            tocList.addAll(it)
        }

        tocList.forEach { tocItem ->
            if (tocItem is ExpandableItem2) {
                tocItem.s(1)
                tocItem.t(1)
            }
        }

        // Runs before the search below, which matches against the lists that buildItemTitle fills
        // in.
        expandableItemListCollections.a()?.forEach { buildItemTitle(it) }

        var index = expandedItem?.let {
            tocList.indexOf(it)
        } ?: -1

        var expandedItems = ArrayList<ExpandableItem>()
        val expandedHierarchy = expandedItem?.c()

        // The fallback search runs only when the expanded item is not itself an entry of tocList
        // and has a non-empty c().
        if (index == -1 && !expandedHierarchy.isNullOrEmpty()) {
            for ((itemIndex, parentItem) in tocList.withIndex()) {
                if (parentItem is ExpandableItem2) {
                    val subItems = parentItem.a().orEmpty()
                    // A parent matches either through a descendant in its a() list or through its
                    // own c(); the first match wins and the loop stops.
                    if (subItems.contains(expandedHierarchy)) {
                        if (parentItem.d() == 1) {
                            parentItem.m(true)
                        }
                        index = itemIndex
                        expandedItems = flattenFilteredItems(
                            parentItem,
                            expandedHierarchy
                        )
                        break
                    } else if (parentItem.c() == expandedHierarchy) {
                        index = itemIndex
                        val children = parentItem.b().orEmpty()
                        if (children.isNotEmpty()) {
                            children.forEach {
                                // For example, a parent with d() = 1 and e() = 1 gives each child
                                // s(2) and t(2).
                                it.s(parentItem.d() + 1)
                                it.t(parentItem.e() + 1)
                                expandedItems.add(it)
                            }
                        } else {
                            expandedItems.add(parentItem)
                        }
                        break
                    }
                }
            }

            if (index != -1) {
                // The children go right after their parent, or are appended when the parent is
                // last.
                if (index == tocList.size - 1)
                    tocList.addAll(expandedItems)
                else
                    tocList.addAll(index + 1, expandedItems)

                (tocList[index] as ExpandableItem2).p(true)
            }
        }

        // Inserted only after the index search, so that search and its insertions work on
        // positions the header would otherwise shift.
        excludedHeaderContainer?.let {
            tocList.add(0, it)
        }

        val subHeaderContainer = ArrayList<ExpandableItem>()
        tocList.forEach { item ->
            if (item is ExpandableItem2) {
                if (item.k()) {
                    subHeaderContainer.add(item)
                }
            }
        }

        // The k() items are moved out here and added back at the end, under their own header.
        tocList.removeAll(subHeaderContainer)
        // Iterates over a copy, since expanding a part inserts its children into the list.
        tocList.toList().forEach {
            if (it is ExpandableItem2) {
                if (ItemType.PART == it.h()) {
                    it.b().ifNotEmpty { subItems ->
                        it.p(true)
                        subItems.forEach { subItem ->
                            subItem.t(it.e() + 1)
                        }
                        // Looked up in the live list, because parts expanded earlier have shifted
                        // the positions.
                        val currentIndex = tocList.indexOf(it)
                        if (currentIndex == tocList.size - 1)
                            tocList.addAll(subItems)
                        else
                            tocList.addAll(currentIndex + 1, subItems)
                    }
                }
            }

        }

        // The cast assumes that the last remaining entry is an ExpandableItem2; any other type
        // throws ClassCastException.
        if (subHeaderContainer.isNotEmpty()) {
            (tocList[tocList.lastIndex] as ExpandableItem2).r(true)
            tocList.add(HeaderItem(localizedLabels.c()))
            tocList.addAll(subHeaderContainer)
        }

        (findCachedViewById(R.id.rvExpItem) as RecyclerView?)?.layoutManager =
            LinearLayoutManager(context)

        ((findCachedViewById(R.id.rvExpItem) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        expListAdapter = TocAdapter(
            context,
            expandableItemViewHandler,
            tocList,
            expandableItemListCollections.c(),
            expandedItem?.c(),
            localizedLabels,
            this,
            itemStyleVersion,
            themeIndex
        )
        (findCachedViewById(R.id.rvExpItem) as RecyclerView?)?.adapter = expListAdapter
    }

    // Nothing happens when c() is null. Like the other adapter calls, this needs setData to have
    // run first, or the lateinit adapter throws.
    fun setItemExpanded(expandableItem: ExpandableItem2, expanded: Boolean = false) {
        expandableItem.c()?.let {
            expListAdapter.updateSelection(it, expanded)
        }
    }

    // The contents are replaced in place rather than by reassignment; the adapter received this
    // same list instance in setData.
    fun updateToc(updatedTocList: List<ExpandableItem>) {
        tocList.clear()
        tocList.addAll(updatedTocList)
        expListAdapter.notifyDataSetChanged()
    }

    // Both sticky items share this listener. It toggles the item last passed to dispatch and does
    // nothing before the first dispatch.
    override fun onClick(view: View?) {
        selectedItem?.let {
            expListAdapter.toggleItem(it)
        }
    }

    // Only the item is kept; edge and expanded are ignored.
    override fun dispatch(edge: TocAdapter.ScrollEdge?, item: ExpandableItem2?, expanded: Boolean) {
        selectedItem = item
    }

    // Only views that are found get cached, so an id that is missing is looked up again on every
    // call.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    val itemCount: Int
        get() = expListAdapter.firstVisiblePosition

    // Returns the backing list itself, so later changes from setData or updateToc show through.
    val tocItems: List<ExpandableItem>
        get() = this.tocList

    fun selectPosition(position: Int) {
        expListAdapter.scrollToPosition(position)
    }
}
