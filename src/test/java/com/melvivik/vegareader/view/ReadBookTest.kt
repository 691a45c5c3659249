package com.melvivik.vegareader.view

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.melvivik.android.readerplus.R
import com.zaltero.sdk.PDFViewCtrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import testing.OpenedTitle
import testing.Screens
import testing.SignedInReader
import java.time.Duration

/**
 * J19/J20: a downloaded EPUB title opened from the bookshelf shows its first page, labelled "1", and pages on; a CITE
 * title shows its first page's text.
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
    fun stop() = server.stop()

    /** The book text the reader's page view shows, as it was loaded into its WebView. */
    private fun shownText(reader: Activity): String? {
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        return Screens.views(holder).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }.firstOrNull()
    }

    /** reader1's sample [title], opened from the shelf in the reader (OpenedTitle.open). */
    private fun openReader(names: List<String>, title: String = "sample-epub"): VegaReaderActivity =
        OpenedTitle.open(app, server, names, title)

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

    @Test
    fun anOnlineTitleShowsItsFirstPage() {
        // the reader's context has a display, as on a device (the CITE reader measures the screen)
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { openReader(listOf("page1.html", "page2.html"), "sample-cite") }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        val end = System.currentTimeMillis() + 30_000
        while (Screens.texts(holder).none { "Waves carry energy from one place to another." in it } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes that make the page pager's pages
            Thread.sleep(20)
        }
        assertTrue(Screens.texts(holder).toString(), Screens.texts(holder).any { "Waves carry energy from one place to another." in it })
    }

    @Test
    fun aPxeTitleShowsItsFirstPage() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx",
            "OPS/section1.xhtml"), "sample-pxe")
        // the pager's next pages load beside the first: wait for the first page's text, not for the first load
        SignedInReader.waitFor { shownText(reader)?.contains("A lens bends light to form an image.") == true }
        assertTrue(shownText(reader)!!.contains("A lens bends light to form an image."))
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
