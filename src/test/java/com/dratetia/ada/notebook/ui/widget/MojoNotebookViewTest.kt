/*
 * Builds MojoNotebookView inside a Robolectric activity with an AppCompat theme and feeds it
 * NotebookViewState values whose notes are a PagedList over fixed rows. The first test lays out
 * the RecyclerView so holders exist, taps a note to open its card, and taps edit to reach the
 * open-note listener. It then taps export to read the filter lists passed to the export listener.
 * The second test checks which of the two empty layouts shows, with and without a selected filter.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The notebook view lists the notes of its state under their chapters, opens a note's card and its
 * editor, exports with the applied filters, and shows the right empty state.
 */
@RunWith(RobolectricTestRunner::class)
class MojoNotebookViewTest {

    /**
     * A positional source over a fixed list, with a page size of 20: the initial load returns
     * every row and range loads return slices.
     */
    private fun paged(rows: List<NoteItemViewModel>): PagedList<NoteItemViewModel> =
        PagedList.Builder(object : PositionalDataSource<NoteItemViewModel>() {
            override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<NoteItemViewModel>) =
                callback.onResult(rows, 0, rows.size)
            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<NoteItemViewModel>) =
                callback.onResult(rows.drop(params.startPosition).take(params.loadSize))
        }, 20).setNotifyExecutor { it.run() }.setFetchExecutor { it.run() }.build()

    private fun notebook(): MojoNotebookView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the view is constructed, so its inflation uses it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return MojoNotebookView(activity).also { activity.setContentView(it) }
    }

    private fun note(id: String) = Note(id = id, timestamp = 1L, chapterId = "c1", chapterTitle = "Chapter 1",
        note = "note $id", color = "Yellow", highlightContent = listOf(Content(text = "quote", type = "text")))

    @Test
    fun notesAreListedOpenedAndExportedWithTheAppliedFilters() {
        val view = notebook()
        val applied = listOf(FilterItem("c1", "Chapter 1", 2, FilterType.CHAPTERS, isSelected = true),
            FilterItem(null, "Yellow", 2, FilterType.COLORS, isSelected = true))
        view.setViewState(NotebookViewState(notes = paged(listOf(
            NoteItemViewModel(NoteItemViewModel.Header, chapterId = "c1", chapterTitle = "Chapter 1", courseId = "book1"),
            NoteItemViewModel(NoteItemViewModel.ResultItem, note("n1"), courseId = "book1"),
            NoteItemViewModel(NoteItemViewModel.ResultItem, note("n2"), courseId = "book1"))), filter = applied, total = 2))
        val list = view.findViewById<RecyclerView>(R.id.notebookListView)
        // Measuring and laying out at 1000x2000 makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition returns holders.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // One header plus two notes.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)

        var opened: Pair<Note, NotebookLaunchMode>? = null
        view.setOnOpenNoteListener { _, note, mode -> opened = note to mode }
        // Position 0 is the header, so position 2 is n2.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(view.isNoteVisible)
        view.findViewById<View>(R.id.editNote).performClick()
        // Edit on the open card reports that card's note with EDIT_FROM_POPUP.
        assertEquals("n2" to NotebookLaunchMode.EDIT_FROM_POPUP, opened!!.first.id to opened!!.second)

        var export: List<List<String>?>? = null
        // Keeps only the third, fifth and sixth arguments: chapters, colours and excluded ids.
        view.setOnExportListener { _, _, chapters, _, colors, excluded, _ -> export = listOf(chapters, colors, excluded) }
        view.findViewById<View>(R.id.notebook_export_status_image).performClick()
        // The chapter filter contributes its id "c1" and the colour filter its title "Yellow", and
        // with no excluded notes that argument is null.
        assertEquals(listOf(listOf("c1"), listOf("Yellow"), null), export)
        // Runs any tasks the clicks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun emptyNotebookShowsTheEmptyStateAndAFilteredOneTheClearFilterState() {
        val view = notebook()
        view.setViewState(NotebookViewState(notes = paged(emptyList())))
        // With no filter applied, the general empty state shows.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyStateLayoutMojo).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.filter_mojo_emptyStateLayout).visibility)

        view.setViewState(NotebookViewState(notes = paged(emptyList()),
            filter = listOf(FilterItem(null, "Pink", 0, FilterType.COLORS, isSelected = true))))
        // With a selected filter and no notes, the clear-filter empty state shows instead.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.filter_mojo_emptyStateLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyStateLayoutMojo).visibility)
    }
}
