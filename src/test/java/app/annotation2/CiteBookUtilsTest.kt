package app.annotation2

import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import model.ItemType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.nio.file.Files
import org.robolectric.RobolectricTestRunner

/** J20/J22: a CITE book's pages, their chapter names and its TOC list all come from the book's TOC. */
@RunWith(RobolectricTestRunner::class)
class CiteBookUtilsTest {

    private fun node(id: String, title: String, uri: String?, type: String? = null, vararg children: Children) =
        Children().apply { this.id = id; this.title = title; this.uri = uri; this.type = type; this.children = children.toList() }

    private val bookToc = BookToc().apply {
        id = "book-1"
        title = "Book"
        children = listOf(
            node("ch1", "Chapter 1", null, "chapter", node("p1", "Intro", "p1.html"), node("p2", "Cells", "p2.html")),
            node("ch2", "Chapter 2", "ch2.html", "chapter", node("p3", "Atoms", "p3.html"))
        )
    }

    @Test
    fun aCitePageIsNamedByItsTocNodeAndItsTopChapter() {
        val book = CiteBook().apply { citeBookList = CiteBookUtils.buildCitePages("book-1", bookToc) }

        assertEquals(listOf("p1", "p2", "ch2", "p3"), book.citeBookList.map { it.id })
        assertEquals("p3.html", book.citeBookList[3].sourceUrl)
        assertEquals("Chapter 2", BookReaderUtils.getChapterNameForPage(book, bookToc, 3))
        assertEquals("Chapter 1", BookReaderUtils.getChapterNameForPage(book, bookToc, 1))
        assertEquals("Cells", BookReaderUtils.getPageTitle3("book-1", book, bookToc, null, 1))
    }

    @Test
    fun theTocListHoldsEachChapterWithItsPagesAndDescendants() {
        val items = CiteBookUtils.buildExpandableItems(bookToc)

        assertEquals(listOf("ch1", "ch2"), items.map { it.id })
        assertEquals(ItemType.CHAPTER, items[0].type)
        assertEquals(listOf("p1", "p2"), items[0].descendantIds)
        assertEquals("1", items[0].children[1].pageNumber)
        assertEquals(true, items[0].children[1].isLastInGroup)
        assertEquals("ch1", items[0].children[0].chapterId)
    }

    /** J31: the glossary list shows the terms of the book's stored glossary; a book without one shows none. */
    @Test
    fun aStoredGlossaryGivesTheGlossaryListItsTermsAndDefinitions() {
        DataManager.citeDataDirectory = Files.createTempDirectory("cite").toString()
        CiteBookUtils.writeFileContents(CiteBookUtils.getGlossaryJsonPath("book-1"),
            """{"items":[{"itemid":"g1","term":{"text":"Cell"},"definition":{"text":"The unit of life"}}]}""")

        val items = CiteBookUtils.convertGlossaryItems(CiteBookUtils.loadGlossaryResponse("book-1"))

        assertEquals(listOf("g1"), items.map { it.id })
        assertEquals("Cell", items[0].title?.content)
        assertEquals("The unit of life", items[0].definition?.content)
        assertEquals(0, CiteBookUtils.convertGlossaryItems(CiteBookUtils.loadGlossaryResponse("book-2")).size)
    }

    /** An annotation or post links to its page through the TOC path, page first; a PDF page shows its printed number. */
    @Test
    fun aPageIsFoundInTheTocAndLabelled() {
        assertEquals(listOf("p3", "ch2"), CiteBookUtils.findTocPathIds(null, bookToc, "p3.html"))
        assertEquals(listOf("p2", "ch1"), CiteBookUtils.findTocPathIds("Cells", bookToc, ""))
        assertEquals(emptyList<String>(), CiteBookUtils.findTocPathIds(null, bookToc, "none.html"))

        val labels = listOf("i", "ii", "1", "2")
        assertEquals("ii", CiteBookUtils.resolvePageLabel(PDF(), "", 1, labels, false))
        assertEquals("1-2", CiteBookUtils.resolvePageLabel(PDF(), "", 2, labels, true))
        assertEquals("7", CiteBookUtils.resolvePageLabel(PDF(), "", 6, labels, false))
        assertEquals(2, CiteBookUtils.findPageLabelIndex("1", labels))
    }
}
