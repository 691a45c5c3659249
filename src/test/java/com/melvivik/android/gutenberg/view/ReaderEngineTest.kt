/*
 * Opens books through BookController and inspects the page views it lays out under Robolectric.
 * open configures the controller, runs a per-test setup hook before openBook, and attaches the
 * returned view to an activity. shown then waits for a page's HTML and reports the page loaded, so
 * script run after loading, such as highlights and theme changes, reaches the shadow. EPUB tests
 * build chapters in a temporary folder; the PDF test checks the page count and what a page sync
 * listener hears.
 */
package com.melvivik.android.gutenberg.view

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import app.highlight2.PageOrderListener
import app.highlight2.ReaderHighlightCallbacks
import app.pagesync.PageSyncController
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.XPathLocation
import com.melvivik.android.vegareader.model.Highlight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Screens
import java.io.File
import java.time.Duration

/**
 * An EPUB opened through BookController is laid out in page views that show its chapters,
 * turn to the next chapter, put two pages side by side in a spread, take the theme, draw the
 * highlights of the page, and show nothing of a page whose decryption is not granted.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderEngineTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each chapter file holds its number and an audio element, and its page id is the file name,
     * for example ch1.xhtml.
     */
    private fun epub(count: Int) = Epub().apply {
        id = "book-1"
        for (i in 1..count) {
            val file = folder.newFile("ch$i.xhtml")
            file.writeText("<html><head></head><body><p>Chapter $i</p><audio><source src=\"s$i.mp3\"/></audio></body></html>")
            pages.add(Page(file.absolutePath, "Chapter $i"))
        }
    }

    /**
     * Runs every task queued on the main looper, including posted layout and load work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reading layout is fixed to horizontal, and setup runs before openBook so options such as
     * highlights or decryption apply to the first pages.
     */
    private fun open(book: Epub, layout: PageLayout, setup: (BookController) -> Unit = {}): Pair<BookController, View> {
        val controller = BookController.create(book, RuntimeEnvironment.getApplication())
            .setReadingLayout(ReadingLayout.HORIZONTAL)
            .setPageLayout(layout)
        setup(controller)
        val view = controller.openBook(PageLocation(book.getPage(0)), false)
        // The view is put in an activity so it is measured and laid out and its page views are
        // created.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        idle()
        return controller to view
    }

    private fun pageViews(root: View) = Screens.views(root).filterIsInstance<BookPageView>()

    /** The page's html once the parser has handed it to the view; the renderer then reports it loaded. */
    private fun shown(view: BookPageView): String? {
        // Polls up to 300 rounds of 10 ms for the loaded HTML. Robolectric does not render, so
        // onPageFinished is called by hand to let the post-load script run; null means nothing was
        // loaded in about 3 s.
        repeat(300) {
            idle()
            val load = shadowOf(view).lastLoadDataWithBaseURL
            if (load != null) {
                shadowOf(view).webViewClient.onPageFinished(view, load.baseUrl)
                idle()
                return load.data
            }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun epubChaptersArePagedThemedAndHighlighted() {
        // Only this highlight's id is checked later, in the script evaluated on the page.
        val marked = Highlight().apply { id = "h-1"; color = "yellow"; serializedHighlight = "p[1]::0" }
        val highlights = object : ReaderHighlightCallbacksAdapter() {
            // Highlights exist only for the first chapter.
            override fun getHighlights(pageId: String): List<Highlight?>? = if (pageId == "ch1.xhtml") listOf(marked) else emptyList()
        }
        val (controller, view) = open(epub(3), PageLayout.SINGLE_PAGE_HORIZONTAL) {
            it.setHighlightHandler(highlights).showHighlight(true)
        }

        val first = pageViews(view).first { it.page?.id == "ch1.xhtml" }
        val html = shown(first)!!
        assertTrue(html, html.contains("Chapter 1"))
        assertTrue(html, html.contains("BookPageView.onAudioClicked("))
        // The highlight's id appears in the script evaluated after the page finished loading.
        assertTrue(shadowOf(first).lastEvaluatedJavascript, shadowOf(first).lastEvaluatedJavascript.contains("h-1"))

        // Moves from ch1 to ch2, as currentPageID then shows.
        controller.navigateToNextPage()
        idle()
        assertEquals("ch2.xhtml", controller.currentPageID)
        val second = pageViews(view).first { it.page?.id == "ch2.xhtml" }
        assertTrue(shown(second)!!.contains("Chapter 2"))

        controller.setAlternateTheme("night")
        idle()
        // The night theme sets this background on the page view and sends a line-spacing script to
        // the page.
        assertEquals(Color.parseColor("#101010"), shadowOf(second).backgroundColor)
        assertTrue(shadowOf(second).lastEvaluatedJavascript.contains("changeLineSpace"))
    }

    @Test
    fun aSpreadShowsTwoPagesSideBySide() {
        // A fixed double-page layout puts ch1 and ch2 in the first spread.
        val (_, view) = open(epub(3), PageLayout.DOUBLE_PAGE_FIXED)

        val spread = pageViews(view).filter { it.page?.id == "ch1.xhtml" || it.page?.id == "ch2.xhtml" }
        assertEquals(2, spread.size)
        assertTrue(shown(spread[1])!!.contains("Chapter 2"))
    }

    @Test
    fun aPlaceOnTheShownSpreadsRightPageIsLoadedInThatPage() {
        val book = epub(4)
        val (controller, view) = open(book, PageLayout.DOUBLE_PAGE_FIXED)
        // a place within the first spread's right page, as a note or search hit gives it (NavigationData)
        val place = PageLocation(book.getPage(1), XPathLocation("/html/body/p[1]"))
        // The place is in ch2, the right page of the first spread, with an XPath to its first
        // paragraph.
        controller.navigateToPage(place)
        // Gives delayed posts up to 300 ms of looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // Reads the page view's private pageLocation field by reflection.
        fun location(page: BookPageView) = BookPageView::class.java.getDeclaredField("pageLocation").apply { isAccessible = true }.get(page)
        val holders = pageViews(view).filter { it.page?.id == "ch2.xhtml" }
        assertEquals(1, holders.size)
        // Exactly one view holds ch2, and it holds the very PageLocation object that was passed
        // in.
        assertSame(place, location(holders[0]))
    }

    @Test
    fun anEncryptedPageStaysEmptyWhileItsDecryptionIsNotGranted() {
        // Decryption is required and never granted, so the page must load nothing.
        val (_, view) = open(epub(2), PageLayout.SINGLE_PAGE_HORIZONTAL) { it.setPageDecryptionRequired(true) }

        val first = pageViews(view).first { it.page?.id == "ch1.xhtml" }
        // About 20 rounds of looper work are given before checking that no HTML was loaded.
        repeat(20) { idle(); Thread.sleep(5) }
        assertNull(shadowOf(first).lastLoadDataWithBaseURL)
    }

    @Test
    fun aChapterWhoseFileIsMissingStaysEmpty() {
        val book = epub(2)
        // The first chapter's file is deleted before opening, so its page has nothing to parse and
        // loads no HTML.
        File(book.pages[0].uri).delete()
        val (_, view) = open(book, PageLayout.SINGLE_PAGE_HORIZONTAL)

        val first = pageViews(view).first { it.page?.id == "ch1.xhtml" }
        repeat(20) { idle(); Thread.sleep(5) }
        assertNull(shadowOf(first).lastLoadDataWithBaseURL)
    }

    @Test
    fun aPdfOpensInTheStandInRendererAndReportsItsVisiblePages() {
        val file = folder.newFile("book.pdf")
        // The file holds two page objects, which the controller reports as a page count of 2.
        file.writeText("%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF\n")
        val controller = BookController.create(PDF().apply { filename = file.absolutePath }, RuntimeEnvironment.getApplication())
        val shown = ArrayList<List<Int>>()
        // The page sync listener records each new order and each removal, so the first entry is
        // the first set of pages shown.
        controller.setPageInterceptor(PageSyncController(controller, object : PageOrderListener {
            override fun onOrderChanged(oldOrder: Array<Int>, newOrder: Array<Int>) { shown.add(newOrder.toList()) }
            override fun onItemsRemoved(removedIds: Array<Int>) { shown.add(removedIds.toList()) }
        }))

        val view = controller.openBook(PageLocation(Page().apply { pageNumber = 0 }), true)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        idle()

        assertEquals(2, controller.pageCount)
        // The page sync hears the pages that the view shows once the document is open.
        assertEquals(controller.currentPageIndices.toList(), shown.first())
        assertTrue(shown.first().contains(0))
    }

    /** A highlight host that holds no highlights unless a test says otherwise. */
    private open class ReaderHighlightCallbacksAdapter : ReaderHighlightCallbacks {
        /**
         * Every callback is a no-op or an empty answer; onHighlightTaken returns the highlight
         * unchanged, and tests override only getHighlights.
         */
        override fun isDarkTheme() = false
        override fun fetchBookType() = "epub"
        override fun isShared(pageId: String?) = false
        override fun getHighlights(pageId: String): List<Highlight?>? = emptyList()
        override fun onHighlightTaken(highlight: Highlight): Highlight? = highlight
        override fun onHighlightTapped(highlight: Highlight, isTap: Boolean) {}
        override fun onHighlightUpdate(highlight: Highlight) {}
        override fun onEditFlashCard(highlight: Highlight) {}
        override fun onNoteTaken(highlight: Highlight) {}
        override fun showContentSelectorDialog(highlight: Highlight?, socialPostType: String, isBringUpContentSelector: Boolean) {}
        override fun onPageScrollPositionUpdate(pageId: String?) {}
        override fun updateHighlightForSelection(highlight: Highlight) {}
        override fun updateAudioOffsetForSelection(pageId: String, startOffset: Long, endOffset: Long) {}
        override fun updateHighlightPopupPosition(highlight: Highlight, isFromRangeAPI: Boolean) {}
    }
}
