package com.melvivik.vegareader.view

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import annotation.sync.AnnotationSyncManager
import app.annotation2.CiteBookUtils
import app.glossary3.LastLocationSync
import app.annotation3.AnnotationRepository
import app.reader2.ReaderViewModel
import com.melvivik.android.readerplus.R
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.dratetia.aqua.database.ETextDatabase
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.Annotations
import com.google.android.material.tabs.TabLayout
import com.zaltero.sdk.PDFViewCtrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import toc.BookmarksFragment
import toc.RecentFragment
import testing.OpenedTitle
import testing.Screens
import testing.SignedInReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * A downloaded EPUB title opened from the bookshelf shows its first page, labelled "1", and pages on; a CITE
 * title shows its first page's text. The reader's contents (each format), bookmark icon and recent pages;
 * a PXE page's glossary term and note; the page left is the title's last location on the user's other
 * devices.
 */
@RunWith(RobolectricTestRunner::class)
class ReadBookTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = SignedInReader.serve(app)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
    }

    @After
    fun stop() = SignedInReader.stop(server)

    /** The book text the reader's page view shows, as it was loaded into its WebView. */
    private fun shownText(reader: Activity): String? {
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        return Screens.views(holder).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }.firstOrNull()
    }

    /**
     * reader1's sample [title], opened from the shelf in the reader (OpenedTitle.open); [online]: the device has
     * internet, and the app's start (the splash) has handed the reader's sync its settings.
     */
    private fun openReader(names: List<String>, title: String = "sample-epub", online: Boolean = false): VegaReaderActivity {
        if (online) SignedInReader.signIn(app, server).also { Screens.online(app); AnnotationSyncManager.syncAnnotations(app) }
        return OpenedTitle.open(app, server, names, title)
    }

    @Test
    fun aDownloadedTitleShowsItsFirstPageAndPagesOn() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
            "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml"))
        SignedInReader.waitFor { shownText(reader) != null }
        assertTrue(shownText(reader)!!.contains("Light travels at about 300,000 km per second."))
        val label = reader.findViewById<TextView>(R.id.gotoTextView)
        assertEquals("1", label.text.toString())

        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", label.text.toString())
    }

    private val epub = listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
        "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml")

    /** The title's active bookmarks, as the reader's store lists them. */
    private fun bookmarks() = AnnotationRepository.instance.getAnnotationsByProduct(DataManager.productId).orEmpty()

    /** The titles of the title's [count] bookmarks, as the contents tool's bookmark list gets them. */
    private fun bookmarkTitles(count: Int = 2): List<String> {
        val rows = AnnotationRepository.instance.getBookmarkLiveData(listOf(DataManager.productId))
        val observer = Observer<List<Annotations>> {}
        rows.observeForever(observer)
        SignedInReader.waitFor { rows.value?.size == count }
        rows.removeObserver(observer)
        return rows.value.orEmpty().map { it.chapterName.orEmpty() }.sorted()
    }

    @Test
    fun theBookmarkIconMarksTwoPagesAndUnmarksOne() {
        val reader = openReader(epub)
        SignedInReader.waitFor { shownText(reader) != null }
        val icon = reader.findViewById<View>(R.id.vrImgBookmark)
        icon.performClick()
        SignedInReader.waitFor { bookmarks().size == 1 }
        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        icon.performClick()
        SignedInReader.waitFor { bookmarks().size == 2 }
        assertEquals(listOf("1", "2"), bookmarkTitles())   // each titled by its page's label

        // a second tap on a marked page takes its bookmark off
        icon.performClick()
        SignedInReader.waitFor { bookmarks().size == 1 }
        assertEquals(1, bookmarks().size)
    }

    @Test
    fun pagesReadAreKeptAsRecentLocations() {
        val reader = openReader(epub)
        SignedInReader.waitFor { shownText(reader) != null }
        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun recent() = AnnotationRepository.instance.getRecentHistoryList(DataManager.productId).orEmpty()
        SignedInReader.waitFor { recent().any { it.pageNumber == "2" } }
        assertEquals("2", recent().single { it.pageNumber == "2" }.chapterName)
    }

    @Test
    fun aSwipeToTheNextPageIsReportedOnce() {
        val reader = openReader(epub)
        SignedInReader.waitFor { shownText(reader) != null }
        // the reader's listener as the controller reports to it, counting the page changes
        val model = ViewModelProvider(reader).get(ReaderViewModel::class.java)
        val changed = mutableListOf<String?>()
        model.bookController.setReaderViewListener(object : ReaderViewListener by model {
            override fun onPageChanged(page: Page?) { changed += page?.uri; model.onPageChanged(page) }
        })
        // a swipe to the next page ends with the pager selecting it
        Screens.views(reader.findViewById<View>(R.id.frameHolder)).filterIsInstance<ViewPager>().first().currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, changed.size)
    }

    @Test
    fun thePageLeftIsWhereTheTitleOpensOnAnotherDevice() {
        val reader = openReader(epub, online = true)
        SignedInReader.waitFor { shownText(reader) != null }
        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = ViewModelProvider(reader).get(ReaderViewModel::class.java).bookController.currentPageID
        reader.findViewById<View>(R.id.home_button).performClick()
        fun kept() = LastLocationSync.fetchHistory(app, DataManager.productId, DataManager.courseId)?.chapterUrl
        SignedInReader.waitFor { kept() == page }
        assertEquals(page, kept())
        // a fresh app of the same user (its stores empty) opens the title where the server's last location says
        ETextDatabase.getDatabase(app).clearAllTables()
        VegaReaderDataBase.getDatabase(app).clearAllTables()
        val again = openReader(epub, online = true)
        SignedInReader.waitFor { pageIndex(again) == 1 }
        assertEquals("2", again.findViewById<TextView>(R.id.gotoTextView).text.toString())
    }

    @Test
    fun theAudioPlaceLeftIsKeptForAnotherDevice() {
        openReader(epub, online = true)
        // the place is sent in seconds, "12.5", and read back in milliseconds
        val left = BookHistory(productId = DataManager.productId, courseId = DataManager.courseId, chapterUrl = "1",
            audioUrn = "track-1::0", audioOffset = 12500)
        LastLocationSync.saveHistory(app, left)
        assertEquals(12500L, LastLocationSync.fetchHistory(app, DataManager.productId, DataManager.courseId)?.audioOffset)
    }

    @Test
    fun aPdfsPageLeftIsWhereItOpensOnAnotherDevice() {
        // a PDF's location is kept as its page's number: the second page is "2"
        val reader = openReader(emptyList(), "sample-pdf", online = true)
        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        reader.findViewById<View>(R.id.home_button).performClick()
        SignedInReader.waitFor { LastLocationSync.fetchHistory(app, DataManager.productId, DataManager.courseId)?.chapterUrl == "2" }
        ETextDatabase.getDatabase(app).clearAllTables()
        VegaReaderDataBase.getDatabase(app).clearAllTables()
        val again = openReader(emptyList(), "sample-pdf", online = true)
        SignedInReader.waitFor { pageIndex(again) == 1 }
        assertEquals("2", again.findViewById<TextView>(R.id.gotoTextView).text.toString())
    }

    private fun openFromToc(reader: VegaReaderActivity, title: String) = OpenedTitle.openFromContents(reader, title)

    private fun pageIndex(reader: VegaReaderActivity) = ViewModelProvider(reader).get(ReaderViewModel::class.java).bookController.currentPageIndex

    @Test
    fun theContentsListTheChaptersAndOpenOne() {
        val reader = openReader(epub)
        SignedInReader.waitFor { shownText(reader) != null }
        val shown = openFromToc(reader, "chapter2")
        assertTrue(shown.toString(), shown.containsAll(listOf("chapter1", "chapter2")))
        SignedInReader.waitFor { pageIndex(reader) == 1 }
        assertEquals("2", reader.findViewById<TextView>(R.id.gotoTextView).text.toString())
    }

    @Test
    fun aPdfsContentsListItsOutlineAndOpenAnEntry() {
        val reader = openReader(emptyList(), "sample-pdf")
        val shown = openFromToc(reader, "Colour")
        assertTrue(shown.toString(), shown.containsAll(listOf("Light", "Colour")))
        SignedInReader.waitFor { pageIndex(reader) == 1 }
        assertEquals(1, (reader.findViewById<FrameLayout>(R.id.frameHolder).getChildAt(0) as PDFViewCtrl).currentPage)
    }

    @Test
    fun aPdfsMediaInItsContentsPlaysInTheAudioPlayer() {
        // the title's download stores its TOC, with its media basket (a PDF course's, kept by role): a contents row
        // that hands its audio to the reader, which opens it in the audio player (online: the file is not downloaded)
        val reader = OpenedTitle.open(app, server, emptyList(), "sample-pdf", downloaded = true)
        Screens.online(app)
        val shown = openFromToc(reader, "Media")
        assertTrue(shown.toString(), shown.containsAll(listOf("Page 1", "Media")))
        val player = shadowOf(reader).nextStartedActivity
        assertEquals(VegaReaderAudioPlayerActivity::class.java.name, player?.component?.className)
        assertEquals("Page 1 read aloud", player.getStringExtra("custombasket_audio_title"))
        assertTrue(player.getStringExtra("custombasket_audio_url")!!.endsWith("/content/sample-pdf/page1.mp3"))
    }

    @Test
    fun anOnlineTitlesContentsOpenAPage() {
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { openReader(listOf("page1.html", "page2.html"), "sample-cite") }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        val shown = openFromToc(reader, "Practice")
        assertTrue(shown.toString(), shown.containsAll(listOf("Introduction", "Practice")))
        SignedInReader.waitFor { pageIndex(reader) == 1 }
        assertEquals(1, pageIndex(reader))
    }

    @Test
    fun anOnlineTitleShowsItsFirstPage() {
        // the reader's context has a display, as on a device (the CITE reader measures the screen); online, the
        // title's glossary downloads as it opens, and its callback throws nothing (Retrofit prints what it catches)
        val err = System.err
        val printed = ByteArrayOutputStream()
        System.setErr(PrintStream(printed, true))
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { openReader(listOf("page1.html", "page2.html"), "sample-cite", online = true) }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        SignedInReader.waitFor { File(CiteBookUtils.getGlossaryJsonPath(DataManager.productId)).exists() }
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        val end = System.currentTimeMillis() + 30_000
        while (Screens.texts(holder).none { "Waves carry energy from one place to another." in it } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes that make the page pager's pages
            Thread.sleep(20)
        }
        System.setErr(err)
        assertTrue(Screens.texts(holder).toString(), Screens.texts(holder).any { "Waves carry energy from one place to another." in it })
        assertTrue(printed.toString(), "at com.melvivik.vegareader.view.VegaReaderActivity" !in printed.toString())
    }

    @Test
    fun aPxeTitleShowsItsFirstPage() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx",
            "OPS/section1.xhtml"), "sample-pxe")
        // the pager's next pages load beside the first: wait for the first page's text, not for the first load
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        assertTrue(shownText(reader)!!.contains("A lens bends light to form an image."))
    }

    private val pxe = listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx", "OPS/section1.xhtml")

    @Test
    fun aPxeTitlesPagesAreTheOnesItsContentsList() {
        // its chapter opens on its section's file: the chapter is no page of its own, and its row opens its section
        val reader = openReader(pxe, "sample-pxe")
        val shown = OpenedTitle.openFromContents(reader, "Chapter 1: Lenses")
        assertTrue(shown.toString(), "Chapter 1: Lenses" in shown && "Media" !in shown)
        assertEquals(1, ViewModelProvider(reader)[ReaderViewModel::class.java].bookController.pageCount)
        assertEquals(0, pageIndex(reader))
    }

    /** The texts of the contents tool's tab [tab] (1: bookmarks, 2: recent pages), [kind], as the reader opens it on a phone. */
    private fun toolTabRows(reader: VegaReaderActivity, tab: Int, kind: Class<out Fragment>): () -> List<String> {
        reader.openToolOnActivity(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
        val tool = Robolectric.buildActivity(ComponentContainerActivity::class.java,
            shadowOf(reader).nextStartedActivityForResult.intent).setup().get()
        tool.findViewById<TabLayout>(R.id.tableOfContentTabLayout).getTabAt(tab)!!.select()
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        return { Screens.laidOut(tool); fragments(tool.supportFragmentManager).filter(kind::isInstance).flatMap { it.view?.let(Screens::texts).orEmpty() } }
    }

    @Test
    fun aPxeTitlesBookmarkIconShownMarksThePage() {
        val reader = openReader(pxe, "sample-pxe")
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        val shown = listOf(R.id.vrImgBookmark, R.id.vrFabBookmark).map { reader.findViewById<View>(it) }.filter { it.isShown }
        assertEquals(1, shown.size)
        shown.single().performClick()
        SignedInReader.waitFor { bookmarks().size == 1 }
        assertEquals(listOf("Section 1"), bookmarkTitles(1))   // titled by its page (a PXE lists no page labels)
        // the bookmark list's row names the page's chapter (its TOC parent's title), not the book's title
        val rows = toolTabRows(reader, 1, BookmarksFragment::class.java)
        SignedInReader.waitFor { "Chapter 1: Lenses" in rows() }
        assertTrue(rows().toString(), "Chapter 1: Lenses" in rows())
    }

    @Test
    fun aPxePageReadIsListedInRecentPagesByItsTitle() {
        val reader = openReader(pxe, "sample-pxe")
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        SignedInReader.waitFor { AnnotationRepository.instance.getRecentHistoryList(DataManager.productId).orEmpty().isNotEmpty() }
        val rows = toolTabRows(reader, 2, RecentFragment::class.java)
        SignedInReader.waitFor { "Section 1" in rows() }
        assertTrue(rows().toString(), "Section 1" in rows())
    }

    /** The shown PXE page's script calls [name]([text]) on the page's bridge, as its links do. */
    private fun pageScript(reader: Activity, name: String, text: String) {
        val page = Screens.views(reader.findViewById<FrameLayout>(R.id.frameHolder)).filterIsInstance<WebView>()
            .first { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("A lens bends light") == true }
        val bridge = shadowOf(page).getJavascriptInterface("HtmlViewer")
        bridge.javaClass.getMethod(name, String::class.java).apply { isAccessible = true }.invoke(bridge, text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun popupTexts() = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.let { Screens.texts(it.contentView) }.orEmpty()

    @Test
    fun aPxeTermShowsItsGlossaryEntry() {
        val reader = openReader(pxe, "sample-pxe", online = true)
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        // the open title's glossary is downloaded beside it
        SignedInReader.waitFor { File(CiteBookUtils.getGlossaryFilePath(DataManager.productId, reader)).exists() }
        while (shadowOf(reader).nextStartedActivity != null) Unit   // the reader's own start
        pageScript(reader, "showGlossary", "g4")
        assertTrue(popupTexts().toString(), popupTexts().any { "A curved piece of glass that bends light." in it })
        assertNull(shadowOf(reader).nextStartedActivity)
    }

    @Test
    fun aPxeNoteShowsInAPopup() {
        val reader = openReader(pxe, "sample-pxe")
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        pageScript(reader, "displayMoreInfoPopup", "Lenses were ground by hand.")
        assertTrue(popupTexts().toString(), popupTexts().any { "Lenses were ground by hand." in it })
    }

    @Test
    fun aPdfTitleShowsItsFirstPageAndPagesOn() {
        val reader = openReader(emptyList(), "sample-pdf")
        // the page view (no rendering here) holds the document open at its first page; the label names it
        val pages = reader.findViewById<FrameLayout>(R.id.frameHolder).getChildAt(0) as PDFViewCtrl
        assertEquals(2, pages.pageCount)
        assertEquals(0, pages.currentPage)
        val label = reader.findViewById<TextView>(R.id.gotoTextView)
        assertEquals("1", label.text.toString())

        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", label.text.toString())
        assertEquals(1, pages.currentPage)
    }

    @Test
    fun aPackageWithoutPagesClosesTheReader() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml"))
        SignedInReader.waitFor { reader.isFinishing }
        assertTrue(reader.isFinishing)
    }
}
