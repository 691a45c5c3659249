/*
 * Declares the remote operations on notes, each returned as an RxJava Observable: paged fetching,
 * chapter and filter lookup, id search, export, deletion, and adding or updating notes. The paged
 * calls take a page number and a page size, and several calls default bookId and filters to null
 * so callers can leave them out.
 */
package app.notebook

import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.study.model.FilterItem
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotesExport

import io.reactivex.Observable

interface NotebookApi {

    fun fetchNewOldNotes(filters: List<FilterItem>?, pageNumber: Int, pageSize: Int): Observable<NewOldNotes>

    fun fetchAllChapters(bookId: String?): Observable<AllChapters>

    fun fetchNotes(
        bookId: String? = null,
        filters: List<FilterItem>? = null,
        pageNumber: Int,
        pageSize: Int,
    ): Observable<List<Note>>

    /**
     * Answers the matching note ids as strings rather than Note objects.
     */
    fun searchNoteIds(searchQuery: String, filters: List<String>, list: List<String>,
                      fontSize: List<String>, ids: List<String>): Observable<List<String>>

    fun fetchFilters(bookId: String? = null): Observable<List<FilterItem>>

    fun fetchFilterOptions(title: String): Observable<List<FilterItem>>

    /**
     * All export arguments are nullable, so the call can be made with any subset of them.
     */
    fun exportNotes(fileName: String?, filters: List<String>?, chapters: List<String>?,
                    ids: List<String>?, notes: List<String>?, format: String?): Observable<NotesExport>

    /**
     * Removes the notes that the ids, chapters or colours pick (all but excludeNoteIds) and answers
     * the ids of the notes removed.
     */
    fun deleteNotes(bookId: String?, noteIds: List<String>?, chapters: List<String>?,
                    colors: List<String>?, excludeNoteIds: List<String>?): Observable<List<String>>

    fun addNote(bookId: String? = null, note: Note): Observable<Note>

    fun updateNotes(bookId: String? = null, notes: List<Note>): Observable<List<Note>>
}
