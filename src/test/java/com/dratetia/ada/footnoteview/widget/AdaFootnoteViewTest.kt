/*
 * Checks that a footnotes JSON, parsed with Gson into FootnoteResponse and handed to
 * AdaFootnoteView, ends up as rows of the view's RecyclerView adapter. show parses the JSON, fills
 * the view, and returns the list with its FootnoteAdapter. row creates and binds one holder
 * directly, so rows are read without a layout pass. The first test covers plain items, a bold
 * range and lookup by id; the second covers part containers and their numbering.
 */
package com.dratetia.ada.footnoteview.widget

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.google.gson.Gson
import footnote.adapter.FootnoteAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The footnotes file of a page is read as the footnote screen reads it and shown by the
 * footnote view: one row per footnote, styled ranges applied, found again by id.
 */
@RunWith(RobolectricTestRunner::class)
class AdaFootnoteViewTest {

    /**
     * Robolectric's application context, shared by every view the tests build.
     */
    private val context = RuntimeEnvironment.getApplication()

    private fun show(json: String): Pair<RecyclerView, FootnoteAdapter> {
        // Keys absent from the JSON leave the matching fields null, so items gets an empty
        // ArrayList fallback and containers and display may be null.
        val response = Gson().fromJson(json, FootnoteResponse::class.java)
        val view = AdaFootnoteView(context)
        // The first test has only top-level items and the second only containers, so both paths go
        // through this one call.
        view.setFootnotes(response.items ?: ArrayList(), response.containers, response.footnotecontainerdisplay, null)
        val list = view.findViewById<RecyclerView>(R.id.rvFootnotes)
        // The cast throws ClassCastException if the list holds any other adapter type.
        return list to list.adapter as FootnoteAdapter
    }

    /**
     * Every position is created with view type 0 and bound straight away, so no measure or layout
     * is needed to read a row's views.
     */
    private fun row(list: RecyclerView, adapter: FootnoteAdapter, position: Int): FootnoteAdapter.FootnoteViewHolder =
        adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, position) }

    @Test
    fun footnotesOfAPageAreListedStyledAndFoundById() {
        val (list, adapter) = show(
            """{"items":[
                 {"footnoteid":"fn1","footnotecontent":[{"elementdata":{"text":"First note",
                   "textsemantics":[{"type":"strong","charStart":0,"charEnd":5}]}}]},
                 {"footnoteid":"fn2","footnotecontent":[{"elementdata":{"text":"Second note"}}]}]}"""
        )
        // Two items give two rows.
        assertEquals(2, adapter.itemCount)
        val text = row(list, adapter, 0).itemView.findViewById<TextView>(R.id.tvFootnote).text
        assertEquals("First note", text.toString())
        // charStart 0 to charEnd 5 spans "First", and the test expects the "strong" semantic to
        // become a bold StyleSpan over that range.
        assertTrue((text as Spanned).getSpans(0, 5, StyleSpan::class.java).any { it.style == Typeface.BOLD })
        // The two lookups are inverses: id fn2 maps to position 1, and position 1 maps back to
        // fn2.
        assertEquals(1, adapter.indexOfFootnote("fn2"))
        assertEquals("fn2", adapter.footnoteIdAt(1))
    }

    @Test
    fun partContainersAreNumberedFromOneUnderTheirTitle() {
        val (list, adapter) = show(
            """{"footnotecontainerdisplay":"part","containers":[
                 {"title":{"text":"Part 1"},"items":[
                   {"footnoteid":"a","footnotecontent":[{"elementdata":{"text":"A"}}]},
                   {"footnoteid":"b","footnotecontent":[{"elementdata":{"text":"B"}}]}]},
                 {"title":{"text":"Part 2"},"items":[
                   {"footnoteid":"c","footnotecontent":[{"elementdata":{"text":"C"}}]}]}]}"""
        )
        // Two containers with two and one items give three rows, so titles are not rows of their
        // own.
        assertEquals(3, adapter.itemCount)
        val third = row(list, adapter, 2).itemView
        // Row 2 is C, the first footnote of Part 2, so it carries that title and its numbering
        // starts again at 1.
        assertEquals("Part 2", third.findViewById<TextView>(R.id.partTitle).text.toString())
        assertEquals("1", third.findViewById<TextView>(R.id.tvIndexing).text.toString())
        // Row 1 is B, the second footnote of Part 1, so it is numbered 2.
        assertEquals("2", row(list, adapter, 1).itemView.findViewById<TextView>(R.id.tvIndexing).text.toString())
    }
}
