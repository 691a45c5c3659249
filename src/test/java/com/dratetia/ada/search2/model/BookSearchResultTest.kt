/*
 * Parses a fixed AutoCompleteResponse JSON with Gson, turns it into a paged result with
 * toPagedResult(context, query, page), and reads that result through filter by
 * SearchResultSection. Further tests cover the extensions that turn SearchFilterItem lists into
 * request categories, and the history removal helper. answer always builds the same two-section
 * answer and changes only the page title.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchResultSection
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A search answer of the book is read into its result sections, the query is marked in the
 * titles, further pages are appended, and the history drops a removed keyword.
 */
@RunWith(RobolectricTestRunner::class)
class BookSearchResultTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * There are two sections: "page", with one product but a count of 2, and "glossary", with one
     * product. The top-level count is 3.
     */
    private fun answer(pageTitle: String) = Gson().fromJson(
        """{"requestId":"r1","count":3,"searchResults":[
             {"key":"page","count":2,"productsList":[
               {"id":"p1","uuid":"u1","score":2.0,"source":{"pageUrn":"urn:p1","pageTitle":"$pageTitle","pageNumber":4,"type":"page"}}]},
             {"key":"glossary","count":1,"productsList":[
               {"id":"g1","source":{"term":"Cell","definition":"Unit of life","glossaryUrn":"urn:g1"}}]}]}""",
        AutoCompleteResponse::class.java
    )

    @Test
    fun answerIsSplitIntoSectionsWithTheQueryMarked() {
        val result = answer("Cell Biology").toPagedResult(context, "bio")

        val content = result.filter(SearchResultSection.Content).single() as SearchItemModel.Content
        // Query "bio" matches "Bio" regardless of case, and the match is wrapped in <em> with its
        // original casing kept.
        assertEquals("Cell <em>Bio</em>logy", content.title)
        assertEquals("urn:p1", content.pageUrn)
        val glossary = result.filter(SearchResultSection.Glossary).single() as SearchItemModel.Glossary
        assertEquals("urn:g1", glossary.glossaryUrn)
        // count is the answer's top-level 3, not the number of products.
        assertEquals(3, result.count)
        assertTrue(result.filter(SearchResultSection.Video).isEmpty())
        // The overview lists a header for each section that has results.
        assertTrue(result.filter(SearchResultSection.All).any { it is SearchItemModel.SectionHeader })
    }

    @Test
    fun blankQueryKeepsOnlyCountsAndNextPageIsAppended() {
        // A query of one space counts as blank, and available is then 0.
        assertEquals(0, answer("Cells").toPagedResult(context, " ").available)

        val first = answer("Cells").toPagedResult(context, "cell", 0)
        // plus puts page 1's items after page 0's and leaves first unchanged, as the next line
        // checks.
        val both = first + answer("Cell walls").toPagedResult(context, "cell", 1)
        assertEquals(2, both.filter(SearchResultSection.Content).size)
        assertEquals(1, first.filter(SearchResultSection.Content).size)
    }

    @Test
    fun filtersBecomeTheRequestCategories() {
        fun item(section: SearchResultSection, chapter: String = "") =
            SearchFilterItem().apply { type = section; chapterId = chapter }
        // The input order is FlashCard, Glossary, Chapter, but the output comes out as chapter,
        // glossary, deck|card, so the category order does not follow the input.
        assertEquals("chapter|glossary|deck|card",
            listOf(item(SearchResultSection.FlashCard), item(SearchResultSection.Glossary), item(SearchResultSection.Chapter)).getFilterCategory())
        // With no filters and the limit flag set, only glossary and page are requested.
        assertEquals("glossary|page", emptyList<SearchFilterItem>().getFilterCategory(limitToGlossaryAndPage = true))
        // Two chapter items collapse into one "Chapters" entry.
        assertEquals(listOf("glossary", "Chapters"),
            listOf(item(SearchResultSection.Glossary), item(SearchResultSection.Chapter, "c1"), item(SearchResultSection.Chapter, "c2")).getFilterSelectedList())
    }

    @Test
    fun historyRemovesOneKeyword() {
        assertEquals(listOf("cell", "atom"), removeHistoryItem(listOf("cell", "dna", "atom"), "dna"))
        // A null history returns null.
        assertNull(removeHistoryItem(null, "dna"))
    }
}
