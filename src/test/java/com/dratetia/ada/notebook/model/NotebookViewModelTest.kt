/*
 * Drives NotebookViewModel through a subclass whose provider() returns the in-memory Notes api.
 * The Rx io and main-thread schedulers and the ArchTaskExecutor all run inline, so each call
 * finishes before the next assertion. fetchNotes pages the api's notes into state().value, which
 * rows() flattens. deleteNotes and exportNotes go through the same api, which records what it was
 * asked for and can be made to fail deletes. @Before installs the inline scheduling and @After
 * resets it.
 */
package com.dratetia.ada.notebook.model

import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import app.notebook.NotebookApi
import com.dratetia.study.model.FilterItem
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The notebook model pages a book's notes under their chapter headers,
 * deletes notes and exports them, through NotebookViewModel, its paging source and its NotebookApi
 * (here an in-memory one in place of the reader's).
 */
@RunWith(RobolectricTestRunner::class)
class NotebookViewModelTest {

    /**
     * all is the backing store: the fetch methods page it, while deleteNotes and addNote change
     * it.
     */
    private class Notes(val all: MutableList<Note>) : NotebookApi {
        /**
         * Filters argument of the last export, or null until exportNotes runs.
         */
        var exported: List<String>? = null
        /**
         * While true, deleteNotes emits an IOException and removes nothing.
         */
        var offline = false
        override fun fetchNewOldNotes(filters: List<FilterItem>?, pageNumber: Int, pageSize: Int) =
            Observable.just(NewOldNotes(page(pageNumber, pageSize), emptyList()))
        override fun fetchAllChapters(bookId: String?) = Observable.just(AllChapters())
        override fun fetchNotes(bookId: String?, filters: List<FilterItem>?, pageNumber: Int, pageSize: Int) =
            Observable.just(page(pageNumber, pageSize))
        override fun searchNoteIds(searchQuery: String, filters: List<String>, list: List<String>,
                                   fontSize: List<String>, ids: List<String>) = Observable.just(emptyList<String>())
        override fun fetchFilters(bookId: String?) = Observable.just(emptyList<FilterItem>())
        override fun fetchFilterOptions(title: String) = Observable.just(emptyList<FilterItem>())
        override fun exportNotes(fileName: String?, filters: List<String>?, chapters: List<String>?, ids: List<String>?,
                                 notes: List<String>?, format: String?): Observable<NotesExport> {
            // The test expects the noteIds given to NotebookViewModel.exportNotes to arrive here,
            // in the filters argument.
            exported = filters
            return Observable.just(NotesExport("e1", "http://localhost/notes.pdf", "0", "0", "Done"))
        }
        override fun deleteNotes(bookId: String?, noteIds: List<String>?, chapters: List<String>?,
                                 colors: List<String>?, excludeNoteIds: List<String>?): Observable<List<String>> {
            if (offline) return Observable.error(java.io.IOException("offline"))
            // A null noteIds makes contains yield null, which fails the == true check, so nothing
            // is deleted.
            val gone = all.filter { noteIds?.contains(it.id) == true }
            all.removeAll(gone)
            return Observable.just(gone.map { it.id })
        }
        override fun addNote(bookId: String?, note: Note) = Observable.just(note.also { all.add(it) })
        override fun updateNotes(bookId: String?, notes: List<Note>) = Observable.just(notes)
        /**
         * pageNumber is used as an offset into all: page(0, 20) over three notes returns all
         * three, and page(3, 20) returns none.
         */
        private fun page(offset: Int, size: Int) = all.drop(offset).take(size)
    }

    private class BookNotebook(app: Application, val api: NotebookApi) : NotebookViewModel(app) {
        /**
         * Makes the view model use the in-memory api.
         */
        override fun provider() = api
    }

    private fun note(id: String, chapter: String) =
        Note(id = id, timestamp = 1L, chapterId = chapter, chapterTitle = "Chapter $chapter", note = "note $id",
            color = "Yellow", highlightContent = listOf(Content(text = "quote", type = "text")))

    private fun NotebookViewModel.rows() =
        state().value!!.notes!!.map { it.chapterTitle ?: it.note!!.id }

    @Before
    fun inline() {
        // trampoline runs the work on the calling thread, so subscribeOn(io) completes before the
        // call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // LiveData hands its work to ArchTaskExecutor. Because isMainThread is true and posts run
        // at once, new values show up immediately.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        // A null delegate puts the default executor back.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    @Test
    fun notesArePagedUnderChaptersDeletedAndExported() {
        val api = Notes(mutableListOf(note("n1", "c1"), note("n2", "c1"), note("n3", "c2")))
        val notebook = BookNotebook(RuntimeEnvironment.getApplication(), api)
        // Set before any fetch or delete.
        notebook.courseOrBookId = "book1"

        notebook.fetchNotes()
        // Two chapters give two headers, and the notes keep the api's order.
        assertEquals(listOf("Chapter c1", "n1", "n2", "Chapter c2", "n3"), notebook.rows())

        notebook.deleteNotes(courseBookId = "book1", noteIds = listOf("n2"), isPermanent = true)
        // The c1 header stays because n1 is still in it.
        assertEquals(listOf("Chapter c1", "n1", "Chapter c2", "n3"), notebook.rows())
        // Shows that the delete reached the api's store, not only the rows on display.
        assertEquals(2, api.all.size)

        notebook.exportNotes(noteIds = listOf("n1"))
        assertEquals(listOf("n1"), api.exported)
        // The export's url comes from the NotesExport the api returned.
        assertEquals("http://localhost/notes.pdf", notebook.exportNotesState().value?.url)
    }

    @Test
    fun aFailedDeleteShowsItsErrorAndTheNotebookGoesOn() {
        val api = Notes(mutableListOf(note("n1", "c1"), note("n2", "c1")))
        val notebook = BookNotebook(RuntimeEnvironment.getApplication(), api)
        notebook.courseOrBookId = "book1"
        notebook.fetchNotes()

        api.offline = true
        notebook.deleteNotes(courseBookId = "book1", noteIds = listOf("n2"), isPermanent = true)
        // The failed delete leaves its Throwable in the view state's error.
        assertEquals("offline", (notebook.state().value!!.error as? Throwable)?.message)

        api.offline = false
        notebook.deleteNotes(courseBookId = "book1", noteIds = listOf("n2"), isPermanent = true)
        // Once the api is back online, the same delete succeeds, so the earlier failure does not
        // block the model.
        assertEquals(listOf("Chapter c1", "n1"), notebook.rows())
    }
}
