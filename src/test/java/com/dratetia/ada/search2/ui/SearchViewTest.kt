/*
 * Exercises SearchView, SearchHistoryView and two search result holders under Robolectric. rows
 * creates and binds a holder for every adapter position, so tests can click rows without a layout
 * pass. Query tests go from the input through setOnQueryChanged, and a tapped history row feeds
 * back into the input. The filter test idles the main looper and lays out the filter list before
 * finding the "Pages" dropdown row through the Screens helpers. The holder tests bind
 * SearchItemModel values containing <em> marks and read the text, spans and visibility they
 * produce.
 */
package com.dratetia.ada.search2.ui

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.search2.model.SearchViewState
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.item.FlashcardViewHolder
import app.search.item.NoteViewHolder
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Screens

/**
 * The search screen: a typed query goes to the search, past keywords are listed when there is
 * no query and a tapped one is searched again; the history list's clear all; a result row whose
 * matches the server marks with <em>.
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each position is created with its own view type; the views are never attached to the list.
     */
    private fun rows(list: RecyclerView): List<View> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(list, adapter.getItemViewType(position))
                .also { adapter.onBindViewHolder(it, position) }.itemView
        }
    }

    @Test
    fun typedAndPastQueriesAreSearched() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SearchView(activity)
        activity.setContentView(view)
        val queries = mutableListOf<String>()
        // Collects every query text the view reports.
        view.setOnQueryChanged { queries += it }
        val input = view.findViewById<EditText>(R.id.queryInput)
        input.setText("cell")
        // One setText produces exactly one callback.
        assertEquals(listOf("cell"), queries)

        input.setText("")
        // An empty query with history makes the history view visible.
        view.setViewState(SearchViewState(query = "", history = listOf("cells", "atoms"), networkState = MutableLiveData()))
        val history = view.findViewById<SearchHistoryView>(R.id.searchHistory)
        assertEquals(View.VISIBLE, history.visibility)
        // Tapping the second row, "atoms", copies it into the input, and that in turn searches it
        // again.
        rows(history.findViewById(R.id.recyclerview))[1].performClick()
        assertEquals("atoms", input.text.toString())
        assertEquals("atoms", queries.last())
    }

    @Test
    fun theOpenFilterListEnablesTheSectionsOfResultsThatArriveLater() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SearchView(activity)
        activity.setContentView(view)
        val loading = SearchViewState(query = "cell", networkState = MutableLiveData())
        view.setViewState(loading)
        // Opens the filter list while results are still loading and no result filters exist.
        view.findViewById<View>(R.id.action_filter).performClick()
        fun pages(): View {
            shadowOf(Looper.getMainLooper()).idle()
            val list = view.findViewById<RecyclerView>(R.id.note_filter_list)
            // Laying out the list gives it child views for Screens.views to scan.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return Screens.views(list).filterIsInstance<SearchFilterDropdownItemView>()
                .single { Screens.texts(it).contains("Pages") }
        }
        // With no result filters yet, the Pages row is disabled.
        assertFalse(pages().isEnabled)

        // copy keeps the query and networkState and adds a Page result filter, and the already
        // open list updates that row.
        view.setViewState(loading.copy(resultFilters = listOf(SearchFilterItem().apply { type = SearchResultSection.Page })))
        assertTrue(pages().isEnabled)
    }

    @Test
    fun pastKeywordsAreListedTappedAndCleared() {
        val view = SearchHistoryView(context)
        var tapped: CharSequence? = null
        // Counts clear-all clicks.
        var cleared = 0
        view.setOnTitleClickListener { tapped = it }
        view.setOnClearAllListener { cleared++ }
        val clearAll = view.findViewById<View>(R.id.clearAllHistory)

        view.updateHistory(listOf("cells", "atoms"))
        val shown = rows(view.findViewById(R.id.recyclerview))
        assertEquals(listOf("cells", "atoms"), shown.map { it.findViewById<TextView>(R.id.search_history_title).text.toString() })
        // Clear all is shown while the history is not empty.
        assertEquals(View.VISIBLE, clearAll.visibility)

        shown[1].performClick()
        assertEquals("atoms", tapped.toString())
        clearAll.performClick()
        assertEquals(1, cleared)

        // An empty history hides clear all.
        view.updateHistory(emptyList())
        assertEquals(View.GONE, clearAll.visibility)
    }

    @Test
    fun noteResultShowsItsMarkedMatchAndTheNote() {
        val holder = NoteViewHolder.create(FrameLayout(context))
        // The highlight is "the <em>cell</em> wall" and the chapter title is "Chapter <em>2</em>".
        holder.bind(SearchItemModel.Note("n1", 1f, "u1", "a1", "Note", "urn:page:4", "Chapter <em>2</em>",
            "check this", "the <em>cell</em> wall", "Yellow"))
        val highlight = holder.itemView.findViewById<TextView>(R.id.highlightTxt).text as Spanned
        // The tags are stripped from the text that is shown.
        assertEquals("the cell wall", highlight.toString())
        val marks = highlight.getSpans(0, highlight.length, StyleSpan::class.java)
        // Exactly one StyleSpan covers exactly "cell", where the <em> pair was.
        assertEquals("cell", highlight.subSequence(highlight.getSpanStart(marks.single()), highlight.getSpanEnd(marks.single())).toString())
        assertEquals("Chapter 2", holder.itemView.findViewById<TextView>(R.id.chapterTitle).text.toString())
        // Compared after trim, so whitespace around the shown note text does not count.
        assertEquals("check this", holder.itemView.findViewById<TextView>(R.id.noteTxt).text.toString().trim())
    }

    @Test
    fun aFlashcardResultCutInsideItsMarkAndWithoutABackIsShown() {
        val holder = FlashcardViewHolder.create(FrameLayout(context))
        holder.bind(SearchItemModel.Flashcard("f1", 1f, "u1", "urn:page:2", "Cells", cardFront = "the <em>cel", deckId = "d1"))
        // An unclosed <em> is shown as literal text with a trailing space rather than becoming a
        // mark.
        assertEquals("the <em>cel ", holder.itemView.findViewById<TextView>(R.id.card_front).text.toString())
        // No card back is given, so the back view is hidden.
        assertEquals(View.GONE, holder.itemView.findViewById<TextView>(R.id.card_back).visibility)
        // The fields left unset must not show up as "null" in the content description.
        assertFalse(holder.itemView.findViewById<View>(R.id.parentLayout).contentDescription.contains("null"))
    }
}
