/*
 * Flattens a chapter, module and track tree into the row list behind a RecyclerView adapter, and
 * keeps that list in step with which branches are expanded and which row matches the current media
 * id. updateItems and resolveSelectedMediaId rebuild itemList from the stored chapters or reuse
 * preserved rows. expandItem and collapseItem splice children in and out in place and send the
 * matching range notifications, while updateSelection and selectPosition only rewrite the visible
 * and selected flags. Media ids travel as "id::0" strings and are matched on the part before the
 * first "::". Subclasses supply view holder creation and binding.
 */
package app.ui.expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import listener2.DelegatingPlaybackCallback

/**
 * Base adapter whose rows are ViewItems in itemList; the selected flag on a chapter or module row
 * marks it as expanded, with its children placed directly after it.
 */
abstract class ExpandableTrackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "ExpandableRecyclerAdapter"
    /**
     * Cleared and refilled in place by updateItems rather than replaced, so the same list object
     * backs the adapter for its whole life.
     */
    val itemList: ArrayList<ViewItem> by lazy { arrayListOf<ViewItem>() }

    var selectedIndex = 0
    var player: AudioPlayer? = null
    /**
     * The last tree given to updateItems; resolveSelectedMediaId rebuilds from it and firstMediaId
     * reads its first chapter.
     */
    var chapters: List<Chapter>? = null
        private set
    var preservedItems: ArrayList<ViewItem>? = null
        private set
    /**
     * When true, buildViewItems emits the player row plus one Empty row, with no chapter rows and
     * no AmazonPolly row.
     */
    var empty = false
    /**
     * Start offset handed to the listener by resolveSelectedMediaId.
     */
    var startPosition = 0L
    var endPosition = 0L
    var mediaTitle: String? = null
    /**
     * Read only when rows are built; after that, updatePollyItem adds or removes the AmazonPolly
     * row on its own.
     */
    var pollyEnabled = false
        set(value) {
            field = value
        }
    var autoExpand = false
    /** How far the playlist sheet is slid open, 0 to 1; the player row follows it. */
    var slideOffset = 0f
    var theme: PlayerTheme = PlayerTheme.LIGHT
    var readOnly: Boolean = false
    var selectedMediaId: String? = null
    /**
     * A pending id forces its chapter or module open during a build even when that node has its
     * own urls; selectPosition clears it.
     */
    var pendingMediaId: String? = null
    var listener: DelegatingPlaybackCallback? = null

    private inline fun buildViewItems(
        chapters: List<Chapter>?,
        selectedMediaId: String?,
        pendingMediaId: String?,
    ): ArrayList<ViewItem> {
        val list = ArrayList<ViewItem>()

        // The AmazonPolly row, when present, sits above the player row at position 0, which
        // updatePollyItem relies on.
        if (pollyEnabled && !empty) {
            val languageItem = ViewItem(ViewType2.AmazonPolly)
            list.add(languageItem)
        }

        val playerItem = ViewItem(ViewType2.Player)
        list.add(playerItem)

        if (empty) {
            val emptyItem = ViewItem(ViewType2.Empty)
            list.add(emptyItem)
        } else {
            // A return@forEach below ends only the current chapter's or module's lambda, so the
            // scan moves on to the next sibling.
            chapters?.forEach { chapter ->
                val chapterItem = ViewItem(ViewType2.Chapter, chapter)
                list.add(chapterItem)

                if (chapter.matches(selectedMediaId) || chapter.matches(pendingMediaId)) {
                    // A node with its own urls that matches only the selected id is shown as the
                    // highlighted row and left collapsed. If it matches the pending id, it is
                    // expanded instead.
                    if (chapter.urls != null && !chapter.matches(pendingMediaId)) {
                        chapterItem.visible = true
                        return@forEach
                    }

                    chapterItem.selected = true

                    chapter.modules?.forEach { module ->
                        val moduleItem = ViewItem(ViewType2.Module, module)
                        list.add(moduleItem)

                        if (module.matches(selectedMediaId) || module.matches(pendingMediaId)) {
                            if (module.getUrls() != null && !module.matches(pendingMediaId)) {
                                moduleItem.visible = true
                                return@forEach
                            }

                            moduleItem.selected = true

                            module.items?.forEach { track ->
                                val trackViewItem = ViewItem(ViewType2.Track, track)

                                // Only the track whose id equals the selected id's prefix is
                                // visible; for example selected "t9::0" marks the track with id
                                // t9.
                                trackViewItem.visible =
                                    selectedMediaId != null && selectedMediaId.matchesMediaId(track.id)
                                list.add(trackViewItem)
                            }
                        }
                    }
                }
            }
        }

        return list
    }

    /**
     * Build a media id of the first available media item on tree
     */
    private inline fun firstMediaId(): String? {
        // Looks only at the first chapter: its own id if it has urls, else the first module's id
        // if that has urls, else the first track of that module. Each result has "::0" appended,
        // so a first chapter with no urls whose first module M3 has urls gives "M3::0". Returns
        // null when nothing qualifies.
        var mediaId: String? = null

        // An empty list returns null here; a null list also ends as null, because every later
        // check reads null.
        if (chapters?.isNotEmpty() == false) return mediaId

        if (chapters?.get(0)?.urls != null) {
            mediaId = "${chapters?.get(0)?.id}::0"
        } else if (chapters?.get(0)?.modules?.isNotEmpty() == true) {
            if (chapters?.get(0)?.modules?.get(0)?.getUrls() != null) {
                mediaId = "${chapters?.get(0)?.modules?.get(0)?.id}::0"
            } else if (chapters?.get(0)?.modules?.get(0)?.items?.isNotEmpty() == true) {
                mediaId = "${chapters?.get(0)?.modules?.get(0)?.items?.get(0)?.id}::0"
            }
        }

        return mediaId
    }

    /**
     * With autoExpand set, track visibility is left as ViewItem constructs it; otherwise only the
     * track matching the selected id's prefix is visible.
     */
    private fun addTracksOfModule(
        module: Module,
        selectedMediaId: String? = null,
        list: ArrayList<ViewItem>,
        autoExpand: Boolean = false,
    ) {
        module.items?.forEach { track ->
            val trackViewItem = ViewItem(ViewType2.Track, track)

            if (!autoExpand) {
                trackViewItem.visible =
                    selectedMediaId != null && selectedMediaId.matchesMediaId(track.id)
            }

            list.add(trackViewItem)
        }
    }

    /**
     * "42::0".matchesMediaId("42") is true; a receiver without "::" is compared whole, which is
     * how the bare ids stored by selectPosition still match.
     */
    private inline fun String.matchesMediaId(mediaId: String) =
        split("::")[0] == mediaId

    /**
     * Bounds-checked access returning null outside 0 until size, used by the collapse paths.
     */
    fun getViewItem(index: Int): ViewItem? {
        return if (index < 0 || index >= itemList.size) {
            null
        } else {
            itemList[index]
        }
    }

    /**
     * Scans every row and keeps the last match, so duplicate ids resolve to the lowest row. The
     * argument must carry the "::0" suffix; for example "M3::0" finds the Module row for M3, and
     * any row type other than chapter, module or track is skipped. Returns -1 when nothing
     * matches.
     */
    fun indexOfMediaId(mediaId: String): Int {
        var index = -1

        for (i in 0 until itemList.size) {
            when (itemList[i].type) {
                ViewType2.Chapter -> {
                    if (mediaId == "${(itemList[i].item as Chapter).id}::0") {
                        index = i
                    }
                }
                ViewType2.Module -> {
                    if (mediaId == "${(itemList[i].item as Module).id}::0") {
                        index = i
                    }
                }
                ViewType2.Track -> {
                    if (mediaId == "${(itemList[i].item as Item).id}::0") {
                        index = i
                    }
                }

                else -> {}
            }
        }

        return index
    }

    /**
     * The float comparison is exact: only 1.0f adds the row at position 0 (if absent), and any
     * other value, e.g. 0.99f, removes it. Repeated calls with the same value change nothing.
     */
    fun updatePollyItem(aiLevel: Float) {
        val index = itemList.indexOfFirst { it.type == ViewType2.AmazonPolly }

        if (aiLevel == 1.0f) {
            // if index == -1 then the Polly item is not on the list, so Adding it
            if (index == -1) {
                val pollyItem = ViewItem(ViewType2.AmazonPolly)
                itemList.add(0, pollyItem)
                notifyItemInserted(0)
            }
        } else {
            // aiLevel is not 1.0.
            // if index != -1 then the Amazon Polly item exists but it should be removed
            if (index != -1) {
                itemList.removeAt(index)
                notifyItemRemoved(0)
            }
        }
    }

    /**
     * Rewrites visibility without adding or removing rows, then redraws everything. A chapter or
     * module is visible when it matches the id and is either collapsed or has its own urls; tracks
     * follow the id prefix. Called with defaults, every track becomes hidden and selectedIndex
     * resets to 0.
     */
    fun updateSelection(
        selectedMediaId: String? = null,
        selectedIndex: Int = 0,
    ) {
        this.selectedIndex = selectedIndex
        this.selectedMediaId = selectedMediaId

        itemList.forEach {
            val item = it.item

            if (item is Chapter) {
                it.visible = (!it.selected || item.urls != null) && item.matches(selectedMediaId)
            } else if (item is Module) {
                it.visible = (!it.selected || item.getUrls() != null) && item.matches(selectedMediaId)
            } else if (item is Item) {
                it.visible =
                    selectedMediaId != null && selectedMediaId.matchesMediaId(item.id)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Falls back to the first playable id, reports it to the listener with startPosition, then
     * rebuilds rows from the stored chapters with no preserved rows. No adapter notification is
     * sent, so the caller must refresh the view.
     */
    fun resolveSelectedMediaId(): String? {
        selectedMediaId = selectedMediaId ?: firstMediaId()
        selectedMediaId?.let { listener?.onTrackSelected(it, startPosition) }

        val chapters = this.chapters
        if (chapters != null && selectedMediaId != null) {
            updateItems(chapters, null)
        }

        return selectedMediaId
    }

    /**
     *  Update list of entries by a new chapter list data
     *
     * @param chapters A list of chapters
     */
    fun updateSlideOffset(slideOffset: Float) {
        this.slideOffset = slideOffset
        val index = itemList.indexOfFirst { it.type == ViewType2.Player }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * A non-empty preservedItems list is used as is; otherwise rows are built from chapters using
     * the current selected and pending ids. Sends no change notification.
     */
    fun updateItems(
        chapters: List<Chapter>? = null,
        preservedItems: ArrayList<ViewItem>? = null,
    ) {
        this.chapters = chapters
        this.preservedItems = preservedItems

        val list = ArrayList<ViewItem>()

        if (preservedItems != null && preservedItems.size > 0) {
            list.addAll(preservedItems)
        } else {
            list.addAll(buildViewItems(chapters, selectedMediaId, pendingMediaId))
        }

        itemList.clear()
        itemList.addAll(list)
    }

    /**
     * Works on the given list, not itemList. New child rows are gathered and inserted as one block
     * at currentIndex, the position after the last chapter or module expanded in this call. For
     * example, [Player, ChA, ChB] with ChB matching, no urls and modules M1 and M2 becomes
     * [Player, ChA, ChB, M1, M2]. Rows already marked selected are not expanded again.
     */
    fun expandMatchingItems(
        viewItems: ArrayList<ViewItem>,
        selectedMediaId: String?,
        autoExpand: Boolean = false,
    ) {
        val list = ArrayList<ViewItem>()
        var currentIndex = 0

        viewItems.forEachIndexed { index, item ->
            when (item.item) {
                is Chapter -> {
                    var chapter = item.item as Chapter
                    if (chapter.matches(selectedMediaId)) {
                        if (chapter.urls != null && !autoExpand) {
                            item.visible = true
                        } else {
                            if (!item.selected) {
                                item.selected = true

                                chapter.modules?.forEach { module ->
                                    val moduleViewItem = ViewItem(ViewType2.Module, module)
                                    list.add(moduleViewItem)

                                    if (module.matches(selectedMediaId)) {
                                        if (module.getUrls() != null && !autoExpand) {
                                            moduleViewItem.visible = true
                                        } else {
                                            moduleViewItem.selected = true
                                            addTracksOfModule(
                                                module = module,
                                                selectedMediaId = selectedMediaId,
                                                list = list,
                                                autoExpand = autoExpand,
                                            )
                                        }
                                    }
                                }

                                // Only moves when a chapter is newly expanded, so later
                                // non-matching rows do not shift the insertion point.
                                currentIndex = index + 1
                            }
                        }
                    }
                }
                is Module -> {
                    val module = item.item as Module

                    if (module.matches(selectedMediaId)) {
                        if (module.getUrls() != null && !autoExpand) {
                            item.visible = true
                        } else {
                            if (!item.selected) {
                                item.selected = true
                                addTracksOfModule(
                                    module = module,
                                    selectedMediaId = selectedMediaId,
                                    list = list,
                                    autoExpand = autoExpand,
                                )

                                currentIndex = index + 1
                            }
                        }
                    }
                }
                is Track -> {
                    if (!autoExpand) {
                        val track = item.item as Track
                        item.visible =
                            selectedMediaId != null && selectedMediaId.matchesMediaId(track.id())
                    }
                }
            }
        }

        if (list.size > 0) {
            viewItems.addAll(currentIndex, list)
        }
    }

    /**
     * Makes only the row at position visible and stores that row's bare item id as
     * selectedMediaId; the listener receives the id with "::0" and a start of 0. If position hits
     * a player or empty row or lies outside the list, the previous selectedMediaId is kept and
     * still reported when non-null.
     */
    fun selectPosition(position: Int) {
        pendingMediaId = null
        itemList.forEachIndexed { index, item ->
            item.visible = position == index

            when (item.item) {
                is Item -> {
                    if (position == index) {
                        selectedMediaId = (item.item as Item).id
                    }
                }
                is Module -> {
                    if (position == index) {
                        selectedMediaId = (item.item as Module).id
                    }
                }
                is Chapter -> {
                    if (position == index) {
                        selectedMediaId = (item.item as Chapter).id
                    }
                }
            }
        }

        notifyDataSetChanged()
        selectedMediaId?.let { listener?.onTrackSelected("$it::0", 0) }
    }

    /**
     * Walks from the bottom so that removing rows under an expanded chapter never shifts the
     * indexes of chapters not yet visited. It finishes with updateSelection() using defaults,
     * which hides every track and resets selectedIndex.
     */
    fun collapseAll() {
        selectedMediaId = null

        for (index in itemList.size - 1 downTo 0) {
            var item = getViewItem(index)
            if (item == null) {
                continue
            }
            if (item.item is Chapter) {
                if (item.selected) {
                    collapseItem(item, index)
                }
            }
        }

        updateSelection()
    }

    /**
     * Expects the rows after index to be exactly the children that expandItem or a build put
     * there. A chapter removes its module rows plus the track rows of any expanded module; for
     * example, a chapter at index 2 with M1 expanded (3 tracks) and M2 removes positions 7 down to
     * 3.
     */
    fun collapseItem(
        item: ViewItem?,
        index: Int,
    ) {
        item?.let {
            item.selected = false
            if (item.item is Chapter) {
                var chapter = item.item as Chapter
                var modulesCountInside = 0
                val modulesCount = chapter.modules?.size ?: 0

                for (i in modulesCount - 1 downTo 0) {
                    var module = chapter.modules?.get(i)
                    var moduleItem: ViewItem? = null
                    for (j in itemList) {
                        // Module rows are found by equality with the chapter's module objects,
                        // scanning the whole list.
                        if (j.item == module) {
                            moduleItem = j
                            break
                        }
                    }

                    if (moduleItem != null && moduleItem.selected) {
                        val tracksCount = module?.items?.size ?: 0
                        modulesCountInside += tracksCount
                    }

                    // The collapsed chapter is marked visible when one of its modules matches the
                    // current selection, so the playing branch stays highlighted.
                    if (module?.matches(this.selectedMediaId) == true) {
                        item.visible = true
                    }
                }

                val totalCount = modulesCountInside + modulesCount

                for (i in totalCount - 1 downTo 0) {
                    val position = index + i + 1
                    // Removal runs from the highest position down so each index still points at
                    // the intended row; out-of-range positions are skipped.
                    if (position < itemList.size) {
                        itemList.removeAt(position)
                    }
                }

                notifyItemRangeRemoved(index + 1, totalCount)
            } else if (item.item is Module) {
                val module = item.item as Module
                val count = module.items?.size ?: 0

                for (i in count - 1 downTo 0) {
                    val position = index + i + 1
                    val viewItem = getViewItem(position)
                    viewItem?.visible = false

                    if (this.selectedMediaId != null) {
                        item.visible = module.matches(this.selectedMediaId)
                    }

                    itemList.removeAt(position)
                }

                notifyItemRangeRemoved(index + 1, count)
            }
            notifyItemChanged(index)
        }
    }

    /**
     * Opens one level only: a chapter gets its module rows (none of them expanded) and a module
     * gets its track rows, inserted right after index. A module at index 4 with three tracks fills
     * positions 5, 6 and 7. The expanded row itself is marked not visible, and a matching child is
     * marked visible instead.
     */
    fun expandItem(
        item: ViewItem?,
        index: Int,
    ) {
        item?.let {
            item.selected = true
            item.visible = false

            if (item.item is Chapter) {
                (item.item as Chapter).let { chapter ->

                    chapter.modules?.forEachIndexed { i, data ->
                        val moduleViewItem = ViewItem(ViewType2.Module, data)
                        if (data.matches( this.selectedMediaId)) {
                            moduleViewItem.visible = true
                        }
                        itemList.add(index + i + 1, moduleViewItem)
                    }

                    chapter.modules?.let { notifyItemRangeInserted(index + 1, it.size) }
                }
            } else if (item.item is Module) {
                (item.item as Module).let { module ->
                    module.items?.forEachIndexed { i, data ->
                        val trackViewItem = ViewItem(ViewType2.Track, data)

                        if (this.selectedMediaId != null) {
                            trackViewItem.visible =
                                this.selectedMediaId!!.matchesMediaId(data.id)
                        }

                        itemList.add(index + i + 1, trackViewItem)
                    }

                    module.items?.let { notifyItemRangeInserted(index + 1, it.size) }
                }
            }

            notifyItemChanged(index)
        }
    }

    /**
     * Must not return null, because onCreateViewHolder asserts a non-null result.
     */
    abstract fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder?

    abstract fun bindItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
    )

    override fun getItemCount() = itemList.size

    /**
     * The ordinal is the view type integer passed to createItemViewHolder, so reordering these
     * entries changes the numbers subclasses receive.
     */
    enum class ViewType2 {
        Player,
        Chapter,
        Module,
        Track,
        Empty,
        AmazonPolly
    }

    override fun getItemViewType(position: Int): Int {
        val viewType = itemList[position].type
        // Every row must carry a type, or this assertion throws.
        return viewType!!.ordinal
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)!!
}
