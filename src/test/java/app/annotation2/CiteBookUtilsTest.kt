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

/** A CITE book's pages, their chapter names and its TOC list all come from the book's TOC. */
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
        // a PXE title's rows carry page numbers (a CITE title's, page ids)
        val items = CiteBookUtils.buildExpandableItems(bookToc, 13)

        assertEquals(listOf("ch1", "ch2"), items.map { it.id })
        assertEquals(ItemType.CHAPTER, items[0].type)
        assertEquals(listOf("p1", "p2"), items[0].descendantIds)
        assertEquals("1", items[0].children[1].pageNumber)
        assertEquals(true, items[0].children[1].isLastInGroup)
        assertEquals("ch1", items[0].children[0].chapterId)
    }

    /** The glossary list shows the terms of the book's stored glossary; a book without one shows none. */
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

    /** A search result or a scheduled reading names a page by id or uri: the reader goes to that page's id; its chapter and link tables come from the TOC. */
    @Test
    fun aPageNamedByIdOrUriIsFoundWithItsChapter() {
        DataManager.productId = "book-1"
        DataManager.bookToc = bookToc

        assertEquals("p3", CiteBookUtils.getPageNumber("P3.HTML"))
        assertEquals("p2", CiteBookUtils.getPageNumber("p2"))
        assertEquals(null, CiteBookUtils.getPageNumber("none.html"))
        assertEquals("ch2", CiteBookUtils.findParentIdByUrn("p3.html", bookToc))
        assertEquals("p2", CiteBookUtils.getPageIdAt(1))
        val links = CiteBookUtils.buildLinksTables(bookToc)
        assertEquals(listOf("ch1", "ch2"), links.map { it.id })
        assertEquals(listOf("Intro", "Cells"), links[0].subTables.map { it.context })
    }

    /** An EPUB/PDF TOC gives a page its entry or its main chapter, and becomes the reader's TOC list (flat, or chapters holding entries). */
    @Test
    fun aTocEntryNamesItsPagesAndBecomesTheTocList() {
        val toc = com.melvivik.android.gutenberg.model.Toc()
        fun entry(label: String, page: Int, vararg sub: com.melvivik.android.gutenberg.model.TOCItem) =
            com.melvivik.android.gutenberg.model.TOCItem().apply { this.label = label; pageno = page; uri = "$label.html"; subItems = arrayListOf(*sub) }
        toc.tocItems = arrayListOf(entry("One", 0, entry("One.a", 2)), entry("Two", 5))

        assertEquals("One.a", CiteBookUtils.getChapterTitle(10, 3, toc, false))
        assertEquals("One", CiteBookUtils.getChapterTitle(10, 3, toc, true))
        assertEquals("Two", CiteBookUtils.getChapterTitle(11, 7, toc, true))
        assertEquals(null, CiteBookUtils.getChapterTitle(12, 7, toc, true))

        DataManager.productId = "pdf-1"
        CiteBookUtils.buildCourseItemsWithChildren("pdf-1", toc)
        val nested = CiteBookUtils.getCourseItems("pdf-1", false)!!
        assertEquals(listOf("One.html", "Two.html"), nested.map { it.id })
        assertEquals(listOf("One.a.html"), nested[0].children.map { it.id })
        // a PDF's outline comes under one unnamed root (PDFController): its entries are the chapters
        CiteBookUtils.buildCourseItemsWithChildren("pdf-1", com.melvivik.android.gutenberg.model.Toc().apply {
            tocItems = arrayListOf(com.melvivik.android.gutenberg.model.TOCItem().apply { subItems = toc.tocItems }) })
        assertEquals(listOf("One.html", "Two.html"), CiteBookUtils.getCourseItems("pdf-1", false)!!.map { it.id })
        CiteBookUtils.buildCourseItemsWithParents("pdf-1", toc)
        val flat = CiteBookUtils.getCourseItems("pdf-1", false)!!
        assertEquals(listOf("One.html", "One.a.html", "Two.html"), flat.map { it.id })
        assertEquals("One.html", flat[1].chapterId)
    }

    /** The popups read a footnote and a PXE glossary term from the book's files; an interactive's urn becomes its service name and file name. */
    @Test
    fun footnotesAndGlossaryTermsAreReadFromTheBooksFiles() {
        DataManager.citeDataDirectory = Files.createTempDirectory("cite").toString()
        DataManager.productId = "book-1"
        DataManager.bookDirPath = DataManager.citeDataDirectory + "/book-1"   // the open title's downloaded files
        CiteBookUtils.writeFileContents(DataManager.bookDirPath + "/footnotes.json",
            """{"items":[{"footnoteid":"fn-1","footnotecontent":[{"elementdata":{"text":"See page 4"}}]}]}""")
        val pxe = DataManager.citeDataDirectory + "/glossary_pxe.json"
        CiteBookUtils.writeFileContents(pxe, """{"indexId":"i","contentModel":"m","items":[{"itemid":"t1","word":"Atom","definition":{"text":"Small"}}]}""")

        assertEquals(true, CiteBookUtils.isFootnoteId("fn-1"))
        assertEquals("See page 4", CiteBookUtils.getFootnoteItem("FN-1")?.definition?.content)
        assertEquals(null, CiteBookUtils.getFootnoteItem("fn-9"))
        assertEquals("Atom", CiteBookUtils.readGlossaryItemFromFile(pxe, "t1")?.title?.content)
        assertEquals("abc", CiteBookUtils.normalizeUrn("/interactive/abc.json", true))
        assertEquals("urn_x_1", CiteBookUtils.toFileId("urn:x:1"))
    }
}
