package app.annotation2

import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import model.ItemType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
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
}
