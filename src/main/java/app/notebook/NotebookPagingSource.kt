/*
 * Turns notebook notes fetched from NotebookApi into one flat list for a PageKeyedDataSource,
 * mixing chapter headers (type 0), notes (type 1), "New Notes"/"Old Notes" root headers (type 2)
 * and dividers (type 3). loadInitial either fetches the first page or replays a list supplied
 * through setCurrentItems. loadAfter then fetches more pages and passes them through
 * deliverPageResult into buildViewModels. Each builder appends what it emits to one of the two
 * caller-owned cache lists. Those caches give the next offset, and lastChapterTitle carries
 * chapter grouping across pages, so loads must run in page order against the same instance.
 */
package app.notebook

import android.app.Application
import androidx.paging.PageKeyedDataSource
import com.dratetia.ada.notebook.R
import com.dratetia.study.model.FilterItem
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel

/**
 * The two MutableList parameters are appended to here but owned by the caller, who can keep them
 * across instances, for example when replaying items on invalidation.
 */
class NotebookPagingSource(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NotebookApi,
    private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
    private val newNotesKey: String?,
    private val oldNotesKey: String?,
    private val newVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val legacyVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val showSectionHeaders: Boolean
): PageKeyedDataSource<Int, NoteItemViewModel>() {

    /**
     * Together with hasLoadedLegacyPages, this decides whether a replayed list in loadInitial may
     * page further (non-legacy key) or must stop with -1.
     */
    private var hasLoadedNewPages = false
    private var hasLoadedLegacyPages = false
    /**
     * Chooses which cache buildViewModels fills, which cache loadAfter counts and which key
     * loadAfter fetches with; buildNewOldViewModels overwrites it from the server response.
     */
    private var usingLegacyNotes = false
    /**
     * Starts true if the legacy cache already has items, so a rebuilt source keeps treating old
     * notes as present before any fetch.
     */
    private var hasOldNotes = legacyVersionPagedNotes.isNotEmpty()
    /**
     * Only read when actionType is INVALIDATE, where loadInitial hands it back without a network
     * call.
     */
    private var currentItems: List<NoteItemViewModel> = listOf()
    private var actionType = NoteActionType.DEFAULT
    /**
     * Survives between pages, so a chapter that spans two pages gets only one header; an empty
     * value means the first note always opens a header.
     */
    private var lastChapterTitle: String = ""

    fun isUsingLegacyNotes(): Boolean{
        return usingLegacyNotes
    }

    /**
     * Used for single-list pages. A note gets a chapter header only when its chapter differs from
     * the previous note's, so input is assumed to be grouped by chapter; for titles A, A, B the
     * output is header A, note, note, header B, note.
     */
    private fun buildViewModels(
        notes: List<Note>,
        pageNumber: Int,
        paginating: Boolean,
        hasOldNotes: Boolean,
        filters: List<FilterItem>?)
            : ArrayList<NoteItemViewModel>{

        val returnValues = ArrayList<NoteItemViewModel>()
        val tempNotes = ArrayList<NoteItemViewModel>()

        // Either key may be null; it is copied into every built item's courseId.
        val noteType = if (usingLegacyNotes) oldNotesKey else newNotesKey

        // True only for an empty page, which is how the trailing "Old Notes" header can be added
        // with no notes around it.
        val isCard = notes.isEmpty()
        val iteratorList =  ArrayList<Note>()
        iteratorList.addAll(notes)

        for(item in iteratorList){
            // Counts only within this page, so a chapter split 3 + 2 across two pages shows a
            // header count of 3.
            val countNotesInThislist = notes.filter { it.chapterTitle == item.chapterTitle }
            val count = countNotesInThislist.size
            // The comparison below uses the display title, so every untitled note falls into one
            // "other notes" group, while the count above still matches raw titles.
            val chapterTitle = if (item.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else item.chapterTitle

            if (lastChapterTitle != chapterTitle) {
                returnValues.add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = chapterTitle,
                        chapterItemCount = count,
                        courseId = noteType,
                        isLegacyNote = isUsingLegacyNotes()
                    )
                )

                // Persists the chapter title so we can remove the next header
                lastChapterTitle = chapterTitle
                returnValues.add(
                    NoteItemViewModel(
                        1,
                        note = item,
                        courseId = noteType,
                        isLegacyNote = isUsingLegacyNotes()
                    )
                )
                // tempNotes gets separately built items with the same contents, so the cache and
                // the returned page never share note or chapter instances.
                tempNotes.add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = chapterTitle,
                        chapterItemCount = count,
                        courseId = noteType,
                        isLegacyNote = isUsingLegacyNotes()
                    )
                )
            } else {
                returnValues.add(
                    NoteItemViewModel(
                        1,
                        note = item,
                        courseId = noteType,
                        isLegacyNote = isUsingLegacyNotes()
                    )
                )
            }

            // Each note reaches tempNotes exactly once, after its header if one was added.
            tempNotes.add(
                NoteItemViewModel(
                    1,
                    note = item,
                    courseId = noteType,
                    isLegacyNote = isUsingLegacyNotes()
                )
            )
        }

        // Reached from deliverPageResult when an empty new-notes page gives nextKey -1 and no
        // filter is set; the "Old Notes" header then closes the new-notes list.
        if (!usingLegacyNotes &&
            pageNumber == -1 &&
            hasOldNotes &&
                filters.isNullOrEmpty()
        ) {
            val oldNotesHeader = NoteItemViewModel(2, courseId = oldNotesKey, rootHeaderTitle = "Old Notes")
            returnValues.add(oldNotesHeader)
            tempNotes.add(oldNotesHeader)
        }

        // Only loadInitial passes paginating as true. Both inserts go to index 0, so a non-empty
        // first page starts with divider, then "New Notes", then chapters.
        if (paginating && hasOldNotes && !isCard) {
            val newNotesHeader = NoteItemViewModel(
                2,
                courseId = newNotesKey,
                rootHeaderTitle = "New Notes"
            )
            returnValues.add(0, newNotesHeader)
            tempNotes.add(0, newNotesHeader)
            if (showSectionHeaders) {
                val divider = NoteItemViewModel(3)
                returnValues.add(0, divider)
                tempNotes.add(0, divider)
            }
        }

        // Cache entries include headers; loadAfter later counts only type 1 items for its offset.
        if (usingLegacyNotes) {
            legacyVersionPagedNotes.addAll(tempNotes)
        } else {
            newVersionPagedNotes.addAll(tempNotes)
        }

        return returnValues
    }

    /**
     * Handles a first page that carries both lists. It shows new notes if there are any, otherwise
     * old notes, and it also resets hasOldNotes and usingLegacyNotes from what the server sent.
     */
    private fun buildNewOldViewModels(
        notes: NewOldNotes,
        filters: List<FilterItem>?)
            : ArrayList<NoteItemViewModel>{

        val returnValues = ArrayList<NoteItemViewModel>()
        val oldVersionNotes = ArrayList<NoteItemViewModel>()
        val tempNotes = ArrayList<NoteItemViewModel>()

        hasOldNotes = notes.oldNotes.isNotEmpty()
        usingLegacyNotes = notes.notes.isEmpty()

        val iteratorList =  ArrayList<Note>()
        // Here isCard means the new list is non-empty, the reverse of its meaning in
        // buildViewModels.
        val isCard = notes.notes.isNotEmpty()
        // With both lists empty, nothing is looped and only the state flags change.
        val localNotes = if (isCard) notes.notes else if (notes.oldNotes.isNotEmpty()) notes.oldNotes else listOf()
        val localNoteType = if (isCard) newNotesKey else oldNotesKey
        iteratorList.addAll(localNotes)
        for(item in iteratorList){
            val countNotesInThisList = localNotes.filter { it.chapterTitle == item.chapterTitle }
            val count = countNotesInThisList.size
            val chapterTitle = if (item.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else item.chapterTitle

            if (lastChapterTitle != chapterTitle) {
                returnValues.add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = chapterTitle,
                        chapterItemCount = count,
                        courseId = localNoteType,
                        isLegacyNote = !isCard
                    )
                )

                // Persists the chapter title so we can remove the next header
                lastChapterTitle = chapterTitle
                returnValues.add(
                    NoteItemViewModel(
                        1,
                        note = item,
                        courseId = localNoteType,
                        isLegacyNote = !isCard
                    )
                )
                tempNotes.add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = chapterTitle,
                        chapterItemCount = count,
                        courseId = localNoteType,
                        isLegacyNote = !isCard
                    )
                )
            } else {
                returnValues.add(
                    NoteItemViewModel(
                        1,
                        note = item,
                        courseId = localNoteType,
                        isLegacyNote = !isCard
                    )
                )
            }

            tempNotes.add(
                NoteItemViewModel(
                    1,
                    note = item,
                    courseId = localNoteType,
                    isLegacyNote = !isCard
                )
            )
        }

        // New notes with old notes present get "New Notes" at the top. Old notes alone get "Old
        // Notes", but only when no filter is set.
        if (isCard && !notes.oldNotes.isNullOrEmpty()) {
            val newNotesHeader = NoteItemViewModel(2, courseId = localNoteType, rootHeaderTitle = "New Notes")
            returnValues.add(0, newNotesHeader)
            tempNotes.add(0, newNotesHeader)
        } else if (hasOldNotes && filters.isNullOrEmpty()) {
            val oldNotesHeader = NoteItemViewModel(2, courseId = localNoteType, rootHeaderTitle = "Old Notes")
            returnValues.add(0, oldNotesHeader)
            tempNotes.add(0, oldNotesHeader)
        }

        // Inserted after the root header at index 0, so the divider ends up first.
        if (showSectionHeaders && hasOldNotes) {
            val divider = NoteItemViewModel(3)
            returnValues.add(0, divider)
            tempNotes.add(0, divider)
        }

        // The cache follows the list actually shown, not the usingLegacyNotes flag.
        if (!isCard) {
            legacyVersionPagedNotes.addAll(tempNotes)
        } else {
            newVersionPagedNotes.addAll(tempNotes)
        }

        // When both lists are present, the old notes are cached as well so they can be paged later
        if (notes.notes.isNotEmpty() && notes.oldNotes.isNotEmpty()) {
            // Uses its own lastChapter and leaves lastChapterTitle alone, so the next new-notes
            // page still groups against the new list. These items are cached but not returned.
            val iteratorList = ArrayList<Note>()
            var lastChapter: String = ""
            iteratorList.addAll(notes.oldNotes)
            for (item in iteratorList) {
                val countNotesInThisList = notes.oldNotes.filter { it.chapterTitle == item.chapterTitle }
                val count = countNotesInThisList.size
                val chapterTitle = if (item.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else item.chapterTitle
                if (lastChapter != chapterTitle) {
                    oldVersionNotes.add(
                        NoteItemViewModel(
                            0,
                            chapterTitle = chapterTitle,
                            chapterItemCount = count,
                            courseId = oldNotesKey,
                            isLegacyNote = true
                        )
                    )
                    lastChapter = chapterTitle
                }
                oldVersionNotes.add(
                    NoteItemViewModel(
                        1,
                        note = item,
                        courseId = oldNotesKey,
                        isLegacyNote = true
                    )
                )
            }
            legacyVersionPagedNotes.addAll(oldVersionNotes)
        }


        return returnValues
    }
    /**
     * The key value is used only to tell -1 apart from other values. The fetch offset is recounted
     * from the notes already cached, so headers never shift it.
     */
    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, NoteItemViewModel>) {

        val localPageNumber = when {
            // Example: 25 notes and 3 headers in the new cache give offset 25.
            params.key == null || params.key != -1 -> when {
                usingLegacyNotes -> {
                    val legacy: ArrayList<NoteItemViewModel> = arrayListOf()
                    for (item in legacyVersionPagedNotes) {
                        if (item.type == 1)
                            legacy.add(item)
                    }
                    legacy.size
                }
                else -> {
                    val new: ArrayList<NoteItemViewModel> = arrayListOf()
                    for (item in newVersionPagedNotes) {
                        if (item.type == 1)
                            new.add(item)
                    }
                    new.size
                }
            }
            else -> -1
        }

        // A -1 key ends paging by returning an empty page whose next key is also -1.
        if (localPageNumber == -1) {
            callback.onResult(listOf(), -1)
        } else {
            compositeDisposable.add(
                provider.fetchNotes(
                    when {
                        // Legacy paging uses oldNotesKey only without filters; with filters it
                        // still queries newNotesKey.
                        usingLegacyNotes -> when {
                            filters.isNullOrEmpty() -> oldNotesKey
                            else -> newNotesKey
                        }
                        else -> newNotesKey
                    }, filters, localPageNumber, params.requestedLoadSize
                )
                    .onErrorReturn { listOf() }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(
                        { page -> deliverPageResult(params, localPageNumber,
                            this, callback, page)},
                        { _ -> })
            )
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, NoteItemViewModel>
    ) {

    }

    /**
     * Runs synchronously: the fetch is subscribed on io, but blockingFirst holds the calling
     * thread until the page is built.
     */
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, NoteItemViewModel>
    ) {

        // INVALIDATE replays currentItems with no fetch and derives the next key from its size
        // minus its chapter headers.
        if (this.actionType == NoteActionType.INVALIDATE) {
            if (hasOldNotes){
                val newModels = (currentItems.filter{ it.type == 0})
                // Example: 12 items with 2 chapter headers give key 10. The key becomes -1 once
                // the other list has been paged, which loadAfter treats as the end.
                val nextKey = if( usingLegacyNotes) {
                    if(hasLoadedNewPages) -1 else currentItems.size - newModels.size
                } else {
                    if(!hasLoadedLegacyPages) currentItems.size - newModels.size else -1
                }
                // lastChapterTitle is restored from the last chapter header, or emptied if there
                // is none.
                lastChapterTitle = if (newModels.isNotEmpty()) newModels.last().chapterTitle ?: "" else ""
                callback.onResult(currentItems, -1, nextKey)
            } else {
                // Without old notes, only a non-legacy list may page further.
                val oldModels = (currentItems.filter { it.type == 0 })
                val nextKey = if (!usingLegacyNotes) currentItems.size - oldModels.size else -1
                lastChapterTitle = if (oldModels.isNotEmpty()) oldModels.last().chapterTitle ?: "" else ""
                callback.onResult(currentItems, -1, nextKey)
            }
        } else {
            // The requested load size is both the first page size and the next key, although
            // loadAfter only checks that key against -1.
            val nextKey = params.requestedLoadSize

            when {
                // The combined endpoint is used only with old notes and no filters. Here
                // onErrorReturn comes after map, so a failure in building also yields an empty
                // list.
                hasOldNotes && filters.isNullOrEmpty() ->
                    callback.onResult(
                        provider.fetchNewOldNotes(filters, 0, nextKey)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .map { buildNewOldViewModels(it, filters) }
                            .onErrorReturn { arrayListOf() }
                            .blockingFirst(), -1, nextKey)
                else ->
                    callback.onResult(
                        provider.fetchNotes(newNotesKey, filters, 0, nextKey)
                            .onErrorReturn { listOf() }
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .map {
                                    // pageNumber gets requestedLoadSize, not -1, so the first page
                                    // never adds the trailing "Old Notes" header.
                                    page -> buildViewModels(page, nextKey, true, hasOldNotes, filters) }
                            .blockingFirst(), -1, nextKey
                    )
            }
        }
    }

    /**
     * Called from loadAfter's subscriber on the io thread, where it builds the page and hands it
     * straight to the paging callback.
     */
    private fun deliverPageResult(params: LoadParams<Int>,
        localPageNumber: Int, localDataSource: NotebookPagingSource,
        callback: LoadCallback<Int, NoteItemViewModel>,
        page: List<Note>?) {

        // Example: offset 20, load size 20, 5 notes returned, next key 40. An empty page gives -1
        // instead.
        val nextKey = if ((page?.size ?: 0) > 0)
            localPageNumber + params.requestedLoadSize
        else
            -1
        // paginating is false here, so later pages never get the "New Notes" header or divider.
        callback.onResult(localDataSource.buildViewModels(page!!, nextKey, false, hasOldNotes, filters), nextKey)
    }

    companion object

    /**
     * These setters change state that loadInitial and loadAfter read, so they matter only if
     * called before the next load or invalidation.
     */
    fun setHasLoadedLegacyPages(bool: Boolean){
        this.hasLoadedLegacyPages = bool
    }
    fun setHasLoadedNewPages(bool: Boolean){
        this.hasLoadedNewPages = bool
    }
    fun setUsingLegacyNotes(bool: Boolean){
        this.usingLegacyNotes = bool
    }
    fun setHasOldNotes(bool: Boolean){
        this.hasOldNotes = bool
    }
    /**
     * With INVALIDATE set, loadInitial returns the list given to setCurrentItems instead of
     * fetching.
     */
    fun setActionType(type: NoteActionType){
        this.actionType = type
    }
    /**
     * The stored list is returned as it is, and its chapter headers restore lastChapterTitle.
     */
    fun setCurrentItems(items: List<NoteItemViewModel>){
        this.currentItems = items
    }
}
