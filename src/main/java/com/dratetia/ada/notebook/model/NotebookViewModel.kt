/*
 * Drives a notebook screen as an Android ViewModel. Each public action pushes an event onto its
 * own PublishSubject, and the constructor merges the eleven subjects into one stream of Lce
 * results. Each subject is composed with a handler that calls the NotebookApi from provider() and
 * either rebuilds or reuses a paged-list observable. reduceResultToViewState folds that stream
 * into NotebookViewState, caches it in viewState and posts it to the LiveData returned by state().
 * The handlers share mutable state: newPagedNotes, legacyPagedNotes, the legacy flags, totalNotes
 * and the current NoteDataSourceFactory, which invalidateNotes rewrites between fetches, and a
 * fetch must run before any handler that returns the lateinit pagedListObservable. Note export
 * runs apart from this, through a LiveData switchMap feeding exportNotesState().
 */
package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.study.model.NoteActionType
import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import download2.PdfDownloader
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.notebook.NoteDataSourceFactory
import app.notebook.NotebookApi

/**
 * Subclasses supply only the API, through provider(). pageSize sets every size in the paging
 * config, so with the default of 100 the initial load hint, each page and the prefetch distance
 * are all 100 items.
 */
abstract class NotebookViewModel(
    app: Application,
    private val pageSize: Int = 100
) : AndroidViewModel(app) {

    companion object {
        private const val TAG = "NotebookViewModel"
    }

    /**
     * Read when each event is handled, not when the ViewModel is built. The root header handlers
     * dereference it with !!, so they throw while it is still null.
     */
    var courseOrBookId: String? = null

    /**
     * A non-null, non-empty value turns on legacy loading for initialFetch. Handlers compare
     * incoming course ids against it to tell legacy notes from new ones. The root header handlers
     * also require it to be non-null.
     */
    var legacyCourseOrBookId: String? = null

    /**
     * Exposes newPagedNotes itself, not a copy. Because that property is non-null the fallback
     * list is never used, and callers see later in-place changes.
     */
    val pagedList: List<NoteItemViewModel>
        get() = newPagedNotes ?: ArrayList()

    /**
     * Mutated in place by the add, update, delete, expand and collapse list extensions, and
     * cleared before refetches. It is handed by reference to each new NoteDataSourceFactory.
     */
    private var newPagedNotes: MutableList<NoteItemViewModel> = ArrayList()
    /**
     * Handed by reference to each factory and to the list extensions. It is cleared when a filter
     * selection leaves nothing selected or legacy support is off. Its emptiness decides
     * hasLegacyNotesSupport after the initial fetch and whether legacy mode is dropped after a
     * delete.
     */
    private var legacyPagedNotes: MutableList<NoteItemViewModel> = ArrayList()

    /**
     * Set only from outside; the handlers read these two flags and forward them to the factory
     * through invalidateNotes.
     */
    var isAllNotesFetched = false
    var isAllLegacyNotesFetched = false

    /**
     * Takes effect only together with hasLegacyNotesSupport, see isShowOldNoteCard(). A permanent
     * delete that empties the legacy list resets it to false.
     */
    var showOldNoteCard = false
    /**
     * Computed after each initial-fetch page list and cleared when a delete removes the last
     * legacy note. It chooses between the plain and the V2 list operations in the update, delete
     * and filter handlers.
     */
    private var hasLegacyNotesSupport = false
    /**
     * Records whether the current action came from the legacy list. The update, delete, collapse
     * and root header handlers set it, the add handler resets it to false, and the card handler
     * forwards it through invalidateNotes.
     */
    private var actionFromLegacyNotes = false

    var legacyNotesTotal: Int = 0

    /**
     * Replaced on every fetchNotesInternal call; invalidateNotes writes into whichever factory was
     * built last.
     */
    private var sourceFactory: NoteDataSourceFactory? = null

    /**
     * Only fetchNotesInternal assigns this. Reading it earlier throws
     * UninitializedPropertyAccessException, so every handler that returns it needs a prior fetch.
     */
    private lateinit var pagedListObservable: Observable<PagedList<NoteItemViewModel>>

    /**
     * Last state produced by the reducer. Handlers read its notes and filters as a snapshot when
     * their event is processed, and the error path in init copies it.
     */
    private var viewState = NotebookViewState()

    private val viewStateLive = MutableLiveData<NotebookViewState>()

    /**
     * Latest export result for the UI. It holds null after a failed export, after
     * clearExportNotesState and after download.
     */
    private val notesExportLive: MutableLiveData<NotesExport> by lazy {
        MutableLiveData<NotesExport>()
    }

    /**
     * Input side of the export chain: each ExportNotes written here triggers a new request through
     * the switchMap below.
     */
    private val notesInputExportLive: MutableLiveData<ExportNotes> by lazy {
        MutableLiveData<ExportNotes>()
    }

    /**
     * Each public action posts to its own subject. The constructor subscribes to all of them, so
     * every event sent after construction reaches its handler.
     */
    private val fetchNotesObservable = PublishSubject.create<Event.FetchNotes>()

    private val fetchFilterObservable = PublishSubject.create<Event.FetchFiltersType>()

    private val addNoteObservable = PublishSubject.create<Event.AddNote>()

    private val updateNoteObservable = PublishSubject.create<Event.UpdateNotes>()

    private val deleteNotesObservable = PublishSubject.create<Event.DeleteNotes>()

    private val collapseHeaderObservable = PublishSubject.create<Event.CollapseHeader>()

    private val expandHeaderObservable = PublishSubject.create<Event.ExpandHeader>()

    /**
     * switchMap only runs while its result has an active observer, hence the observeForever in
     * init. Each new request replaces the previous inner LiveData, so a late result from an older
     * export is no longer forwarded.
     */
    private val notesExportLiveDataInternal: LiveData<NotesExport> =
        notesInputExportLive.switchMap {
            exportNotesInternal(it)
        }

    private val collapseRootHeaderObservable = PublishSubject.create<Event.CollapseRootHeader>()

    private val expandRootHeaderObservable = PublishSubject.create<Event.ExpandRootHeader>()

    private val removeOldNoteCardObservable = PublishSubject.create<Event.RemoveOldNoteCard>()

    /**
     * Copies each export result into notesExportLive. It is registered forever in init and removed
     * in onCleared, so the chain does not outlive the ViewModel.
     */
    private val observerInternal = Observer<NotesExport> {
        notesExportLive.value = it
    }

    /**
     * Running count shown as total in the state. It rises by one per added note and falls by the
     * number of ids the server reports deleted, and the reducer reads it each time a Content with
     * Result.Notes arrives.
     */
    var totalNotes = 0

    /**
     * Holds the event pipeline subscription and is also handed to every NoteDataSourceFactory;
     * disposed in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Tracks export requests apart from the event pipeline; both containers are disposed in
     * onCleared.
     */
    private val exportCompositeDisposable = CompositeDisposable()

    /**
     * Lazy, so pageSize is read once on first use. With pageSize 100 the first load asks for 100
     * items, and the next page is requested once the list is within 100 items of its end.
     */
    private val pagingConfig by lazy {
        PagedList.Config.Builder().apply {
            setPageSize(pageSize)
            setPrefetchDistance(pageSize)
            setInitialLoadSizeHint(pageSize)
        }.build()
    }

    /**
     * Kept apart from fetchNotesObservable so the initial load can enable legacy support and
     * recompute hasLegacyNotesSupport, which plain fetches never do.
     */
    private val initialFetchNotesObservable = PublishSubject.create<Event.InitialFetch>()

    /**
     * Every network call in the handlers goes through this, and it is called anew each time.
     */
    abstract fun provider(): NotebookApi

    init {
        // Merges the eleven handler streams into one Lce stream. Each handler uses flatMap, so
        // events of one kind can overlap rather than cancel each other.
        val disposable = Observable.mergeArray<Lce<out Result>>(
            initialFetchNotesObservable.compose(onInitialFetchEvent()),
            fetchNotesObservable.compose(onFetchNotesEvent()),
            fetchFilterObservable.compose(onFetchFiltersEvent()),
            addNoteObservable.compose(onAddNoteEvent()),
            updateNoteObservable.compose(onUpdateNoteEvent()),
            deleteNotesObservable.compose(onDeleteNotesEvent()),
            expandHeaderObservable.compose(onExpandNotesEvent()),
            collapseHeaderObservable.compose(onCollapseNotesEvent()),
            expandRootHeaderObservable.compose(onExpandRootHeaderEvent()),
            collapseRootHeaderObservable.compose(onCollapseRootHeaderEvent()),
            removeOldNoteCardObservable.compose(onRemoveOldNoteCardEvent())
        ).doOnError {
            // Errors that a handler did not map into Lce.Error are posted here straight from the
            // cached state, bypassing the reducer. retry then resubscribes the merged subjects so
            // later events still run. Because retry sits above scan, the reducer's accumulated
            // state survives it.
            viewStateLive.postValue(viewState.copy(isLoading = false, error = it))
        }.retry()
        // scan emits its seed first, so observers get the initial state on subscription.
        // distinctUntilChanged drops a state equal to the previous one.
        compositeDisposable.add(
            reduceResultToViewState(disposable)
                .distinctUntilChanged()
                .doOnNext {
                    // Updated before posting, so handlers that read viewState see the newest
                    // state. postValue delivers on the main thread; if several states are posted
                    // before it runs, only the last reaches observers.
                    viewState = it
                    viewStateLive.postValue(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        )
        // Keeps the export switchMap active for the ViewModel's lifetime. observeForever must run
        // on the main thread, so the ViewModel has to be constructed there.
        notesExportLiveDataInternal.observeForever(observerInternal)
    }

    /**
     * Returns the same LiveData for the ViewModel's lifetime, and observers get the latest posted
     * state when they attach.
     */
    fun state(): LiveData<NotebookViewState> {
        return viewStateLive
    }

    /**
     * Fetches with no filters and enables legacy loading when legacyCourseOrBookId is set; see
     * onInitialFetchEvent.
     */
    fun initialFetch() {
        initialFetchNotesObservable.onNext(Event.InitialFetch)
    }

    fun fetchNotes(filters: MutableList<FilterItem>? = null, refreshFilter: Boolean = false) {
        // A selection that contains any ALL-type item counts as no filter and takes the unfiltered
        // branch of onFetchNotesEvent. For example, [ALL, chapter A] becomes null, while [chapter
        // A] is passed as is.
        val _filters = filters?.let { if (it.any { it.type == FilterType.ALL }) null else it }
        // Cleared synchronously on the caller's thread before the event is handled, so the next
        // factory starts from an empty list.
        newPagedNotes.clear()
        fetchNotesObservable.onNext(Event.FetchNotes(_filters, refreshFilter))
    }

    /**
     * Whether filters is null, and then whether refreshFilter is set, picks one of three branches
     * in onFetchFiltersEvent.
     */
    fun fetchFilters(
        filters: MutableList<FilterItem>? = null,
        filterType: FilterType,
        refreshFilter: Boolean = false
    ) {
        fetchFilterObservable.onNext(Event.FetchFiltersType(filters, filterType, refreshFilter))
    }

    fun addNote(note: Note) {
        addNoteObservable.onNext(Event.AddNote(note))
    }

    /**
     * With exactly one note, courseBookId tells the handler whether the note belongs to the legacy
     * list; see onUpdateNoteEvent.
     */
    fun updateNotes(courseBookId: String? = null, notes: List<Note>) {
        updateNoteObservable.onNext(Event.UpdateNotes(courseBookId, notes))
    }

    fun deleteNotes(
        courseBookId: String? = null,
        noteIds: List<String>? = null,
        chapters: List<String>? = null,
        color: List<String>? = null,
        excludeNotes: List<String>? = null,
        isPermanent: Boolean = false
    ) {
        // isPermanent chooses between a server delete and a local interim removal that makes no
        // network call. excludeNotes reaches the server call as excludeNoteIds and the interim
        // removal as its first-page list.
        deleteNotesObservable.onNext(
            Event.DeleteNotes(courseBookId, noteIds = noteIds, chapters = chapters, color = color, excludeNoteIds = excludeNotes, isPermanent = isPermanent)
        )
    }

    /**
     * The event stores the title before the chapter id, and the expand and collapse handlers match
     * chapters by title.
     */
    fun collapseNotes(courseOrBookId: String, chapterId: String, chapterTitle: String) {
        collapseHeaderObservable.onNext(Event.CollapseHeader(courseOrBookId, chapterTitle, chapterId))
    }

    fun expandNotes(courseOrBookId: String, chapterId: String, chapterTitle: String) {
        expandHeaderObservable.onNext(Event.ExpandHeader(courseOrBookId, chapterTitle, chapterId))
    }

    fun expandRootHeader(courseOrBookId: String, rootHeaderTitle: String) {
        expandRootHeaderObservable.onNext(Event.ExpandRootHeader(courseOrBookId, rootHeaderTitle))
    }

    fun collapseRootHeader(courseOrBookId: String, rootHeaderTitle: String) {
        collapseRootHeaderObservable.onNext(Event.CollapseRootHeader(courseOrBookId, rootHeaderTitle))
    }

    /**
     * Rebuilds the list from the current state's notes, so the handler throws if the state holds
     * no notes yet.
     */
    fun removeOldNoteCard() {
        removeOldNoteCardObservable.onNext(Event.RemoveOldNoteCard)
    }

    /**
     * Both flags must hold. After a delete that empties the legacy list both are false, and this
     * stays false until an initial fetch recomputes hasLegacyNotesSupport, even if showOldNoteCard
     * is set again.
     */
    fun isShowOldNoteCard(): Boolean {
        return showOldNoteCard && hasLegacyNotesSupport
    }

    /**
     * Reuses the existing paged-list observable instead of building a new one; it only loads the
     * given notes, action type and flags into the latest factory. The arguments land in
     * differently named fields: isAllNotesFetched in isOldNotesOnly, isAllLegacyNotesFetched in
     * isNewNotesOnly, and actionFromLegacyNotes in isNewVersionEnabled.
     */
    private fun invalidateNotes(
        notes: List<NoteItemViewModel>,
        actionType: NoteActionType = NoteActionType.INVALIDATE,
        isAllNotesFetched: Boolean = false,
        isAllLegacyNotesFetched: Boolean = false,
        actionFromLegacyNotes: Boolean = false,
        hasLegacyNotesSupport: Boolean = false
    ): Observable<PagedList<NoteItemViewModel>> {
        // Before any fetch there is no factory to update, and the return below then throws because
        // the lateinit field is unset.
        if (::pagedListObservable.isInitialized) {
            sourceFactory?.let { sourceFactory ->
                sourceFactory.currentNotes = notes
                sourceFactory.noteActionType = actionType
                sourceFactory.isOldNotesOnly = isAllNotesFetched
                sourceFactory.isNewNotesOnly = isAllLegacyNotesFetched
                sourceFactory.isNewVersionEnabled = actionFromLegacyNotes
                sourceFactory.isLegacyEnabled = hasLegacyNotesSupport
            }
        }
        return pagedListObservable
    }

    /**
     * Copies each item with copy(), so the factory receives objects distinct from those still held
     * in newPagedNotes.
     */
    private fun getNewPagedNoteCopyList(notes: List<NoteItemViewModel>): List<NoteItemViewModel> {
        val copyList = ArrayList<NoteItemViewModel>()
        for (note in notes) {
            copyList.add(note.copy())
        }
        return copyList
    }

    /**
     * Writes to the export input with setValue, which requires the main thread. The arguments are
     * passed positionally, so their order must match the ExportNotes constructor.
     */
    fun exportNotes(
        noteIds: List<String>? = null,
        chapters: MutableList<String>? = null,
        notes: MutableList<String>? = null,
        colors: MutableList<String>? = null
    ) {
        notesInputExportLive.value = ExportNotes(
            noteIds,
            chapters,
            notes,
            colors
        )
    }

    /**
     * Starts one export request and returns a LiveData that receives its result on the main
     * thread: the export on success, null on failure. The current courseOrBookId and
     * legacyCourseOrBookId are read at request time.
     */
    private fun exportNotesInternal(exportNotes: ExportNotes): LiveData<NotesExport> {
        val liveData = MutableLiveData<NotesExport>()

        val disposable = provider()
                .exportNotes(
                        courseOrBookId,
                        exportNotes.noteIds,
                        exportNotes.chapters,
                        exportNotes.color,
                        exportNotes.excludeNoteIds,
                        legacyCourseOrBookId
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    liveData.value = it
                }, {
                    liveData.value = null
                })
        // Tracked so onCleared can cancel a request still in flight.
        exportCompositeDisposable.add(disposable)
        return liveData
    }

    /**
     * A failed export also posts null, so observers cannot tell a cleared state from a failure by
     * value alone.
     */
    fun clearExportNotesState() {
        notesExportLive.value = null
    }

    fun exportNotesState(): LiveData<NotesExport> {
        return notesExportLive
    }

    /**
     * Hands the download to PdfDownloader with the application context, then resets the export
     * state to null as clearExportNotesState does. An observer attaching later therefore receives
     * null rather than the finished export.
     */
    fun download(url: String, headers: MutableMap<String, String>? = null, additionalHeaderKey: String? = null, additionalHeaderValue: String? = null, destinationPath: String? = null) {
        PdfDownloader.enqueueDownload(getApplication(), url, headers, additionalHeaderKey, additionalHeaderValue, destinationPath)
        notesExportLive.value = null
    }

    /**
     * Folds each Lce into the previous state with scan, seeded with viewState as it stood when
     * init ran. Loading clears notes and errors. Content with notes replaces notes, filters and
     * effects and copies totalNotes, while Content with filters only replaces allFilter and clears
     * effects. Error keeps the existing notes and sets only the error and isLoading. Any other
     * payload type throws IllegalStateException.
     */
    private fun reduceResultToViewState(results: Observable<Lce<out Result>>): Observable<NotebookViewState> {
        return results
            .scan(viewState) { previousState, result ->
                when (result) {
                    is Lce.Loading -> {
                        // Notes become null while loading, so the screen holds no list until the
                        // matching Content arrives.
                        previousState.copy(
                            isLoading = true,
                            notes = null,
                            error = null
                        )
                    }

                    is Lce.Content -> {
                        when (result.payload) {
                            is Result.Notes -> {
                                // allFilter is overwritten with whatever the result carries, so a
                                // Result.Notes built without allFilters replaces the previous list
                                // with that parameter's default.
                                previousState.copy(
                                    isLoading = false,
                                    notes = result.payload.notes,
                                    filter = result.payload.filter,
                                    allFilter = result.payload.allFilters,
                                    total = totalNotes,
                                    error = null,
                                    viewEffects = result.payload.viewEffects
                                )
                            }
                            is Result.FetchAllFilters -> {
                                previousState.copy(
                                    isLoading = false,
                                    allFilter = result.payload.allFilters,
                                    error = null,
                                    viewEffects = null
                                )
                            }
                            else -> throw IllegalStateException("Invalid result")
                        }
                    }

                    is Lce.Error -> {
                        when (result.payload) {
                            is Result.Notes -> {
                                // Notes from before the failure stay on screen; only the error and
                                // the loading flag change.
                                previousState.copy(
                                    isLoading = false,
                                    error = result.payload.error
                                )
                            }
                            is Result.FetchAllFilters -> {
                                previousState.copy(
                                    isLoading = false,
                                    error = (result.payload as Result.Notes).error
                                )
                            }
                            else -> throw IllegalStateException("Invalid result")
                        }
                    }

                }
            }
    }


    override fun onCleared() {
        super.onCleared()
        // Removing the forever observer lets the export chain be collected. Disposing both
        // containers stops the event pipeline, everything the factories added to
        // compositeDisposable, and any pending export.
        notesExportLiveDataInternal.removeObserver(observerInternal)
        compositeDisposable.dispose()
        exportCompositeDisposable.dispose()
    }

    /**
     * The legacySupport argument is true exactly when legacyCourseOrBookId is non-null and
     * non-empty. startWith puts Lce.Loading ahead of the results, so the reducer clears the notes
     * first.
     */
    private fun onInitialFetchEvent(): ObservableTransformer<Event.InitialFetch, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            fetchNotesInternal(
                null,
                if(!legacyCourseOrBookId.isNullOrEmpty()) true else false
            ).map {
                // Recomputed on every PagedList this fetch emits, from legacyPagedNotes as it
                // stands at that moment. Legacy support therefore switches on only once that list
                // holds at least one note.
                hasLegacyNotesSupport = if(!legacyCourseOrBookId.isNullOrEmpty() && legacyPagedNotes.isNotEmpty()) true else false
                Result.Notes(
                    notes = it,
                    viewEffects = null
                )
            }.onErrorReturn {
                // Errors become a Result.Notes carrying only the error, and the next map turns
                // that into Lce.Error. A failed load thus ends this inner stream without reaching
                // the retry in init.
                Result.Notes(
                    error = it
                )
            }.map {
                when (it.error) {
                    null -> Lce.Content(it)
                    else -> Lce.Error(it)
                }
            }.startWith(Lce.Loading())

        }
    }

    /**
     * Has three paths. With no filters it reloads with a Loading state and maps errors to
     * Lce.Error. With refreshFilter it reloads the server's filter list first, and otherwise it
     * reloads with the given filters directly. The last two paths emit no Loading state and map no
     * errors, so their failures reach doOnError and retry in init.
     */
    private fun onFetchNotesEvent(): ObservableTransformer<Event.FetchNotes, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            var filter = event.filters?.toMutableList()
            when {
                // Checked first, so refreshFilter is ignored when there are no filters.
                event.filters == null -> {
                    fetchNotesInternal(event.filters, false).map {
                        Result.Notes(
                            notes = it,
                            filter = event.filters,
                            viewEffects = null
                        )
                    }.onErrorReturn {
                        Result.Notes(
                            error = it
                        )
                    }.map {
                        when (it.error) {
                            null -> Lce.Content(it)
                            else -> Lce.Error(it)
                        }
                    }.startWith(Lce.Loading())
                }
                event.refreshFilter == true -> {
                    // Example: with the selection [red, chapter 2] and server filters [red, blue],
                    // the result is [red]. Items match by equals, so a selected item that differs
                    // in any field is dropped. filter is a var captured by the closures, so the
                    // map below sees the narrowed list.
                    provider()
                        .fetchFilters()
                        .flatMap { filterItem ->
                            // Keep only the selected filters that still exist
                            filter = filterItem.filter { filter?.contains(it) == true }.toMutableList()
                            fetchNotesInternal(filter) }
                        .map {
                            Lce.Content(
                                Result.Notes(
                                    notes = it,
                                    filter = filter,
                                    viewEffects = null
                                )
                            )
                        }.subscribeOn(Schedulers.io())
                }
                else -> {
                    fetchNotesInternal(event.filters, false)
                        .map {
                            Lce.Content(
                                Result.Notes(
                                    notes = it,
                                    filter = event.filters,
                                    viewEffects = null
                                )
                            )
                        }
                }
            }
        }
    }

    /**
     * Builds a fresh factory around the shared lists and the current ids and flags, then a new
     * observable from it. It stores both, so later invalidateNotes calls write into this factory.
     * Each fetch discards the previous factory rather than refreshing it.
     */
    private fun fetchNotesInternal(filters: List<FilterItem>? = null, legacySupport: Boolean = false): Observable<PagedList<NoteItemViewModel>> {
        val application = getApplication<Application>()
        sourceFactory = NoteDataSourceFactory(
            application,
            filters,
            provider(),
            compositeDisposable,
            courseOrBookId,
            legacyCourseOrBookId,
            newPagedNotes,
            legacyPagedNotes,
            showOldNoteCard
        ).apply {
            // legacySupport can only turn legacy loading on for this fetch; it cannot turn it off
            // while hasLegacyNotesSupport is true.
            isLegacyEnabled = hasLegacyNotesSupport || legacySupport
        }
        val config = pagingConfig
        pagedListObservable = RxPagedListBuilder(sourceFactory!!, config).buildObservable()
        return pagedListObservable
    }

    @SuppressLint("CheckResult")
    private fun onFetchFiltersEvent(): ObservableTransformer<Event.FetchFiltersType, Lce<Result.Notes>> = ObservableTransformer {
        // Builds the chapter or color filter list shown to the user and marks which entries are
        // enabled and selected. With no filters it loads one list chosen by filterType, and with
        // refreshFilter it loads chapters then colors. Both of these re-invalidate the current
        // notes instead of refetching and emit an Action.Filter effect. Any other case only
        // updates selection on the cached allFilter and refetches notes.
        it.flatMap { event ->
            var filter = event.filters?.toMutableList()
            var allFilter: MutableList<FilterItem> = ArrayList()
            var allChapterColorList: MutableList<FilterItem> = ArrayList()
            when {
                event.filters == null -> {
                    allChapterColorList.clear()
                    // Fetch errors become an empty result, so the chain continues with an empty
                    // list. ignoreElements turns the load into a completion, so andThen starts the
                    // filter request only after the list has been captured.
                    val chapterColorLoad = if(event.filterType == FilterType.CHAPTERS) {
                        (provider()
                                ?.fetchAllChapters(courseOrBookId)
                                ?.onErrorReturnItem(AllChapters("", "", emptyList())) as Observable<AllChapters>)
                                .subscribeOn(Schedulers.io())
                                .doOnNext {
                                    // Assigns a new list rather than filling the cleared one; the
                                    // later closures read the variable, so they see this list.
                                    allChapterColorList = it.items?.toMutableList() ?: ArrayList()
                                }
                                .ignoreElements()
                    } else {
                        (provider()
                                ?.fetchFilters(courseOrBookId)
                                ?.onErrorReturnItem(emptyList()) as Observable<List<FilterItem>>)
                                .subscribeOn(Schedulers.io())
                                .doOnNext {
                                    allChapterColorList = it.toMutableList() ?: ArrayList()
                                }
                                .ignoreElements()
                    }
                    chapterColorLoad.andThen(provider().fetchFilters(courseOrBookId))
                            .flatMap { filterItem ->
                                if(event.filters == null) {
                                    // Always true in this branch, so allFilter becomes the
                                    // server's filter list.
                                    allFilter = filterItem.toMutableList()
                                }
                                // Mark the chapters/colors that have notes
                                allChapterColorList.forEachIndexed { index, item ->
                                    val isEnabled = allFilter.any {
                                        // An entry is enabled when some server filter shares its
                                        // non-null title. Example: chapters [A, B] with server
                                        // filters [A] mark A enabled and B disabled. Entries with
                                        // a null title keep their fields.
                                        it.title != null && item.title != null && it.title == item.title
                                    }
                                    if (allChapterColorList[index].title != null) {
                                        allChapterColorList[index] = allChapterColorList[index].copy(
                                                type = event.filterType,
                                                isEnable = isEnabled
                                        )
                                    }
                                }
                                // Keeps header rows, recognised by a chapter title, and expanded
                                // notes; collapsed notes are left out of the list given to the
                                // factory.
                                val visibleNotes = newPagedNotes.filter {
                                    it.chapterTitle != null || (it.note != null && it.isExpanded)
                                }
                                // With legacy support the whole current state list is reused.
                                // Otherwise only the visible new notes are used and legacy support
                                // is passed as false.
                                if (hasLegacyNotesSupport) {
                                    invalidateNotes(
                                            viewState.notes?.toMutableList() ?: emptyList(),
                                            isAllNotesFetched = isAllNotesFetched,
                                            hasLegacyNotesSupport = hasLegacyNotesSupport
                                    )
                                } else {
                                    invalidateNotes(
                                            visibleNotes,
                                            isAllNotesFetched = isAllNotesFetched,
                                            hasLegacyNotesSupport = false
                                    )
                                }
                            }.map {
                                // filter is the original selection, which is null on this branch,
                                // and allFilters carries the enabled flags computed above.
                                Lce.Content(
                                        Result.Notes(
                                                notes = it,
                                                filter = filter,
                                                allFilters = allChapterColorList,
                                                viewEffects = ViewEffects(
                                                        NotebookViewEffect(
                                                                action = Action.Filter
                                                        )
                                                )
                                        )
                                )
                            }.subscribeOn(Schedulers.io())
                }

                event.refreshFilter == true -> {
                    allChapterColorList.clear()
                    // Chapters are loaded first, colors are appended once the chapters complete
                    (provider()
                            ?.fetchAllChapters(courseOrBookId)
                            ?.onErrorReturnItem(AllChapters("", "", emptyList())) as Observable<AllChapters>)
                            .subscribeOn(Schedulers.io())
                            .doOnNext {
                                // Every titled chapter is typed CHAPTERS here, and every titled
                                // color below is typed COLORS. One combined list thus holds both
                                // kinds, chapters first, and a load error appends nothing.
                                val chapters = it.items?.toMutableList()
                                if (chapters != null) {
                                    chapters.forEachIndexed { index, _ ->
                                        if (chapters[index].title != null) {
                                            chapters[index] = chapters[index].copy(type = FilterType.CHAPTERS)
                                        }
                                    }
                                }
                                allChapterColorList.addAll(chapters ?: ArrayList())
                            }
                            .ignoreElements()
                            .andThen((provider()
                                        ?.fetchFilters(courseOrBookId)
                                        ?.onErrorReturnItem(emptyList()) as Observable<List<FilterItem>>)
                                        .subscribeOn(Schedulers.io())
                                        .doOnNext {
                                            val colors = it.toMutableList()
                                            colors.forEachIndexed { index, _ ->
                                                if (colors[index].title != null) {
                                                    colors[index] = colors[index].copy(type = FilterType.COLORS)
                                                }
                                            }
                                            allChapterColorList.addAll(colors ?: ArrayList())
                                        }
                                        .ignoreElements())
                            .andThen(provider().fetchFilters(courseOrBookId))
                            .flatMap { filterItem ->
                                allFilter = filterItem.toMutableList()
                                allChapterColorList.forEachIndexed { index, item ->
                                    if (item?.title != null) {
                                        val isEnabled = allFilter.any {
                                            it?.title != null && it.title == item.title
                                        }
                                        // Selection is restored by comparing each entry with
                                        // equals against the filters in the current state.
                                        val isSelected = viewState.filter?.any { it == item } == true
                                        allChapterColorList[index] = item.copy(
                                                isSelected = isSelected,
                                                isEnable = isEnabled
                                        )
                                    }
                                }
                                // The emitted selection is derived from the rebuilt list, so
                                // previously selected entries that no longer exist drop out.
                                filter = allChapterColorList.filter { it.isSelected }.toMutableList()
                                val visibleNotes = newPagedNotes.filter {
                                    it.chapterTitle != null || (it.note != null && it.isExpanded)
                                }
                                if (hasLegacyNotesSupport) {
                                    invalidateNotes(
                                            viewState.notes?.toMutableList() ?: emptyList(),
                                            isAllNotesFetched = isAllNotesFetched,
                                            hasLegacyNotesSupport = hasLegacyNotesSupport
                                    )
                                } else {
                                    invalidateNotes(
                                            visibleNotes,
                                            isAllNotesFetched = isAllNotesFetched,
                                            hasLegacyNotesSupport = false
                                    )
                                }
                            }.map {
                        Lce.Content(
                                Result.Notes(
                                        notes = it,
                                        filter = filter,
                                        allFilters = allChapterColorList,
                                        viewEffects = ViewEffects(
                                                NotebookViewEffect(
                                                        action = Action.Filter
                                                )
                                        )
                                )
                        )
                    }.subscribeOn(Schedulers.io())
                }

                else -> {
                    // Works on a copy of the cached list so the state's own list is not changed;
                    // this branch makes no network call for the filter list.
                    allFilter = viewState.allFilter?.toMutableList() ?: ArrayList()
                    // For a normal selection, titled entries equal to a selected filter are marked
                    // and all other titled entries unmarked. Choosing ALL unmarks every titled
                    // entry.
                    if (event.filterType != FilterType.ALL) {
                        allFilter.forEachIndexed { index, item ->
                            val isSelected = filter?.any { it == item } == true
                            if (allFilter[index].title != null) {
                                allFilter[index] = allFilter[index].copy(isSelected = isSelected)
                            }
                        }
                        // Legacy notes are dropped when nothing is selected or legacy support is
                        // off, so they are not merged into the refetched list.
                        if (allFilter.none { it.isSelected } || !hasLegacyNotesSupport) {
                            legacyPagedNotes.clear()
                        }
                    } else {
                        allFilter.forEachIndexed { index, _ ->
                            if (allFilter[index].title != null) {
                                allFilter[index] = allFilter[index].copy(isSelected = false)
                            }
                        }
                    }
                    // Cleared before fetchNotesInternal hands the list to the new factory. Unlike
                    // fetchNotes, an ALL selection is passed through here unchanged rather than
                    // turned into null.
                    newPagedNotes.clear()
                    fetchNotesInternal(event.filters, false).map {
                                        Lce.Content(
                                                Result.Notes(
                                                        notes = it,
                                                        filter = event.filters,
                                                        allFilters = allFilter,
                                                        viewEffects = null
                                                )
                                        )
                                    }
                }
            }
        }
    }

    /**
     * Adds one note on the server, inserts the returned note into newPagedNotes and scrolls to it.
     * observeOn moves the list changes to the main thread, while subscribeOn keeps the request on
     * an io thread.
     */
    private fun onAddNoteEvent(): ObservableTransformer<Event.AddNote, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            var note: Note? = null
            provider().addNote(
                note = event.note
            ).observeOn(AndroidSchedulers.mainThread()).flatMap {
                // Kept outside the flatMap so the map below can locate the note in the resulting
                // PagedList.
                note = it
                // actionFromLegacyNotes is reset next, so an add is always treated as coming from
                // the new list.
                totalNotes++
                actionFromLegacyNotes = false
                // addNotes changes newPagedNotes in place, and the factory receives copies of its
                // items.
                invalidateNotes(
                        getNewPagedNoteCopyList(
                                newPagedNotes.addNotes(
                                        courseOrBookId = courseOrBookId,
                                        note = it,
                                        selectedFilterList = viewState.filter,
                                        oldCourseOrBookId = legacyCourseOrBookId,
                                        legacyPagedNotes = legacyPagedNotes,
                                        isOldNoteExpanded = actionFromLegacyNotes,
                                        isNoteV2 = hasLegacyNotesSupport,
                                        isLegacyApiCall = hasLegacyNotesSupport,
                                        isSearchedApplied = isShowOldNoteCard()
                                )
                        ),
                        isAllNotesFetched = isAllNotesFetched,
                        isAllLegacyNotesFetched = isAllLegacyNotesFetched
                )
            }.map {
                // scrollToPosition is the note's index in the new PagedList, or -1 when no note
                // was returned.
                val index = if (note != null) {
                    it.getIndex(listOf(note!!))
                } else {
                    -1
                }
                Lce.Content(
                        Result.Notes(
                                notes = it,
                                filter = viewState.filter,
                                viewEffects = ViewEffects(
                                        NotebookViewEffect(
                                                scrollToPosition = index,
                                                action = Action.Add
                                        )
                                )
                        )
                )
            }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * Sends updated notes to the server, merges the returned notes back into the list and scrolls
     * to them. The filter snapshot is taken when the event is handled, before the request, so a
     * filter change during the request does not reach this result.
     */
    private fun onUpdateNoteEvent(): ObservableTransformer<Event.UpdateNotes, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            val filters = viewState.filter?.toMutableList()
            val action: Action
            // Only a single-note update records its origin: the note counts as new unless its
            // course id equals legacyCourseOrBookId, and actionFromLegacyNotes is set to match. A
            // batch leaves the flag as the last action set it, and both cases use Action.Edit.
            if(event.notes.size == 1) {
                val fromNewNotes = event.courseOrBookId != legacyCourseOrBookId
                if(fromNewNotes) {
                    pagedList.getNote(event.notes[0])
                } else {
                    legacyPagedNotes.getNote(event.notes[0])
                }
                actionFromLegacyNotes = !fromNewNotes
                action = Action.Edit
            }else {
                action = Action.Edit
            }
            provider().updateNotes(notes = event.notes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        when {
                            // Without legacy support, an empty server reply leaves the list as is
                            // and re-emits through the current observable. With legacy support,
                            // updateNotesV2 runs even for an empty reply.
                            !hasLegacyNotesSupport -> {
                                if (it.isNotEmpty()) {
                                    invalidateNotes(
                                            newPagedNotes.updateNotes(
                                                    notes = it,
                                                    courseId = courseOrBookId,
                                                    selectedFilterList = viewState.filter
                                            ),
                                            isAllNotesFetched = isAllNotesFetched
                                    )
                                } else {
                                    pagedListObservable
                                }
                            }
                            else -> {
                                invalidateNotes(
                                        newPagedNotes.updateNotesV2(
                                                newCourseId = courseOrBookId,
                                                notes = it,
                                                selectedFilterList = viewState.filter,
                                                isLegacyApiCall = hasLegacyNotesSupport,
                                                oldCourseId = legacyCourseOrBookId,
                                                legacyPagedNotes = legacyPagedNotes,
                                                isOldNoteExpanded = actionFromLegacyNotes,
                                                isSearchedApplied = isShowOldNoteCard(),
                                                hasOldNotes = legacyPagedNotes.isNotEmpty()
                                        ),
                                        isAllNotesFetched = isAllNotesFetched,
                                        isAllLegacyNotesFetched = isAllLegacyNotesFetched
                                )
                            }
                        }
                    }.map {
                        // scrollToPosition is the index that getIndex finds for the sent notes in
                        // the new PagedList.
                        Lce.Content(
                                Result.Notes(
                                        notes = it,
                                        filter = filters,
                                        viewEffects = ViewEffects(
                                                NotebookViewEffect(
                                                        scrollToPosition = it.getIndex(event.notes),
                                                        action = action
                                                )
                                        )
                                )
                        )
                    }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * Permanent deletes go to the server and then remove the returned ids locally. Interim deletes
     * only remove rows locally and emit Action.InterimDelete. The filter snapshot is a var
     * captured by the closures, so the refetch path can narrow it before the map reads it.
     */
    private fun onDeleteNotesEvent(): ObservableTransformer<Event.DeleteNotes, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            var filter = viewState.filter?.toMutableList()
            when(event.isPermanent) {
                true -> {
                    provider()
                        .deleteNotes(
                            event.courseOrBookId,
                            event.noteIds,
                            event.chapters,
                            event.color,
                            event.excludeNoteIds
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            when {
                                it.isNotEmpty() -> {
                                    // The reply lists the deleted ids, and totalNotes drops by
                                    // their count; for example, three ids lower it by three.
                                    totalNotes -= it.size
                                    val isNewNotes = !hasLegacyNotesSupport
                                    when(isNewNotes) {
                                        true -> {
                                            val notes = newPagedNotes.deleteInternal(it)
                                            // If no new notes remain, the filters are reloaded,
                                            // the selection is narrowed to those still on the
                                            // server, and notes are fetched anew with a new
                                            // factory. Otherwise the remaining list is pushed into
                                            // the current factory.
                                            if (notes.isEmpty()) {
                                                provider()
                                                        .fetchFilters(event.courseOrBookId)
                                                        .flatMap { filterItem ->
                                                            filter = filterItem
                                                                    .filter { filter?.contains(it) == true }
                                                                    .toMutableList()
                                                            fetchNotesInternal(filter)
                                                        }
                                            } else {
                                                invalidateNotes(notes, isAllNotesFetched = isAllNotesFetched)
                                            }
                                        }

                                        false -> {
                                            // The action counts as legacy when the event names
                                            // legacyCourseOrBookId.
                                            actionFromLegacyNotes = event.courseOrBookId == legacyCourseOrBookId
                                            val notes = newPagedNotes.deleteInternalV2(
                                                    courseOrBookId = courseOrBookId,
                                                    noteIds = it,
                                                    selectedFilterList = filter,
                                                    isLegacyApiCall = hasLegacyNotesSupport,
                                                    oldCourseOrBookId = legacyCourseOrBookId,
                                                    legacyPagedNotes = legacyPagedNotes,
                                                    isOldNoteExpanded = actionFromLegacyNotes,
                                                    isOldNote = actionFromLegacyNotes,
                                                    isSearchedApplied = isShowOldNoteCard()
                                            )
                                            // Clearing hasLegacyNotesSupport and showOldNoteCard
                                            // makes later events take the plain, non-V2 list
                                            // paths.
                                            if (actionFromLegacyNotes && legacyPagedNotes.isEmpty()) {
                                                // No legacy notes left: leave the legacy mode
                                                actionFromLegacyNotes = false
                                                hasLegacyNotesSupport = false
                                                showOldNoteCard = false
                                            }
                                            invalidateNotes(
                                                    notes = notes,
                                                    isAllNotesFetched = isAllNotesFetched,
                                                    isAllLegacyNotesFetched = isAllLegacyNotesFetched
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    // An empty reply re-emits the unchanged list.
                                    invalidateNotes(
                                            notes = newPagedNotes,
                                            isAllNotesFetched = isAllNotesFetched
                                    )
                                }
                            }
                        }
                        .map {
                            Lce.Content(
                                    Result.Notes(
                                            notes = it,
                                            filter = filter,
                                            viewEffects = ViewEffects(
                                                    NotebookViewEffect(
                                                            action = Action.Delete
                                                    )
                                            )
                                    )
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            // Only prints; the error still reaches doOnError and retry in init.
                            print(it.toString())
                        }
                }

                else -> {
                    // No server call: rows are removed locally, with excludeNoteIds passed as the
                    // first-page list.
                    invalidateNotes(
                            notes = newPagedNotes.deleteNotesInternal(
                                    listOfNotesToBeDeleted = event.noteIds,
                                    listOfFirstPage = event.excludeNoteIds
                            ),
                            isAllNotesFetched = isAllNotesFetched
                    ).map {
                        var finalFilter = viewState.filter
                        // An empty list under a selection that includes an ALL item resets the
                        // filter to an empty list; any other selection is kept. Example: filter
                        // [ALL] with no rows left gives [], while filter [red] stays [red].
                        if (it.isEmpty() && !finalFilter.isNullOrEmpty()) {
                            finalFilter = if (finalFilter.any { it.type == FilterType.ALL }) {
                                emptyList()
                            } else {
                                viewState.filter
                            }
                        }
                        Lce.Content(
                            Result.Notes(
                                notes = it,
                                filter = finalFilter,
                                viewEffects = ViewEffects(
                                    NotebookViewEffect(
                                        action = Action.InterimDelete
                                    )
                                )
                            )
                        )
                    }
                }
            }


        }
    }

    /**
     * Expands one chapter by title. isNewNotes is true when the event names legacyCourseOrBookId,
     * and then the legacy list is the one expanded. The flag reaches the factory for this emission
     * but, unlike collapse, does not update actionFromLegacyNotes.
     */
    private fun onExpandNotesEvent(): ObservableTransformer<Event.ExpandHeader, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            val isNewNotes = event.courseOrBookId == legacyCourseOrBookId
            val notes = when (isNewNotes) {
                true -> legacyPagedNotes
                else -> newPagedNotes
            }
            val hideAllNotes = viewState.filter == null || viewState.filter?.isEmpty() == true
            invalidateNotes(
                    notes = notes.expandNotes(
                            chapterTitle = event.chapterTitle!!,
                            isOldNote = isNewNotes,
                            isLegacyApiCall = hasLegacyNotesSupport,
                            newCourseId = courseOrBookId,
                            oldCourseId = legacyCourseOrBookId,
                            legacyPagedNotes = legacyPagedNotes,
                            newPagedNotes = newPagedNotes,
                            isNoteV2 = hasLegacyNotesSupport,
                            isSearchedApplied = isShowOldNoteCard()
                    ),
                    isAllNotesFetched = isAllNotesFetched,
                    isAllLegacyNotesFetched = isAllLegacyNotesFetched,
                    actionFromLegacyNotes = isNewNotes
            ).map {
                Lce.Content(
                    Result.Notes(
                        notes = it,
                        filter = viewState.filter,
                        viewEffects = ViewEffects(
                            NotebookViewEffect(
                                action = Action.ExpandHeader
                            )
                        )
                    )
                )
            }
        }
    }

    /**
     * Collapses one chapter by title and chooses the list the same way onExpandNotesEvent does. It
     * also stores the choice in actionFromLegacyNotes.
     */
    private fun onCollapseNotesEvent(): ObservableTransformer<Event.CollapseHeader, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            val isNewNotes = event.courseOrBookId == legacyCourseOrBookId
            val notes = when (isNewNotes) {
                true -> legacyPagedNotes
                else -> newPagedNotes
            }
            actionFromLegacyNotes = isNewNotes
            val hideAllNotes = viewState.filter == null || viewState.filter?.isEmpty() == true
            invalidateNotes(
                    notes = notes.collapseNotes(
                            chapterTitle = event.chapterTitle!!,
                            isOldNote = actionFromLegacyNotes,
                            isLegacyApiCall = hasLegacyNotesSupport,
                            newCourseId = courseOrBookId,
                            oldCourseId = legacyCourseOrBookId,
                            legacyPagedNotes = legacyPagedNotes,
                            newPagedNotes = newPagedNotes,
                            isNoteV2 = hasLegacyNotesSupport,
                            isSearchedApplied = isShowOldNoteCard()
                    ),
                    isAllNotesFetched = isAllNotesFetched,
                    isAllLegacyNotesFetched = isAllLegacyNotesFetched,
                    actionFromLegacyNotes = isNewNotes
            ).map {
                Lce.Content(
                    Result.Notes(
                        notes = it,
                        filter = viewState.filter,
                        viewEffects = ViewEffects(
                            NotebookViewEffect(
                                action = Action.CollapseHeader
                            )
                        )
                    )
                )
            }
        }
    }

    /**
     * Expands the root header through newPagedNotes, which receives the legacy list as an
     * argument. Both ids are required; a null one throws NullPointerException, which reaches the
     * retry in init.
     */
    private fun onExpandRootHeaderEvent(): ObservableTransformer<Event.ExpandRootHeader, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            val isNewNotes = event.courseOrBookId == legacyCourseOrBookId
            actionFromLegacyNotes = isNewNotes
            val hideAllNotes = viewState.filter == null || viewState.filter?.isEmpty() == true
            invalidateNotes(
                    notes = newPagedNotes.expandRootHeader(
                            courseOrBookId = courseOrBookId!!,
                            legacyCourseOrBookId = legacyCourseOrBookId!!,
                            legacyPagedNotes = legacyPagedNotes,
                            isOldNote = actionFromLegacyNotes,
                            isLegacyApiCall = hasLegacyNotesSupport,
                            isOldNoteExpanded = actionFromLegacyNotes,
                            isNoteV2 = hasLegacyNotesSupport,
                            isSearchedApplied = isShowOldNoteCard()
                    ),
                    isAllNotesFetched = isAllNotesFetched,
                    isAllLegacyNotesFetched = isAllLegacyNotesFetched,
                    actionFromLegacyNotes = isNewNotes
            ).map {
                Lce.Content(
                    Result.Notes(
                        notes = it,
                        filter = viewState.filter,
                        viewEffects = ViewEffects(
                            NotebookViewEffect(
                                action = Action.ExpandRootHeader
                            )
                        )
                    )
                )
            }
        }
    }

    /**
     * Collapses the root header, with the same id requirements and flag update as
     * onExpandRootHeaderEvent.
     */
    private fun onCollapseRootHeaderEvent(): ObservableTransformer<Event.CollapseRootHeader, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap { event ->
            val isNewNotes = event.courseOrBookId == legacyCourseOrBookId
            actionFromLegacyNotes = isNewNotes
            val hideAllNotes = viewState.filter == null || viewState.filter?.isEmpty() == true
            invalidateNotes(
                    notes = newPagedNotes.collapseRootHeader(
                            courseOrBookId = courseOrBookId!!,
                            legacyCourseOrBookId = legacyCourseOrBookId!!,
                            legacyPagedNotes = legacyPagedNotes,
                            isOldNote = actionFromLegacyNotes,
                            isLegacyApiCall = hasLegacyNotesSupport,
                            isOldNoteExpanded = actionFromLegacyNotes,
                            isNoteV2 = hasLegacyNotesSupport,
                            isSearchedApplied = isShowOldNoteCard()
                    ),
                    isAllNotesFetched = isAllNotesFetched,
                    isAllLegacyNotesFetched = isAllLegacyNotesFetched,
                    actionFromLegacyNotes = isNewNotes
            ).map {
                Lce.Content(
                        Result.Notes(
                                notes = it,
                                filter = viewState.filter,
                                viewEffects = ViewEffects(
                                        NotebookViewEffect(
                                                action = Action.CollapseRootHeader
                                        )
                                )
                        )
                )
            }
        }
    }

    /**
     * Removes the old-note card from a copy of the current state's notes and pushes the result
     * into the factory. If the state has no notes, the !! throws and the error goes through
     * doOnError and retry in init. The effect emitted is Action.ExpandHeader.
     */
    private fun onRemoveOldNoteCardEvent(): ObservableTransformer<Event.RemoveOldNoteCard, Lce<Result.Notes>> = ObservableTransformer {
        it.flatMap {
            invalidateNotes(
                    notes = viewState.notes
                            ?.toMutableList()
                            ?.removeOldNoteCard()!!,
                    isAllNotesFetched = isAllNotesFetched,
                    actionFromLegacyNotes = actionFromLegacyNotes
            ).map {
                Lce.Content(
                        Result.Notes(
                                notes = it,
                                filter = viewState.filter,
                                viewEffects = ViewEffects(
                                        NotebookViewEffect(
                                                action = Action.ExpandHeader
                                        )
                                )
                        )
                )
            }
        }
    }

}
