/*
 * Backs a notebook screen with locally stored annotations: the NotebookApi returned by provider()
 * reads, searches, edits, deletes and exports the current product's notes through
 * AnnotationRepository, and adds a legacy book's notes when DataManager names one. Stored
 * Annotations rows become Note objects in mapToNotes, and chapterOffset gives each note its sort
 * position from the chapter list built at construction. The export paths leave exportNotesCount
 * and hasLegacyBook set for later reads. The public helpers resolve page positions, start file
 * downloads with request headers, and route create or edit actions to the repository and
 * analytics.
 */
package app.reader2

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.prepareFilterItems
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Content
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewModel
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag
import app.annotation2.AppConfig
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils
import app.annotation2.DownloadHelper
import app.annotation3.AnnotationRepository
import app.config.SyncConfigurator
import app.notebook.NotebookApi
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import data.maintenance.ReaderManager
import io.reactivex.Observable
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotesViewModel(
    private val app: Application,
    private val repository: AnnotationRepository,
) : NotebookViewModel(app) {

    /**
     * Built once per view model: first supplies the chapter titles whose positions drive
     * chapterOffset, and second (possibly null) is served by fetchAllChapters.
     */
    private val chaptersPair: Pair<Chapters, AllChapters?> = BookReaderUtils.buildChapterLists()
    /**
     * Set at the start of fetchNotes and read only there to measure first-page load time.
     */
    private var loadStartTime = 0L
    /**
     * Written by exportNotes: either the number of highlight ids sent in a filtered export, or
     * active plus legacy active counts (never below 0) in an unfiltered one.
     */
    var exportNotesCount = 0
    /**
     * Written by exportNotes; true only for an unfiltered export that found a legacy book with at
     * least one active annotation.
     */
    var hasLegacyBook = false

    /**
     * Each call builds a fresh NotebookApi object; every method queries the repository
     * synchronously when called and wraps the finished value in Observable.just, so the work
     * happens before any subscriber attaches.
     */
    override fun provider(): NotebookApi {

        return object : NotebookApi {

            override fun fetchAllChapters(bookId: String?): Observable<AllChapters> {
                // A null second chapter list is served as an empty AllChapters rather than null.
                return Observable.just(chaptersPair.second ?: AllChapters())
            }

            override fun fetchFilters(bookId: String?): Observable<List<FilterItem>> {
                val filters = repository.filterSummary
                return Observable.just(filters.prepareFilterItems())
            }

            override fun searchNoteIds(
                searchQuery: String,
                filters: List<String>,
                list: List<String>,
                fontSize: List<String>,
                ids: List<String>
            ): Observable<List<String>> {
                // Ids of the current product's active notes whose note or highlighted text holds
                // the query, ignoring case.
                return Observable.just(repository.getProductAnnotations(DataManager.productId)
                    .filter { it.status == "Active" }
                    .filter { (it.noteText ?: "").contains(searchQuery, true) || (it.highlightText ?: "").contains(searchQuery, true) }
                    .map { it.id.toString() })
            }

            /**
             * The arguments reach processAnnotationUpdates by position: colorIds fills its noteIds
             * slot, tagIds its chapterIds slot, chapterIds its tagIds slot and productIds its
             * colorIds slot.
             */
            override fun deleteNotes(
                bookId: String?,
                colorIds: List<String>?,
                tagIds: List<String>?,
                chapterIds: List<String>?,
                productIds: List<String>?
            ): Observable<List<String>> {
                // Filled by processAnnotationUpdates with the row ids it deleted, as strings, and
                // returned to the caller.
                val ids = ArrayList<String>()
                processAnnotationUpdates(colorIds, tagIds, chapterIds, productIds, ids)
                return Observable.just(ids)
            }

            override fun fetchFilterOptions(search: String): Observable<List<FilterItem>> {
                // A fixed set of five colour choices, each with count 0.
                val options = listOf(FilterItem(
                    null,"Yellow", 0,
                    FilterType.COLORS, Color.Yellow.color),
                    FilterItem(
                        null, "Green", 0,
                        FilterType.COLORS, Color.Green.color),
                    FilterItem(
                        null, "Pink", 0,
                        FilterType.COLORS, Color.Pink.color),
                    FilterItem(
                        null, "Blank", 0,
                        FilterType.COLORS, Color.None.color),
                    FilterItem(
                        null, "Blue-Instructor note", 0,
                        FilterType.COLORS, Color.Blue.color))
                return Observable.just(options)
            }

            override fun exportNotes(
                bookId: String?,
                colorIds: List<String>?,
                tagIds: List<String>?,
                chapterIds: List<String>?,
                productIds: List<String>?,
                search: String?
            ): Observable<NotesExport> {

                // Any chapter or tag filter selects the id-based export; otherwise the whole
                // product, plus any legacy book, is exported.
                return if (!tagIds.isNullOrEmpty() || !chapterIds.isNullOrEmpty()) {

                    val noteIds = ArrayList<String>()
                    val annotations = repository.getFilteredAnnotations(chapterIds ?: emptyList(), tagIds ?: emptyList()) ?: emptyList()

                    // Only annotations with a non-empty highlightId are exported here, so custom
                    // notes created by addNote (highlightId "") are left out of a filtered export.
                    noteIds.addAll(annotations
                        .filter { !it.highlightId.isNullOrEmpty() }
                        .map { it.highlightId!! }
                    )

                    exportNotesCount = noteIds.size
                    hasLegacyBook = false

                    sendDownloadAndExportEvent(isFilterApplied = true, isLegacy = false)

                    // A null result from the export call becomes an empty Observable, so
                    // subscribers get completion with no item.
                    CiteBookUtils.exportNotesByIds(noteIds)?.toObservable() ?: Observable.empty()

                } else {

                    val activeCount = repository.countAnnotationsByStatus(DataManager.productId, "Active")
                    // productId is passed on only when the product has active annotations, e.g. 0
                    // active gives null.
                    val productId = activeCount.takeIf { it > 0 }?.let { DataManager.productId }
                    var legacyBookId : String? = null

                    var legacyCount = 0
                    if (!TextUtils.isEmpty(DataManager.legacyBookId)) {
                        legacyBookId = DataManager.legacyBookId
                        legacyCount= repository.countAnnotationsForStatus(DataManager.legacyBookId,"Active")
                        // A legacy book with no active annotations is dropped, so it is not
                        // exported and hasLegacyBook stays false.
                        if(legacyCount <= 0) legacyBookId = null
                    }

                    val courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
                    // Yields true when a course id exists and null, not false, otherwise.
                    val isSharable = if (!TextUtils.isEmpty(courseId)) true else null
                    // Example: 3 active product notes and 2 legacy notes give 5; with no legacy
                    // book the legacy count stays 0.
                    exportNotesCount = activeCount + legacyCount
                    if (exportNotesCount < 0)
                        exportNotesCount = 0
                    hasLegacyBook = !TextUtils.isEmpty(legacyBookId)

                    sendDownloadAndExportEvent(isFilterApplied = false, isLegacy = hasLegacyBook)

                    // With neither a product nor a legacy source holding active notes, nothing is
                    // exported and an empty Observable is returned.
                    if (productId != null || legacyBookId != null) {
                        CiteBookUtils.exportNoteByLegacyId(productId, legacyBookId, courseId, isSharable)?.toObservable() ?: Observable.empty()
                    } else {
                        Observable.empty()
                    }
                }
            }

            override fun addNote(bookId: String?, note: Note): Observable<Note> {
                var id = note.id

                // A title-editable note with no id is new and gets inserted as a custom note; any
                // other note is treated as an existing row and updated.
                if (note.titleEditable && TextUtils.isEmpty(note.id)) {
                    val ann = Annotations()
                    ann.courseId = if (DataManager.courseId.isNullOrEmpty()) null else DataManager.courseId
                    ann.noteText = note.note ?: ""
                    ann.productId = DataManager.productId
                    ann.status = "Active"
                    ann.dateCreated = System.currentTimeMillis()
                    ann.dateModified = ann.dateCreated
                    ann.synced = false
                    ann.colorName = "No highlight"
                    // Maps DataManager.bookType codes to type names; any code outside 10 to 14
                    // stores an empty string.
                    ann.bookType = when (DataManager.bookType) {
                        10 -> "EPUB"
                        11 -> "PDF"
                        12 -> "CITE"
                        13 -> "PXE"
                        14 -> "EPUB3"
                        else -> ""
                    }
                    ann.highlightId = ""
                    ann.chapterName = note.title ?: ""
                    // Custom notes store the fixed page number "90000".
                    ann.pageNumber = 90000.toString()
                    ann.annotationType = "CustomNote"
                    // The creation time in milliseconds doubles as the offline id.
                    ann.offlineId = ann.dateCreated.toString()
                    ann.sharable = false
                    ann.mainChapterName = note.chapterTitle
                    ann.chapterid = note.chapterId
                    ann.businessModelCode = DataManager.businessModelCode
                    ann.entitlementSource = DataManager.entitlementSource

                    // The value returned by the insert becomes the note's id in the reply.
                    id = repository.insertAnnotationOrBookmark(ann, true).toString()

                } else {
                    // A non-numeric id falls back to -1, which is then looked up; if no row is
                    // found, nothing is updated.
                    val noteId = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
                    val ann = repository.getAnnotationByRowId(noteId)

                    if (ann != null) {
                        ann.noteText = note.note ?: ""

                        // Only custom notes take the colour from the UI; highlight rows keep their
                        // stored colour.
                        if (ann.annotationType == "CustomNote")
                            ann.colorName = note.color

                        ann.synced = false
                        ann.dateModified = System.currentTimeMillis()
                        // Custom notes keep their editable title in chapterName, so only the main
                        // chapter name is refreshed; other rows store the note title in
                        // chapterName.
                        if (ann.annotationType == "CustomNote") {
                            ann.mainChapterName = note.chapterTitle
                        } else {
                            ann.chapterName = note.title ?: ""
                        }
                        repository.updateAnnotationOrBookmark(ann, true)
                    }
                }

                // The reply is the input note with the resolved id, titleEditable false only when
                // the colour is exactly "blue" (case-sensitive), and a sort order from
                // chapterOffset.
                return Observable.just(note.copy(id= id, chapterTitle = note.chapterTitle,
                    titleEditable = !note.color.equals("blue", false), sortOrder = chapterOffset(note.chapterTitle)))
            }

            override fun updateNotes(bookId: String?, notes: List<Note>): Observable<List<Note>> {
                // Notes whose id does not parse or has no stored row are skipped without error;
                // the input list is returned unchanged.
                notes.forEach { note ->

                    val id = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
                    var ann: Annotations?

                    ann = getAnnotation(id)

                    if (ann != null) {

                        // Colour changes apply only to non-custom rows and only when a colour is
                        // given.
                        if (!note.color.isNullOrEmpty() && ann.annotationType != "CustomNote")
                            ann.colorName = note.color

                        ann.chapterName = note.title ?: ""

                        ann.noteText = note.note ?: ""
                        ann.synced = false
                        ann.dateModified = System.currentTimeMillis()
                        ann.bookType = when (DataManager.bookType) {
                            10 -> "EPUB"
                            11 -> "PDF"
                            12 -> "CITE"
                            13 -> "PXE"
                            14 -> "EPUB3"
                            else -> ""
                        }

                        ann.mainChapterName = note.chapterTitle
                        ann.chapterid = note.chapterId

                        //Chapters fix for notes
                        if(DataManager.mainChapterMapper != null && (ann.bookType == "EPUB" ||
                                    (ann.bookType == "PDF" && DataManager.isLegacyAnnotation))) {

                            // EPUB rows are matched by pageId, and legacy PDF rows by pageNumber;
                            // this overrides the chapter id and name set just above when a main
                            // chapter is found.
                            val pageIndex = if(ann.bookType == "EPUB") ann.pageId else ann.pageNumber
                            if(!TextUtils.isEmpty(pageIndex)) {
                                val mainChapter = BookReaderUtils.findMainChapterForPage(DataManager.mainChapterMapper!!,
                                    pageIndex!!, (ann.bookType == "PDF"))
                                if(mainChapter != null) {
                                    ann.chapterid = mainChapter.chapterId
                                    ann.mainChapterName = mainChapter.chapterName
                                }
                            }
                        }

                        ann.businessModelCode = DataManager.businessModelCode
                        ann.entitlementSource = DataManager.entitlementSource

                        repository.updateAnnotationOrBookmark(ann, true)
                    }
                }
                return Observable.just(notes)
            }

            override fun fetchNewOldNotes(
                filters: List<FilterItem>?, offset: Int, pageSize: Int
            ): Observable<NewOldNotes> {
                // Convert Annotations to Note
                val result = mapToNotes(repository.queryAnnotationPage(DataManager.productId,
                    "Active", offset, pageSize, filters))
                // A short or empty page marks the end; totalNotes is set to that final page's
                // size, e.g. pageSize 20 with 7 rows sets the flag and totalNotes to 7.
                if (result.isEmpty() || result.size < pageSize) {
                    isAllNotesFetched = true
                    totalNotes = result.size
                }

                // The legacy book is paged with the same offset and size; without a legacy book
                // id, the list is empty and the legacy flag is set at once.
                val legacyNotes = mapToNotes(if(!TextUtils.isEmpty(DataManager.legacyBookId)) repository.getAnnotationsForBook( DataManager.legacyBookId,
                    "Active", offset, pageSize) ?: ArrayList() else ArrayList<Annotations>())
                if (legacyNotes.isEmpty() || legacyNotes.size < pageSize) {
                    isAllLegacyNotesFetched = true
                }

                return Observable.just(NewOldNotes(result, legacyNotes))
            }

            @SuppressLint("DefaultLocale")
            override fun fetchNotes(
                bookId: String?,
                filters: List<FilterItem>?,
                offset: Int,
                pageSize: Int
            ): Observable<List<Note>> {

                // Captured before the query, so the measured time covers the query and the mapping
                // to notes.
                loadStartTime = Calendar.getInstance().timeInMillis

                var notes : List<Note> = ArrayList()

                // A bookId containing the legacy book id (case-sensitive) selects the legacy
                // book's notes; otherwise the current product's filtered page is read.
                if(!bookId.isNullOrEmpty() && DataManager.legacyBookId.isNotEmpty() && bookId.contains(DataManager.legacyBookId, false)) {
                    notes = mapToNotes(if(!TextUtils.isEmpty(DataManager.legacyBookId)) repository.getAnnotationsForBook( DataManager.legacyBookId,
                        "Active", offset, pageSize) ?: ArrayList() else ArrayList<Annotations>())

                    if (notes.isEmpty() || notes.size < pageSize) {
                        isAllLegacyNotesFetched = true
                    }
                } else {
                    val annotations = repository.queryAnnotationPage( DataManager.productId,
                        "Active", offset, pageSize, filters)

                    // Convert Annotations to Note
                    notes = mapToNotes(annotations)
                    if (notes.isEmpty() || notes.size < pageSize) {
                        isAllNotesFetched = true
                    }
                }
                // Only the first page (offset 0) reports the screen view and its load time.
                if (offset == 0) {
                    val loadTime = Calendar.getInstance().timeInMillis - loadStartTime
                    AnalyticsTracker.trackScreenView(loadTime.toString(), "Notebook", "Notebook view")
                    AnalyticsEvents.trackScreenView("Notebook")
                }
                return Observable.just(notes)
            }
        }
    }

    fun getAnnotation(id: Long) : Annotations?{
        return repository.getAnnotationByRowId(id)
    }

    fun getActiveNotesCount(): Int{
        return repository.countAnnotationsByStatus(DataManager.productId, "Active")
    }

    /**
     * Deletes annotations in one of three modes and appends each deleted row's id to ids; colorIds
     * is not read.
     */
    fun processAnnotationUpdates(
        noteIds: List<String>?,
        chapterIds: List<String>?,
        tagIds: List<String>?,
        colorIds: List<String>?,
        ids: ArrayList<String>
    ) {

        // Explicit ids win: e.g. ["5","x"] becomes rows [5, -1]; "5" is reported only if row 5
        // exists, and both parsed values are passed to the delete.
        if (!noteIds.isNullOrEmpty()) {
            val rowIds = noteIds.map { try { it.toLong() } catch (e: Exception) { e.printStackTrace(); -1L } }
            rowIds.forEach { id ->
                val ann = repository.getAnnotationByRowId(id)
                if (ann != null) addAnnotationId(ann, ids)
            }
            repository.deleteAnnotationsByIds(rowIds)

        } else if (noteIds != null || chapterIds != null || tagIds != null) {

            val remaining = repository.getFilteredAnnotations(tagIds ?: emptyList(), chapterIds ?: emptyList()) ?: emptyList()
            if (remaining.isNotEmpty()) {
                val rowIds = remaining.map { it.id!!.toLong() }
                repository.deleteAnnotationsByIds(rowIds)
                // Ids are taken from the list loaded before the delete, so the reply still has
                // them after the rows are gone.
                remaining.forEach { addAnnotationId(it, ids) }
            }

        } else {
            // With all three lists null, every annotation of the current product is deleted.
            val remaining = repository.getProductAnnotations( DataManager.productId)
            if (remaining.isNotEmpty()) {
                val rowIds = remaining.map { it.id!!.toLong() }
                repository.deleteAnnotationsByIds(rowIds)
                remaining.forEach { addAnnotationId(it, ids) }
            }
        }
    }

    private fun addAnnotationId(ann: Annotations, ids: ArrayList<String>) {
        // A null id is added as the text "null", since toString on a nullable value gives that
        // string.
        ids.add(ann.id.toString())
    }

    private fun mapToNotes(annotations: List<Annotations>): List<Note> {
        return buildList {
            annotations.forEach { ann ->
                val annotationContentsList: List<ServerAnnotation.Content>?
                val contents = ArrayList<Content>()
                // Highlights with stored media JSON are parsed into server content items and
                // converted; those without media fall back to their plain highlight text.
                if (ann.annotationType.equals("highlight", true)) {
                    if (!ann.media.isNullOrEmpty()) {
                        val listType = object : TypeToken<List<ServerAnnotation.Content>>() {}.type
                        annotationContentsList = Gson().fromJson(ann.media, listType)
                        if (annotationContentsList != null) {
                            CiteBookUtils.convertAnnotationContents(annotationContentsList)?.let { contents.addAll(it) }
                        }
                    }
                    else if(!ann.highlightText.isNullOrEmpty()) {
                        contents.add(Content(ann.highlightText, "text"))
                    }
                 } else {
                    // Non-highlight types, custom notes included, show only their highlight text
                    // when present.
                    if(!ann.highlightText.isNullOrEmpty()) {
                        contents.add(Content(ann.highlightText, "text"))
                    }
                }

                val tags = ArrayList<Tag>()
                if(ann.noteTags != null) {
                    val tagsListType = object : TypeToken<List<ServerAnnotation.Tags>?>() {}.type
                    // noteTags is read as a JSON list of server tags and copied into Tag id and
                    // name pairs.
                    val listOfTags : List<ServerAnnotation.Tags> = Gson().fromJson(ann.noteTags, tagsListType)
                    listOfTags.forEach {
                        tags.add(Tag(it.tagId, it.tagName))
                    }
                }

                // Custom notes always get the colour "Nocolor" and an editable title; other
                // colours are lowercased, a row marked sharable is not editable, and an empty
                // content list becomes null.
                val note = Note(
                    id = ann.id.toString(),
                    timestamp = ann.dateCreated ?: 0L,
                    chapterId = ann.chapterid,
                    chapterTitle = ann.mainChapterName ?: "",
                    title = ann.chapterName,
                    highlightContent = if(contents.isNotEmpty()) contents else null,
                    note = ann.noteText,
                    tags = tags,
                    color = if (ann.annotationType.equals("CustomNote", true)) "Nocolor" else ann.colorName?.lowercase(),
                    editable = ann.sharable != true,
                    titleEditable = ann.annotationType.equals("CustomNote", true),
                    sortOrder = chapterOffset(ann.mainChapterName)
                )
                add(note)
            }
        }
    }

    fun isLegacyBookAnnotation(id: Long): Boolean {

        val ann = repository.getAnnotationByRowId(id)
        // True only when the row exists, has a non-empty productId, and that id equals the legacy
        // book id exactly (case-sensitive).
        return (!TextUtils.isEmpty(ann?.productId) && ann?.productId?.equals(DataManager.legacyBookId, false) == true)
    }

    // Sort offset of a note: chapter position times 1000, or 900000 when the chapter is unknown
    private fun chapterOffset(mainChapterName: String?) : Int {
        // Example: a note whose main chapter is the third title in the list gets 2000; a blank
        // name or one not in the list gets 900000.
        return if (!mainChapterName.isNullOrEmpty() && !chaptersPair.first.items.isNullOrEmpty()) {
            val index = chaptersPair.first.items!!.indexOfFirst { it.title == mainChapterName }
            if (index != -1) (index * 1000)  else 900000
        } else 900000
    }

    fun getPageId(noteId: Long): String {
        // Returns an empty string when the row or its pageId is missing.
        return repository.getAnnotationByRowId(noteId)?.pageId ?: ""
    }

    fun getPageIndex(noteId: Long): String {
        // Starts at "0", which is returned when the row is missing or a value cannot be parsed.
        var index = "0"
        val ann = repository.getAnnotationByRowId(noteId)

        when (DataManager.bookType) {
            // Book type 10 stores 1-based page numbers, so "12" becomes "11"; a non-numeric page
            // number keeps "0".
            10 -> {
                try {
                    ann?.pageNumber?.toInt()?.let { index = (it - 1).toString() }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            11 -> {
                // Legacy PDF annotations with a digits-only pageId are shifted up by one, e.g. "4"
                // becomes "5"; an empty pageId passes the digit check but fails to parse, giving
                // "0".
                if (DataManager.isLegacyAnnotation && ann?.pageId?.let { TextUtils.isDigitsOnly(it) } == true) {
                    index = try {
                        ((ann?.pageId ?: "0").toInt() + 1).toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        "0"
                    }
                } else {
                    index = ann?.pageId ?: "0"
                }
            }
            else -> index = ann?.pageId ?: "0"
        }

        return index
    }

    private fun sendDownloadAndExportEvent(isFilterApplied: Boolean, isLegacy : Boolean) {
        // Runs on GlobalScope with the IO dispatcher, so the event is sent off the caller's thread
        // and is not tied to this view model's lifetime.
        GlobalScope.launch(Dispatchers.IO) {
            val eStatus = if(isFilterApplied) "Filter_applied" else "Filter_not_applied"

            AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.EXPORT_NOTE, eStatus)
        }
    }

    fun downloadFile(url: String) {
        val accessToken = AppConfig.accessToken
        val prefix = AppConfig.exportPathPrefix
        // Keeps only the last path segment, e.g. ".../exports/notes.pdf" gives "notes.pdf"; a url
        // with no "/" is used whole because lastIndexOf returns -1.
        val index = url.lastIndexOf("/")
        val path = url.substring(index + 1, url.length)

        val downloadUrl = accessToken.toString() + prefix + path
        val headers = HashMap<String, String>()
        // Starts from the shared sync headers, dropping null values, then adds per-user and tenant
        // headers.
        SyncConfigurator.getHeaders()?.forEach { (key, value) -> if (value != null) headers[key] = value }
        headers["userId"] = SyncConfigurator.getValue(DataManager.entitlementSource)
        if (!TextUtils.isEmpty(DataManager.xRole))
            headers["X-Role"] = DataManager.xRole
        if(DataManager.serverEndPoint === SyncConfigurator.ApiType.OTHERS) {
            // Only the OTHERS endpoint type gets an apikey header; a null AppConfig.userId throws
            // here.
            headers["apikey"] = AppConfig.userId!!
        }
        headers["X-TenantKey"] = DataManager.tenantKey
        // The entitlement source header is sent only for the two named sources, matched ignoring
        // case.
        if(DataManager.entitlementSource.equals("RUMBA", true) || DataManager.entitlementSource.equals("SMS-Canada", true)){
            headers["X-EntitlementSource"] = DataManager.entitlementSource
        }

        DownloadHelper.enqueue(app.applicationContext, downloadUrl, headers)
    }

    fun handleNoteAction(action: Int, note: Note) {

        // A title-editable note with empty text is deleted if its row exists, and the method
        // returns without acting on the action code.
        if (note.titleEditable && TextUtils.isEmpty(note.note)) {
            val noteId = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
            val annotation = repository.getAnnotationByRowId(noteId)?.id
            if(annotation != null)
                repository.deleteAnnotationById(annotation.toInt().toString())
            return
        }

        // Action 2 creates and logs a note, action 3 edits an existing row and logs it, and any
        // other code does nothing.
        when (action) {
            2 -> { addNote(note); logNoteCreated(note) }
            3 -> {
                val ann = repository.getAnnotationByRowId(note.id.toLong())
                if (ann != null) {
                    // The edited copy is marked not editable when its colour is exactly "blue".
                    updateNotes(ann.productId, listOf(note.copy(editable = !note.color.equals("blue", false))))
                    logNoteEdited(note)
                }
            }
        }
    }

    private fun logNoteCreated(note: Note) {
        val normalizedNote = normalizeNote(note)
        // Reports a single created note along with the active note count read after the change.
        ReaderManager.trackEvent(
            ReaderManager.EventName.NOTEBOOK_EVENT,
            AnalyticsTracker.createNotebookEventInfo(
                AnalyticsTracker.NotebookActionType.CREATE,
                normalizedNote,
                null,
                note.color,
                1,
                getActiveNotesCount()
            )
        )
    }

    private fun logNoteEdited(note: Note) {
        val normalizedNote = normalizeNote(note)
        ReaderManager.trackEvent(
            ReaderManager.EventName.NOTEBOOK_EVENT,
            AnalyticsTracker.createNotebookEventInfo(
                AnalyticsTracker.NotebookActionType.EDIT,
                normalizedNote,
                null,
                note.color,
                1,
                getActiveNotesCount()
            )
        )
    }

    fun normalizeNote(note: Note?): Note? {
        return note?.let {
            // Turns the id into an Int and looks up a name for it; a non-numeric id keeps the
            // original id.
            val resolvedId = try {
                repository.getChapterNameById(it.id.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                it.id
            }
            // tags and sortOrder are not passed, so the logged note uses Note's defaults for them,
            // and a null lookup result leaves the original id in place.
            Note(
                id = resolvedId ?: it.id,
                timestamp = it.timestamp,
                chapterId = it.chapterId,
                chapterTitle = it.chapterTitle,
                title = it.title,
                highlightContent = it.highlightContent,
                note = it.note,
                color = it.color,
                editable = it.editable,
                titleEditable = it.titleEditable
            )
        }
    }
}
