/*
 * Shows a notebook list of headers, note cards and an old-notes card, choosing the view holder
 * from each item's type and forwarding holder clicks to the constructor's lambdas with null
 * strings replaced by empty ones. The item list and selection state are set from outside; only
 * setFilterActive redraws the list, so after the other setters the caller must notify the adapter.
 * Binding reads the selection state to mark notes and decides whether each note can be edited.
 */
package app.notebook2

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookViewState
import notebook.ui.SettingsStore
import notebook.ui2.CheckState
import notebook.viewholder.ChapterViewHolder
import notebook.viewholder.HeaderViewHolder
import notebook.viewholder.NoteViewHolder
import notebook.viewholder.OldNoteCardViewHolder

/**
 * The notebook's list: root headers, chapter headers, note cards and the old-notes card, by
 * [NoteItemViewModel.type]. A note shows as selected while select-all is on and it is not
 * deselected, or when its id or its chapter is selected.
 */
class NotesAdapter(
    private val onLongClick: (View, String, Note, Int) -> Unit,
    private val onNoteItemClick: (View, String, Note, Int) -> Unit,
    private val onChapterHeaderClick: (View, String, String, String, Boolean) -> Unit,
    private val onRootHeaderClick: (View, String, String, Boolean) -> Unit,
    private val onOldNoteCardClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until updateFromState runs, which gives an item count of 0.
     */
    private var items: List<NoteItemViewModel>? = null
    private var filterActive = false
    private var selectedIds: List<String> = emptyList()
    private var deselectedIds: List<String> = emptyList()
    private var chapterStatusMap: Map<String, CheckState> = emptyMap()

    /** Course of the legacy notes: their cards are not editable. */
    var courseId: String? = null
    var mediaCallback: SettingsStore? = null

    fun getItems(): List<NoteItemViewModel>? = items

    fun updateFromState(state: NotebookViewState) {
        items = state.notes
    }

    fun setFilterActive(active: Boolean) {
        filterActive = active
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: List<String>) {
        selectedIds = ids
    }

    fun setDeselectedIds(ids: List<String>) {
        deselectedIds = ids
    }

    fun setChapterStatusMap(map: Map<String, CheckState>) {
        chapterStatusMap = map
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * Falls back to ResultItem when there is no list or the entry is null, so such rows get a note
     * holder.
     */
    override fun getItemViewType(position: Int) = items?.get(position)?.type ?: NoteItemViewModel.ResultItem

    /**
     * ResultItem and any type not listed fall through to the note holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // The holder's view is asserted with !!, so a null view throws here instead of reaching
        // the callback.
        NoteItemViewModel.Header -> ChapterViewHolder.create(parent) { view, courseOrBookId, chapterId, title, selected ->
            onChapterHeaderClick(view!!, title.orEmpty(), chapterId.orEmpty(), courseOrBookId.orEmpty(), selected)
        }
        NoteItemViewModel.RootHeader -> HeaderViewHolder.create(parent) { view, courseOrBookId, title, selected ->
            onRootHeaderClick(view!!, title.orEmpty(), courseOrBookId.orEmpty(), selected)
        }
        NoteItemViewModel.OldNoteCard -> OldNoteCardViewHolder.create(parent, onOldNoteCardClick)
        else -> NoteViewHolder.create(parent,
            { view, courseApId, note, position -> onLongClick(view!!, courseApId.orEmpty(), note!!, position) },
            { view, courseApId, note, position -> onNoteItemClick(view!!, courseApId.orEmpty(), note!!, position) })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val list = items ?: return
        // a paged list loads the pages around what is shown
        (list as? PagedList<NoteItemViewModel>)?.loadAround(position)
        // A null entry, which a paged list returns for a position not yet loaded, leaves the
        // holder showing its previous contents.
        val item = list[position] ?: return
        when (holder) {
            is ChapterViewHolder -> holder.bind(item.courseId, item.chapterId, item.chapterTitle, item.isExpanded)
            is HeaderViewHolder -> holder.bind(item.courseId, item.rootHeaderTitle, item.isExpanded)
            is OldNoteCardViewHolder -> holder.bind(true, null)
            is NoteViewHolder -> item.note?.let { note ->
                val selected = if (filterActive) note.id !in deselectedIds
                else note.id in selectedIds || chapterStatusMap[note.chapterTitle] == CheckState.Checked
                // Chapter selection is looked up by the note's chapter title, not by an id.
                // Editing needs note.editable, a non-legacy item and a course other than courseId:
                // with courseId "c1", a note whose item course is "c1" is read-only even when its
                // note is editable.
                holder.bind(item.courseId, note, selected, mediaCallback,
                    note.editable && !(item.isLegacyNote || (courseId != null && item.courseId == courseId)), true)
            }
        }
    }
}
