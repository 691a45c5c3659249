/*
 * Keeps a flat list of playlist rows for a RecyclerView, built from a tree of chapters, modules
 * and tracks. Child rows appear only under opened parents. replaceItems and buildViewItems build
 * the list from chapter data and open the path to the selected or highlighted media id.
 * expandItem, collapseItem, collapseAll and expandMatchingItems then splice child rows in and out
 * and send the matching change notifications. On each row, isChecked marks a parent whose children
 * are in the list, and isExpanded marks the row that holds the selection.
 */
package app.playlist.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.playback2.ForwardingPlayerListener
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.ui.theme.AudiobookTheme

abstract class AudioPlaylistAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "ExpandableRecyclerAdapter"

    /**
     * The ordinal of each value is the view type passed to createItemViewHolder, so reordering the
     * values changes the view type numbers.
     */
    enum class ItemType {
        Player, Chapter, Module, Track, Empty, AmazonPolly
    }

    /**
     * The rows the RecyclerView shows, in display order; every position passed to the expand,
     * collapse and highlight methods indexes into this list.
     */
    val viewItems: ArrayList<DLEAudioViewItem> by lazy { ArrayList() }
    var player: ForwardingPlayerListener? = null
    /**
     * Set by updateSelectedState; highlightPosition treats the value 3 specially.
     */
    var playMode: Int = 0
    var chapters: List<DLEChapterData>? = null
        private set
    /**
     * When non-empty, replaceItems shows a copy of these rows instead of building them from
     * chapters.
     */
    var overrideItems: ArrayList<DLEAudioViewItem>? = null
        private set
    var showEmpty: Boolean = false
    /**
     * Passed to the player as the start position when ensureSelectedId reports the selection.
     */
    var startPosition: Long = 0
    var duration: Long = 0
    var filterText: String? = null
    private var amazonPollyEnabled: Boolean = false
    var autoExpand: Boolean = false
    var loading: Boolean = false
    var selectedMediaId: String? = null
    var highlightedMediaId: String? = null
    var uiConfiguration: DLEAudioPlaylistUIConfiguration? = null
    var theme: AudiobookTheme = AudiobookTheme.LIGHT

    /**
     * Walks the chapters depth-first and adds child rows only along the path to selectedId or
     * highlightedMediaId. With ten chapters and the selection in the third, the result is the
     * header rows, ten chapter rows, and the third chapter's modules right after it, plus the
     * tracks of the matching module.
     */
    private fun buildViewItems(chapters: List<DLEChapterData>?, selectedId: String?, highlightedMediaId: String?): ArrayList<DLEAudioViewItem> {
        val list = ArrayList<DLEAudioViewItem>()

        // The header row is left out whenever the empty placeholder is shown.
        if (amazonPollyEnabled && !showEmpty)
            list.add(DLEAudioViewItem(ItemType.AmazonPolly, null))

        list.add(DLEAudioViewItem(ItemType.Player, null))

        if (showEmpty)
            list.add(DLEAudioViewItem(ItemType.Empty, null))
        else {
            chapters?.forEach { c ->
                val chapter = DLEAudioViewItem(ItemType.Chapter, c)
                list.add(chapter)

                if (c.matches(selectedId) || c.matches(highlightedMediaId)) {
                    // A chapter with its own urls that matched only through the selection is
                    // marked, not opened; a highlighted chapter, or one without urls, is opened
                    // and its modules follow it.
                    if (c.urls != null && !c.matches(highlightedMediaId)) chapter.isExpanded = true
                    else {
                        chapter.isChecked = true

                        c.modules?.forEach { m ->
                            val module = DLEAudioViewItem(ItemType.Module, m)
                            list.add(module)

                            if (m.containsItem(selectedId) || m.containsItem(highlightedMediaId)) {
                                if (m.getUrls() != null && !m.containsItem(highlightedMediaId)) {
                                    module.isExpanded = true
                                }
                                else {
                                    // When the selection equals the highlight and the module has
                                    // no tracks, the module is marked, since there is nothing to
                                    // open.
                                    if (selectedId.equals(highlightedMediaId, ignoreCase = true) && m.getItems().isNullOrEmpty()) module.isExpanded = true
                                    else {
                                        module.isChecked = true
                                        m.getItems()?.forEach { i ->
                                            val item = DLEAudioViewItem(ItemType.Track, i)
                                            // Only the track whose id equals the part of
                                            // selectedId before "::" is marked.
                                            item.isExpanded = selectedId?.let { matchesTrackId(it, i.getId()) } ?: false
                                            list.add(item)
                                        }
                                    }
                                }
                            }
                        }
                    } /*(c.urls != null)*/
                } /*(c.matches(selectedId) || c.matches(highlightedMediaId))*/
            } /*for (c in chapters)*/
        }

       return list
    }

    /**
     * Picks the first playable thing in the first chapter as "id::0": the chapter itself if it has
     * urls, else its first module if that has urls, else that module's first track. Returns null
     * if there are no chapters or none of these apply.
     */
    private fun defaultSelectedId(): String? {
        var selectedId: String? = null

        if (!chapters.isNullOrEmpty()) {
            val chapter = chapters!![0]

            if (chapter.urls != null) selectedId = "${chapter.id}::0"
            else if (!chapter.modules.isNullOrEmpty()) {
                val module = chapter.modules!![0]
                if (module.getUrls() != null)
                    selectedId = "${module.getId()}::0"
                else if (!module.getItems().isNullOrEmpty()) {
                    val item = module.getItems()!![0]
                    if (item != null)
                        selectedId = "${item.getId()}::0"
                } /*(module.items != null)*/
            } /*(chapter.modules != null)*/
        }

        return selectedId
    }

    /**
     * With isAutoExpand true no track is marked, so every new track row keeps its default
     * isExpanded.
     */
    private fun addTrackItems(module: DLEAudioModule, selectedId: String?, items: ArrayList<DLEAudioViewItem>, isAutoExpand: Boolean) {
        module.getItems()?.let {
            for (i in it) {
                val item = DLEAudioViewItem(ItemType.Track, i)
                if (!isAutoExpand) item.isExpanded = selectedId?.let { matchesTrackId(it, i.getId()) } ?: false
                items.add(item)
            }
        }
    }

    /**
     * Compares only the part before the first "::", so "abc::0" matches a track id "abc" and any
     * suffix is ignored.
     */
    private fun matchesTrackId(selectedId: String, trackId: String?): Boolean {
        val ids = selectedId.split("::")
        return ids[0] == trackId
    }

    fun getItemAt(position: Int) : DLEAudioViewItem? {
        return if (position >= 0 && position < viewItems.size) viewItems[position]
        else null
    }

    /**
     * Scans all rows and keeps the last one whose "id::0" equals mediaId; when none matches, the
     * result is 0, the first row.
     */
    fun indexOfMediaId(mediaId: String): Int {
        var index = 0

        for (i in 0 until viewItems.size) {
            val item = viewItems[i]

            when (item.type) {
                ItemType.Player -> {}
                ItemType.Chapter -> {
                    val chapter = item.data as DLEChapterData

                    if (mediaId == "${chapter.id}::0") index = i
                }
                ItemType.Module -> {
                    val module = item.data as DLEAudioModule

                    if (mediaId == "${module.getId()}::0") index = i
                }
                ItemType.Track -> {
                    val track = item.data as DLEAudioItem

                    if (mediaId == "${track.getId()}::0") {
                        index = i
                    }
                }
                ItemType.Empty -> {}
                ItemType.AmazonPolly -> {}
                null -> {}
            }
        }

        return index
    }

    /**
     * Recomputes only the marks, not the rows. A parent is marked when it contains the selection
     * and either its children are hidden or it has its own urls, so an opened chapter without urls
     * leaves the mark to its children. The whole list is refreshed afterwards.
     */
    fun updateSelectedState(selectedId: String? = null, mode: Int = 0) {
        playMode = mode
        selectedMediaId = selectedId

        for (item in viewItems) {
            val data = item.data
            if (data is DLEChapterData) {
                item.isExpanded = ((!item.isChecked || data.urls != null) && data.matches(selectedId))
            }
            else if (data is DLEAudioModule) {
                item.isExpanded = ((!item.isChecked || data.getUrls() != null) && data.containsItem(selectedId))
            }
            else if (data is DLEAudioItem) {
                item.isExpanded = selectedId?.let { matchesTrackId(it, data.getId()) } ?: false
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Falls back to defaultSelectedId when nothing is selected and tells the player to start there
     * at startPosition. It then rebuilds the rows so the path to the selection is open; the
     * rebuild does not itself notify the RecyclerView.
     */
    fun ensureSelectedId(): String? {
        val selectedId = selectedMediaId ?: defaultSelectedId()

        selectedMediaId = selectedId
        if (selectedId != null) player?.onTrackSelected(selectedId, startPosition)
        chapters?.let { if (selectedMediaId != null) replaceItems(it) }

        return selectedMediaId
    }

    /**
     * Both arguments are stored even when empty or null. Only the backing list is swapped, so
     * callers must notify the adapter afterwards.
     */
    fun replaceItems(chapters: List<DLEChapterData>? = null, overrideItems: ArrayList<DLEAudioViewItem>? = null) {
        this.chapters = chapters
        this.overrideItems = overrideItems

        val items: ArrayList<DLEAudioViewItem> = if (overrideItems != null && overrideItems.size > 0) {
            ArrayList(overrideItems)
        }
        else buildViewItems(chapters, selectedMediaId, highlightedMediaId)

        viewItems.clear()
        viewItems.addAll(items)
    }

    /**
     * Works on the caller's list rather than viewItems, and inserts new rows only after the loop
     * ends so the iterator is never disturbed.
     */
    fun expandMatchingItems(items: ArrayList<DLEAudioViewItem>, selectedId: String?, isAutoExpand: Boolean) {
        val newItems = ArrayList<DLEAudioViewItem>()
        var index = 0
        // Position after the last item that was expanded; new items are inserted there
        var insertIndex = 0
        val iterator = items.iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()
            index++
            val data = item.data

            if (data is DLEChapterData) {
                val c = data

                if (c.matches(selectedId)) {
                    // When auto-expanding, chapters with urls are opened instead of only marked;
                    // chapters already opened are left as they are.
                    if (c.urls != null && !isAutoExpand) item.isExpanded = true
                    else if (!item.isChecked) {
                        item.isChecked = true
                        c.modules?.forEach { m ->
                            val module = DLEAudioViewItem(ItemType.Module, m)
                            newItems.add(module)

                            if (m.containsItem(selectedId)) {
                                if (m.getUrls() != null && !isAutoExpand) module.isExpanded = true
                                else {
                                    module.isChecked = true
                                    addTrackItems(m, selectedId, newItems, isAutoExpand)
                                }
                            }
                        } /*for (m in c.modules)*/
                        // index already counts the current row, so insertIndex points just after
                        // it. With [Player, A, B] and B matching, index is 3 and B's modules go at
                        // 3. If several rows match, all new rows land after the last one.
                        insertIndex = index
                    } /*(!item.isChecked)*/
                }
            } else if (data is DLEAudioModule) {
                val module = data

                if (module.containsItem(selectedId)) {
                    // Same rule as for chapters: a module with urls is only marked unless
                    // auto-expanding, and an already opened module is skipped.
                    if (module.getUrls() != null && !isAutoExpand) item.isExpanded = true
                    else if (!item.isChecked) {
                        item.isChecked = true
                        addTrackItems(module, selectedId, newItems, isAutoExpand)
                        insertIndex = index
                    }
                }
            } else if (data is DLEAudioTrack) {
                if (!isAutoExpand) {
                    val id = data.id() ?: ""
                    item.isExpanded = selectedId?.let { matchesTrackId(it, id) } ?: false
                }
            }
        } /*while (iterator.hasNext())*/

        if (newItems.size > 0) {
            items.addAll(insertIndex, newItems)
        }
    }

    /**
     * Marks only the row at position and stores its id as highlightedMediaId in "id::0" form. The
     * id is null for header, player or empty rows; otherwise the player is asked to play that row
     * from 0.
     */
    fun highlightPosition(position: Int) {
        var highlightedId: String? = null
        highlightedMediaId = null

        viewItems.forEachIndexed { index, item ->
            item.isExpanded = (position == index)

            val data = item.data
            if (data is DLEAudioItem) {
                if (position == index) {
                    val item1 = data as DLEAudioItem
                    highlightedId = item1.getId()
                }
            }
            else if (data is DLEAudioModule) {
                if (position == index) {
                    val item1 = data as DLEAudioModule
                    highlightedId = item1.getId()
                }
            }
            else if (data is DLEChapterData) {
                if (position == index) {
                    val item1 = data as DLEChapterData
                    highlightedId = item1.id
                }
            }
        } /*for (item in viewItems)*/

        highlightedMediaId = highlightedId?.let { "$it::0" }

        // In play mode 3, highlighting the row that is already selected changes the row marks but
        // neither refreshes the list nor restarts the player.
        if (playMode != 3 || "$highlightedId::0" != selectedMediaId) {
            notifyDataSetChanged()
            if (highlightedId != null) player?.onTrackSelected("$highlightedId::0", 0)
        }
    }

    /**
     * Walks from the end, so removing a chapter's children never shifts rows not yet visited.
     */
    fun collapseAll() {
        selectedMediaId = null
        var i = viewItems.size - 1

        while (i >= 0) {
            val item = getItemAt(i--)

            if ((item != null) && (item.data is DLEChapterData) && item.isChecked) {
                // getItemAt(i--) has already decremented i, so i + 1 is the chapter's own
                // position.
                collapseItem(item, i + 1)
            }
        }

        // Called with defaults, this also resets playMode to 0 and recomputes every mark with no
        // selection.
        updateSelectedState()
    }

    /**
     * Expects the children to sit directly below position, in the order expandItem and
     * buildViewItems place them.
     */
    fun collapseItem(item: DLEAudioViewItem?, position: Int) {
        if (item == null) return

        item.isChecked = false

        val data = item.data
        if (data is DLEChapterData) {
            val c = data
            // The rows to remove are all module rows plus the track rows of each open module.
            // Three modules, one of them open with four tracks, remove seven rows after the
            // chapter.
            val count1 = c.modules?.size ?: 0
            var count2 = 0
            var i = count1 - 1

            while (i >= 0) {
                val m = c.modules?.get(i--)
                // A module's open state is read from the first row that holds that module.
                val item1 = viewItems.firstOrNull { it.data == m }
                if ((item1 != null) && (item1.isChecked)) {
                    count2 += m?.getItems()?.size ?: 0
                }

                // If the selection lies inside this chapter, the chapter takes the mark once its
                // children are gone.
                if (m != null && m.containsItem(selectedMediaId)) {
                    item.isExpanded = true
                }
            }

            val count = count1 + count2

            // Removing from the highest position down keeps lower positions valid; positions past
            // the end are skipped.
            for (j in count-1 downTo 0) {
                val deletePosition = j + position + 1
                if (deletePosition < viewItems.size) viewItems.removeAt(deletePosition)
            } /*for (j in count-1 downTo 0)*/

            notifyItemRangeRemoved(position + 1, count)
        } else if (data is DLEAudioModule) {
            val m = data
            val count = m.getItems()?.size ?: 0

            // Each track row is unmarked before removal, and the module takes the mark when it
            // contains the selection.
            for (j in count-1 downTo 0) {
                val deletePosition = j + position + 1
                val item1 = getItemAt(deletePosition)
                item1?.isExpanded = false

                val selectedId = selectedMediaId
                if (selectedId != null) {
                    item.isExpanded = m.containsItem(selectedId)
                }

                viewItems.removeAt(deletePosition)
            } /*for (j in count-1 downTo 0)*/

            notifyItemRangeRemoved(position + 1, count)
        }

        notifyItemChanged(position)
    }

    /**
     * Inserts one row per module or track directly below position, in data order, and marks the
     * one that contains or matches selectedMediaId. The parent's own mark is cleared, so the mark
     * moves to its children.
     */
    fun expandItem(item: DLEAudioViewItem?, position: Int) {
        if (item == null) return

        item.isChecked = true
        item.isExpanded = false

        val data = item.data
        if (data is DLEChapterData) {
            val c = data
            c.modules?.forEachIndexed { index, m ->
                val item1 = DLEAudioViewItem(ItemType.Module, m)
                if (m.containsItem(selectedMediaId)) {
                    item1.isExpanded = true
                }

                viewItems.add(index + position + 1, item1)
            } /*for (m in c.modules)*/

            c.modules?.size?.let { notifyItemRangeInserted(position + 1, it) }
        }
        else if (data is DLEAudioModule) {
            val m = data

            m.getItems()?.forEachIndexed { index, i ->
                val item1 = DLEAudioViewItem(ItemType.Track, i)
                selectedMediaId?.let { item1.isExpanded = matchesTrackId(it, i.getId()) }

                viewItems.add(index + position + 1, item1)
            } /*for (i in m.items)*/

            m.getItems()?.size?.let { notifyItemRangeInserted(position + 1, it) }
        }

        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = viewItems.size

    override fun getItemViewType(position: Int): Int {
        // The type's ordinal is what createItemViewHolder receives; a row with a null type throws
        // here.
        return viewItems[position].type!!.ordinal
    }

    abstract fun createItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder?

    open fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Subclasses must return a holder for every ItemType ordinal in use, since a null result
        // throws.
        return createItemViewHolder(parent, viewType)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }
}
