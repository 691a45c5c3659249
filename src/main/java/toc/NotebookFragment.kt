/*
 * Hosts the notebook screen. It inflates a themed layout, wires a MojoNotebookView to a
 * NotesViewModel and pushes each emitted view state and export state back into the view. View
 * callbacks become view-model calls (filters, expand and collapse, export, delete) or launches of
 * the note editor and delete screens, whose results come back in onActivityResult. Jumps into book
 * content are built as result intents and handed to the IntentLauncher with code 10001. In
 * onViewCreated the view model is created before the view is wired, because the listeners read
 * notesViewModel.
 */
package toc

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.view.ContextThemeWrapper
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode
import app.annotation2.CiteBookUtils
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import app.reader2.NotesViewModel
import analytics3.AnalyticsEvents
import analytics3.AnalyticsEvents.EventLocation
import analytics3.AnalyticsEvents.NotebookEventAction
import analytics3.AnalyticsTracker
import app.util4.isTablet
import data.maintenance.ReaderManager
import java.util.ArrayList

/**
 * Closing and content jumps only do something once a launcher is set through newInstance or
 * setActivityLauncher, because every use of it is null-safe.
 */
class NotebookFragment : ViewCacheFragment() {

    /**
     * Assigned in initViewModel from onViewCreated; because it is lateinit, any access before that
     * throws.
     */
    private lateinit var notesViewModel: NotesViewModel
    /**
     * The export selection is read by the request-code 6 branch, which passes it both to the note
     * count and to the export call.
     */
    private var noteIds: List<String>? = null
    private var chapters: List<String>? = null
    private var colors: List<String>? = null
    private var excludeNoteIds: List<String>? = null
    private var viewDestroyed = false

    /**
     * Set by deleteNote and consumed by the back key listener, which repeats the delete as
     * permanent and clears it, so a second back press does nothing more.
     */
    private var lastDeleteState: Notes? = null
    private var suppressUpdates = false
    private var pendingAnnotations : Annotations? = null
    private var activityLauncher: IntentLauncher? = null
    private var lastUrl = ""
    /**
     * Theme number kept across recreation; it is -1 when neither saved state nor arguments carry
     * one.
     */
    private var currentTheme = -1

    /**
     * Snapshot of a delete request: the ids, filters and exclusions to pass to deleteNotes again.
     * deleteNote creates updateIds empty.
     */
    data class Notes(
        var noteIds: List<String>?,
        var chapters: List<String>?,
        var color: List<String>?,
        var excludeNoteIds: List<String>?,
        var updateIds: ArrayList<String>,
    )

    /**
     * Kept as a field so onDestroyView can remove this exact instance.
     */
    private val stateObserver = Observer<NotebookViewState> { state ->
        renderState(state)
    }

    /**
     * Registered with viewLifecycleOwner in initViewModel, so it stops with the view lifecycle.
     */
    private val exportObserver = Observer<NotesExport?> { export ->
        onExportStateChanged(export)
    }


    /**
     * Same 1, 2, 3 to light, sepia, dark mapping as the handlers, read fresh on each access and
     * used as the editor's theme name.
     */
    private val currentEditor: String
        get() = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }

    /**
     * Null states are ignored. The view is looked up on each call, so this may only run while the
     * fragment has a view; the viewLifecycleOwner registration ensures that.
     */
    private fun renderState(state: NotebookViewState?) {
        state ?: return
        val notesView = requireView().findViewById<MojoNotebookView>(R.id.notebookView)
        notesView.setViewState(state)
    }

    private fun onExportStateChanged(exportState: NotesExport?) {
        exportState ?: return
        val notesView = requireView().findViewById<MojoNotebookView>(R.id.notebookView)
        // Tablets show the export UI inside the activity's export_container; phones pass null.
        if (isTablet(requireContext())) {
            notesView.showExport(activity?.findViewById<LinearLayout>(R.id.export_container), exportState)
        } else {
            notesView.showExport(null, exportState)
        }
    }

    /**
     * Exports only with a network connection and otherwise shows a network error dialog. The
     * filter lists are copied to mutable lists for exportNotes, and nothing happens without a
     * context.
     */
    private fun startNotesExport(
        noteIds: List<String>?,
        chapters: List<String>?,
        colors: List<String>?,
        excludeNotes: List<String>?,
    ) {
        context?.let {
            if (CiteBookUtils.isNetworkConnected(it)) {
                notesViewModel.exportNotes(noteIds, chapters?.toMutableList(), colors?.toMutableList(), excludeNotes?.toMutableList())
            } else {
                activity?.let { act ->
                    act.showMessageDialog(
                        getString(R.string.network_error),
                        getString(R.string.no_internet),
                    )
                }
            }
        }
    }

    /**
     * An empty or null selection takes every note. With no exclusion list, only selected ids
     * count. With an exclusion list, every note not excluded counts, whatever the selection. Paged
     * items whose note is null are skipped. Example: selected [a] with excluded null gives just a;
     * selected [a] with excluded [b] gives all but b.
     */
    private fun collectNotesForExport(selectedNoteIds: List<String>?, excludeIds: List<String>?): ArrayList<Note> {
        val filteredNotes = arrayListOf<Note>()
        notesViewModel.pagedList.filter { note ->
            val parsedNote = note.note ?: return@filter false
            when {
                selectedNoteIds.isNullOrEmpty() -> true
                excludeIds == null -> selectedNoteIds.contains(parsedNote.id)
                else -> !excludeIds.contains(parsedNote.id)
            }
        }.mapNotNull { note -> note.note }.let { notes ->
            filteredNotes.addAll(notes.toList())
        }
        return filteredNotes
    }


    /**
     * Same connectivity check and export call as startNotesExport, used by the onActivityResult
     * export paths.
     */
    private fun startNotesExportForIds(
        noteIds: List<String>?,
        chapters: List<String>?,
        colors: List<String>?,
        excludeNotes: List<String>?,
    ) {
        context?.let {
            if (CiteBookUtils.isNetworkConnected(it)) {
                notesViewModel.exportNotes(noteIds, chapters?.toMutableList(), colors?.toMutableList(), excludeNotes?.toMutableList())
            } else {
                activity?.let { act ->
                    act.showMessageDialog(
                        getString(R.string.network_error),
                        getString(R.string.no_internet),
                    )
                }
            }
        }
    }

    /**
     * Deletes one note through the view model with the final flag true. It then records the delete
     * with the current filter fields, so a back key press can repeat it as permanent.
     */
    private fun deleteNote(note: Note, courseOrBookId: String?) {
        notesViewModel.deleteNotes(
            courseOrBookId,
            listOf(note.id),
            null,
            null,
            null,
            true
        )
        lastDeleteState = Notes(listOf(note.id), chapters, colors, excludeNoteIds, ArrayList())
    }

    private fun setupNotebookView() {
        val notesView = requireView().findViewById<MojoNotebookView>(R.id.notebookView)
        // Global app builds always hide illustrations; otherwise the stored setting decides.
        notesView.isIllustrationEnabled = if (DataManager.isGlobalApp) false else DataManager.isIllustrationEnabled
        // Phones get the drop-down and banner; tablets get the close button.
        notesView.enableDropDown = notesView.isTablet.not()
        notesView.enableClose = notesView.isTablet
        notesView.announceButtonInTitle = true
        notesView.showBanner = !notesView.isTablet
        // Adding a note opens a blank editor with request code 2.
        notesView.setOnAddNoteListener {
            suppressUpdates = true
            openNoteEditor(null, false)
        }
        // Applies the chosen filters with the save flag, then logs counts through
        // trackFilterChange.
        notesView.setOnFilterSelectListener { filters, type, save, _, _ ->
            notesViewModel.fetchFilters(filters.toMutableList(), type, save)
            trackFilterChange(filters, type)
        }
        // On a type switch, the current filters of every other type are kept and refetched for the
        // new type; a null state yields a null list.
        notesView.setOnFilterTypeChangeListener { type ->
            notesViewModel.fetchFilters(
                notesViewModel.state().value?.filter?.filter { it.type != type }?.toMutableList(),
                type,
            )
        }
        // Both close paths ask the launcher to refresh and differ only in the tracked label.
        notesView.setOnCloseClickListener {
            activityLauncher?.onRefresh()
            AnalyticsEvents.trackNotebookAction(NotebookEventAction.CLOSE_NOTEBOOK, "X")
        }
        notesView.setOnTitleClickListener {
            activityLauncher?.onRefresh()
            AnalyticsEvents.trackNotebookAction(NotebookEventAction.CLOSE_NOTEBOOK, "Pull down")
        }

        // Viewing a note opens it in the editor and logs an open-content event with the view
        // model's total note count.
        notesView.setOnNoteViewedListener { note ->
            openNoteEditor(note, false)
            ReaderManager.trackEvent(
                ReaderManager.EventName.NOTEBOOK_EVENT,
                AnalyticsTracker.createNotebookEventInfo(
                    AnalyticsTracker.NotebookActionType.OPENCONTENT,
                    notesViewModel.normalizeNote(note),
                    null,
                    note.color,
                    0,
                    notesViewModel.totalNotes
                )
            )
        }
        // Edit events go to NoteTapHandler, which logs the tap. Open events go to NoteEditHandler,
        // which also handles popup create and edit modes.
        notesView.setOnEditNoteListener(NoteTapHandler(notesView, this))
        notesView.setOnOpenNoteListener(NoteEditHandler(notesView, this))
        // Banner changes lead to the batch delete screen and single selections to the one-note
        // delete screen; both return under request code 5.
        notesView.setOnBannerChangeListener(DeleteNotesHandler(notesView, this))
        notesView.setOnNoteSelectedListener(DeleteNoteHandler(notesView, this))
        notesView.setOnSelectFiltersListener(NoOpExportHandler)
        // Only the ids, chapters, colors and exclusions from the export event are used; the other
        // three arguments are ignored.
        notesView.setOnExportListener { _, noteIds, _, chapters, colors, excludeNotes, _ ->
            startNotesExport(noteIds, chapters, colors, excludeNotes)
        }
        // Downloads the finished export, remembers its URL and clears the export state in the view
        // model.
        notesView.setOnExportCompleteListener {
            handleExportUrl(it)
            lastUrl = it
            notesViewModel.clearExportNotesState()
        }
        // Clearing keeps only the filters of the cleared type and refetches with the save flag
        // true; the fetch listener below sends the same list without that flag.
        notesView.setOnClearFilterListener { type ->
            notesViewModel.fetchFilters(
                notesViewModel.state().value?.filter?.filter { it.type == type }?.toMutableList(),
                type,
                true,
            )
        }
        notesView.setOnFetchFiltersListener { type ->
            notesViewModel.fetchFilters(
                notesViewModel.state().value?.filter?.filter { it.type == type }?.toMutableList(),
                type,
            )
        }
        // expand decides between expanding and collapsing a book's root header; chapter headers
        // below follow the same pattern with a chapter id.
        notesView.setOnRootHeaderSelectListener { courseOrBookId, rootHeaderTitle, expand ->
            if (expand) {
                notesViewModel.expandRootHeader(courseOrBookId, rootHeaderTitle)
            } else {
                notesViewModel.collapseRootHeader(courseOrBookId, rootHeaderTitle)
            }
        }
        // Dismissing the old-notes card stores the per-product flag, so hasShownPastVersionAlert
        // keeps the card hidden on later launches.
        notesView.setOnOldNotesClickListener {
            savePastVersionAlert()
            notesViewModel.showOldNoteCard = false
            notesViewModel.removeOldNoteCard()
        }
        notesView.setOnChapterHeaderSelectListener { courseOrBookId, chapterId, chapterTitle, expand ->
            if (expand) {
                notesViewModel.expandNotes(courseOrBookId, chapterId, chapterTitle)
            } else {
                notesViewModel.collapseNotes(courseOrBookId, chapterId, chapterTitle)
            }
        }
    }

    /**
     * The flag is stored per product id in the PREFERENCES_NOTEBOOK file, and apply writes it
     * asynchronously. Nothing is saved without a context.
     */
    private fun savePastVersionAlert() {
        val sharedPref: SharedPreferences? = context?.getSharedPreferences(
                "PREFERENCES_NOTEBOOK",
                Context.MODE_PRIVATE
            )
        sharedPref?.let {
            val editor = it.edit()
            editor.putBoolean("NOTEBOOK_PAST_VERSION_ALERT_" + DataManager.productId, true)
            editor.apply()
        }
    }

    /**
     * Returns false when the flag was never saved or the fragment has no context.
     */
    private fun hasShownPastVersionAlert(): Boolean {
        val sharedPref: SharedPreferences? = context?.getSharedPreferences(
                "PREFERENCES_NOTEBOOK",
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean("NOTEBOOK_PAST_VERSION_ALERT_" + DataManager.productId, false) ?: false
    }

    /**
     * A null note creates a blank template with the current time and "Nocolor", sent as mode 0
     * with request code 2. An existing note uses mode 1 and request code 3.
     */
    private fun openNoteEditor(note: Note?, isLegacyAnnotation: Boolean) {
        val isEdit = note != null
        var aggregateValue = note ?: Note(
            "", System.currentTimeMillis(),
            null, "Blank", null, null, null, null,
            "Nocolor", true, true
        )
        val intent = context?.let {
            CreateEditNoteActivity.createIntent(
                it,
                aggregateValue,
                if (isEdit) 1 else 0,
                currentEditor,
                isLegacyAnnotation,
                null
            )
        }
        // The copy is a new object made after createIntent, so only the keyAggregateData extra
        // carries the changed flag. The comparison is case-sensitive: "blue" gives titleEditable
        // false, while "Blue" or null gives true.
        if(isEdit)
            aggregateValue = aggregateValue.copy(titleEditable = !aggregateValue.color.equals("blue", false))
        intent?.putExtra("keyAggregateData", aggregateValue)
        intent?.let { activity?.startActivityForResult(it, if (isEdit) 3 else 2) }
    }

    private fun initViewModel(savedInstanceState: Bundle?) {
        // The factory builds the view model from the application and the repository's state store.
        // ViewModelProviders keeps one instance per fragment, so create runs only when none exists
        // yet.
        notesViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val appContext = context!!
                val appState = RepositoryProvider.provideStateStore(appContext)
                return NotesViewModel(activity!!.application, appState) as T
            }
        }
        )[NotesViewModel::class.java]

        // Observed with viewLifecycleOwner, which only exists between onCreateView and
        // onDestroyView; that is why this runs from onViewCreated.
        notesViewModel.state().observe(viewLifecycleOwner, stateObserver)

         // An empty legacy id becomes null, and that null decides below whether the first load is
         // initialFetch or fetchNotes.
         val legacyBookId = if (!TextUtils.isEmpty(DataManager.legacyBookId)) DataManager.legacyBookId else null
        notesViewModel.courseOrBookId = DataManager.productId
        notesViewModel.legacyCourseOrBookId = legacyBookId
        // The old-notes card shows until its per-product flag is saved.
        notesViewModel.showOldNoteCard = hasShownPastVersionAlert().not()

        // Fetches only on a fresh start; after recreation no fetch is started here.
        if(savedInstanceState==null){
            if(!TextUtils.isEmpty(notesViewModel.legacyCourseOrBookId)) {
                notesViewModel.initialFetch()
            }else{
                notesViewModel.fetchNotes()
            }
        }

        notesViewModel.exportNotesState().observe(viewLifecycleOwner, exportObserver)
    }


    /**
     * Builds the result intent for jumping to a note in the book content and hands it to the
     * launcher with code 10001. The note id is parsed with toLong, so callers check that it is
     * numeric first. Extras depend on DataManager.bookType: 10 sends navigation data and a
     * zero-based page number; 13 and 14 send SCROLLY and page_id; 11 and the rest send page_number
     * from pageId. Type 12 also sends the raw id as Highlight_Id.
     */
    internal fun openAnnotationInContent(note: Note) {
        val rowId = note.id
        val annotations = notesViewModel.getAnnotation(note.id.toLong())
        val result = Intent()
        annotations?.let {
            when (DataManager.bookType) {
                10 -> {
                    val highlight = Annotations.toHighlight(it)
                    result.putExtra("nav_data", NavigationData.toNavigationData(highlight))
                }
                // SCROLLY is the annotation id and color name joined by a comma, so id 42 with
                // yellow gives "42,yellow".
                13, 14 -> result.putExtra("SCROLLY", "${it.id},${it.colorName}")
            }
            AnalyticsEvents.trackNotebookAction(
                action = NotebookEventAction.VIEW_ANNOTATION_IN_CONTENT,
                location = EventLocation.NOTEBOOK,
                annotations = it
            )
        }
        // page_id is sent even when no annotation was found, as an empty string.
        if (DataManager.bookType == 13 || DataManager.bookType == 14)
            result.putExtra("page_id", annotations?.pageId ?: "")
        else {
            val pageNumber = when (DataManager.bookType) {
                10 -> {
                    var page = "0"
                    try {
                        // Stored page numbers are made zero-based, so "5" becomes "4"; a missing
                        // or non-numeric value leaves "0".
                        val parsedPage = annotations?.pageNumber?.toInt()
                        if (parsedPage != null) {
                            page = (parsedPage - 1).toString()
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    page
                }
                11 -> {
                    val pageId = annotations?.pageId
                    // Only legacy annotations with an all-digit pageId are shifted up by one, so
                    // "7" becomes "8". Otherwise the pageId goes through unchanged, or as "0" when
                    // missing.
                    if (DataManager.isLegacyAnnotation && pageId != null && TextUtils.isDigitsOnly(pageId)) {
                        try {
                            (Integer.parseInt(annotations?.pageId ?: "0") + 1).toString()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            "0"
                        }
                    } else {
                        annotations?.pageId ?: "0"
                    }
                }
                else -> annotations?.pageId ?: "0"
            }
            result.putExtra("page_number", pageNumber)
        }
        if (DataManager.bookType == 12)
            result.putExtra("Highlight_Id", rowId)
        // Sent even when no annotation was found, in which case it carries only the page extras.
        activityLauncher?.launchIntent(result,10001)
    }

    /**
     * Counts the chapter and color filters in the list and logs an event only when the changed
     * type is chapters or colors. colorFilter is the first color's title, or "Combo" once a second
     * color is seen or when no color is selected. Example: [Red] gives label Red and count 1;
     * [Red, Blue] gives Combo and 2.
     */
    private fun trackFilterChange(list: List<FilterItem>, type: FilterType) {
        var colorFilter = ""
        var chapterCount = 0
        var colorCount = 0
        list.forEach {
            when (it.type) {
                FilterType.CHAPTERS -> {
                    chapterCount += 1
                }
                FilterType.COLORS -> {
                    colorCount += 1
                    colorFilter = colorFilter.let { color ->
                        if (color.isEmpty()) color + it.title else "Combo"
                    }
                }
                else -> {}
            }
        }
        if (type == FilterType.CHAPTERS) {
            AnalyticsEvents.trackNotebookAction(
                NotebookEventAction.APPLY_CHAPTER_FILTER_IN_NOTEBOOK,
                location = EventLocation.NOTEBOOK,
                extras1 = chapterCount.toString()
            )
        } else if (type == FilterType.COLORS) {
            if (colorCount == 0) colorFilter = "Combo"
            AnalyticsEvents.trackNotebookAction(
                NotebookEventAction.APPLY_COLOR_FILTER_IN_NOTEBOOK,
                label = colorFilter,
                location = EventLocation.NOTEBOOK,
                extras2 = colorCount.toString()
            )
        }
    }

    /**
     * Creates a fresh fragment rather than configuring this one. The launcher is set directly on
     * the new instance, and the theme number is copied from DataManager into its arguments at
     * creation time.
     */
    fun newInstance(launcher: IntentLauncher?, bookID: String, bookTitle: String, readingMode: String, isFullScreenEnabled: Boolean): Fragment {
        return NotebookFragment().apply {
            activityLauncher = launcher
            arguments = Bundle().apply {
                putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreenEnabled)
                putInt("CURRENT_THEME", DataManager.currentTheme)
                putString("book_id", bookID)
                putString("book_title", bookTitle)
                putString("reading_mode", readingMode)
            }
        }

    }

    companion object {}

    /**
     * Results count only with RESULT_OK, and either way the two pending fields are reset at the
     * end. Codes 2 and 3 come from the note editor launches, 5 from the delete screens, and 6
     * works from the stored export selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == 2 || requestCode == 3 -> {
                    val note  = data?.getParcelableExtra<Note>("CreateNoteActivity.KEY_RESULT")
                    val  action = data?.getIntExtra("CreateNoteActivity.KEY_ACTION", -1) ?: -1
                    val courseOrBookId = data?.getStringExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID")
                    // Editor action 3 deletes the returned note and 4 exports just that note.
                    // Action 10 jumps to a row in the content, and anything else goes to
                    // handleNoteAction with the request code.
                    when (action) {
                        3 -> note?.let { deleteNote(it, courseOrBookId) }
                        4 -> note?.let { startNotesExportForIds(listOf(it.id), null, null, null)  }
                        10 -> {
                            val rowId = data?.getLongExtra("ROW_ID", -1L) ?: -1L
                            // A missing ROW_ID reads as -1 and skips the jump; legacy rows are
                            // skipped as well, since only non-legacy ones reach the launcher.
                            if(-1L != rowId) {
                                val isLegacyAnnotation = notesViewModel.isLegacyBookAnnotation(rowId)
                                if (!isLegacyAnnotation) {
                                    val result = Intent()
                                    val bundle = data?.extras
                                    // Unlike openAnnotationInContent, the page values here come
                                    // from the view model by row id, and SCROLLY and nav_data are
                                    // copied from the editor result.
                                    result.putExtra("SCROLLY", bundle?.getString("SCROLLY"))
                                    if (DataManager.bookType == 13 || DataManager.bookType == 14)
                                        result.putExtra("page_id", notesViewModel.getPageId(rowId))
                                    else
                                        result.putExtra("page_number", notesViewModel.getPageIndex(rowId))
                                    if (DataManager.bookType == 12)
                                        result.putExtra("Highlight_Id", rowId.toString())
                                    result.putExtra("nav_data", data?.getParcelableExtra<NavigationData>("nav_data"))
                                    activityLauncher?.launchIntent(result,10001)
                                }
                            }
                        }
                        else -> note?.let { notesViewModel.handleNoteAction(requestCode, it) }
                    }
                }
                requestCode == 5 -> {
                    val note = data?.getParcelableExtra<Note>("DeleteNoteActivity.KEY_RESULT")
                    val courseOrBookId = data?.getStringExtra("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID")
                    // Deletes first, then looks up the annotation for the event, which needs the
                    // id to parse as a Long. The annotation counts as legacy when its product id
                    // equals the non-empty legacy book id.
                    note?.let {
                        deleteNote(it, courseOrBookId)
                        val annotation = notesViewModel.getAnnotation(it.id.toLong())
                        val isLegacyAnnotation = !TextUtils.isEmpty(DataManager.legacyBookId) &&
                            DataManager.legacyBookId.equals(annotation?.productId, false)
                        AnalyticsEvents.trackNotebookAction(
                            action = NotebookEventAction.DELETE_NOTE,
                            location = EventLocation.NOTEBOOK,
                            annotations = annotation,
                            isLegacyAnnotation = isLegacyAnnotation,
                            noteType = AnalyticsEvents.annotationNoteType(it)
                        )
                    }
                }
                requestCode == 6 -> {
                    val componentName = data?.component
                    val chapterString = componentName?.flattenToString()
                    // Counts the notes matching the stored selection for the event, then starts
                    // the export with the same stored selection and filters.
                    val notesList = collectNotesForExport(noteIds, excludeNoteIds)
                    val count = notesList.size
                    ReaderManager.trackEvent(
                        ReaderManager.EventName.NOTEBOOK_EVENT,
                        AnalyticsTracker.createNotebookEventInfo(
                            AnalyticsTracker.NotebookActionType.EXPORTNOTES,
                            null,
                            chapterString,
                            null,
                            count,
                            notesViewModel.totalNotes
                        )
                    )
                    startNotesExportForIds(noteIds, chapters, colors, excludeNoteIds)
                }
            }
        }
        suppressUpdates = false
        pendingAnnotations = null
    }

    /**
     * Inflates through a cloned inflater wrapped in the theme for the current theme number, so the
     * layout's styles resolve against light, sepia or dark; other values fall back to light.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewDestroyed = false
        val theme = when (DataManager.currentTheme) {
            1 -> R.style.lightTheme
            2 -> R.style.sepiaTheme
            3 -> R.style.darkTheme
            else -> R.style.lightTheme
        }
        val themedContext = ContextThemeWrapper(activity, theme)
        val localInflater = inflater.cloneInContext(themedContext)
        return localInflater.inflate(R.layout.layout_note_book, container, false)
    }

    /**
     * Removes the state observer after super.onDestroyView; the export observer is left to
     * viewLifecycleOwner.
     */
    override fun onDestroyView() {
        viewDestroyed = true
        super.onDestroyView()
        notesViewModel.state().removeObserver(stateObserver)
    }

    /**
     * Saves the theme number read in onViewCreated, so a recreated fragment keeps it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CURRENT_THEME", this.currentTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isTablet is set before setupNotebookView, which reads it to choose the drop-down, close
        // button and banner.
        if (isTablet(view.context)) {
            requireView().findViewById<MojoNotebookView>(R.id.notebookView).isTablet = true
        }
        initViewModel(savedInstanceState)
        setupNotebookView()
        // Saved state wins over arguments, and -1 is used when both are missing.
        currentTheme = savedInstanceState?.getInt("CURRENT_THEME")
            ?: arguments?.getInt("CURRENT_THEME", -1) ?: -1

        // The root view takes focus so that its key listener sees the back key.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // On back key down with a recorded delete, the delete is repeated with isPermanent true
        // and the record is cleared. Returning false lets back handling continue.
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && lastDeleteState != null) {
                    notesViewModel.deleteNotes(
                        noteIds = lastDeleteState?.noteIds,
                        chapters = lastDeleteState?.chapters,
                        color = lastDeleteState?.color,
                        excludeNotes = lastDeleteState?.excludeNoteIds,
                        isPermanent = true,
                    )
                    lastDeleteState = null
                }
            }
            false
        }
        // While a note dialog is open, back closes it. Otherwise the callback disables itself and
        // passes back to the activity, so the remaining callbacks handle it.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (requireView().findViewById<MojoNotebookView>(R.id.notebookView).isNoteVisible) {
                    requireView().findViewById<MojoNotebookView>(R.id.notebookView).hideNoteDialog()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        })
        AnalyticsEvents.trackCategoryView("Notebook")
    }

    private fun handleExportUrl(url: String) {
        notesViewModel.downloadFile(url)
    }

    /**
     * Replaces the launcher used for closing and content jumps; null turns those into no-ops.
     */
    fun setActivityLauncher(launcher: IntentLauncher?) {
        activityLauncher = launcher
    }

    override fun onPause() {
        super.onPause()
    }

    fun setFullScreenMode(enable: Boolean) {

    }

}
