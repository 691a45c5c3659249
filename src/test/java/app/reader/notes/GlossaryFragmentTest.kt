package app.reader.notes

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import annotation.sync.AnnotationSyncManager
import app.annotation2.CiteBookUtils
import app.glossary3.GlossaryDownloader
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.ComponentContainerActivity
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.OpenedTitle
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * Glossary: the reader's glossary download (GlossaryDownloader, as VegaReaderActivity.loadStudyTools starts it)
 * fetches the open CITE title's glossary from the stand-in server; the glossary page (GlossaryFragment, as
 * ReaderViewModel.createPageFragment makes it) lists its terms, and a term's popover (BaseReaderActivity's lookup
 * for CITE) finds the term's definition. The reader's contents open an online title's glossary page, listing its terms,
 * and a term found with the reader's search tool opens on that page.
 */
@RunWith(RobolectricTestRunner::class)
class GlossaryFragmentTest : ServedAppTest() {
    @Before
    fun signIn() {
        SignedInReader.signIn(app, server)
    }

    @Test
    fun theTitlesGlossaryIsDownloadedListedAndLookedUp() {
        AnnotationSyncManager.syncAnnotations(app)
        DataManager.productId = "P-CITE-1"
        DataManager.bookType = 12
        DataManager.citeDataDirectory = File(app.filesDir, "cite").path
        val path = CiteBookUtils.getGlossaryJsonPath(DataManager.productId)
        File(path).delete()
        val done = CountDownLatch(1)
        GlossaryDownloader.downloadGlossary("idx-cite", 12, path, object : GlossaryDownloader.DownloadListener {
            override fun onDownloadComplete() = done.countDown()
        })
        // Retrofit hands its answer to the main thread.
        SignedInReader.waitFor { done.count == 0L }
        assertEquals(0L, done.count)

        val shown = Screens.texts(Screens.laidOut(Screens.show(GlossaryFragment.newInstance("g3"))))
        assertTrue(shown.toString(), shown.any { it.contains("wave") })
        assertTrue(shown.toString(), shown.any { it.contains("A disturbance that carries energy.") })

        assertEquals("A disturbance that carries energy.", CiteBookUtils.getGlossaryItemForUrn(path, "g3")!!.definition!!.content)
    }

    /** sample-cite opened online (with [source]'s entitlement) as the shelf opens it, its glossary downloaded beside it. */
    private fun openCite(source: String = "READER_PLUS"): VegaReaderActivity {
        Screens.online(app)
        AnnotationSyncManager.syncAnnotations(app)
        // the reader's context has a display, as on a device (the CITE reader measures the screen)
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { OpenedTitle.open(app, server, listOf("page1.html", "page2.html"), "sample-cite", source) }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        SignedInReader.waitFor { File(CiteBookUtils.getGlossaryJsonPath(DataManager.productId)).exists() }
        return reader
    }

    /** Waits until the reader's page holder shows [text]; the texts it shows. */
    private fun shownOnPage(reader: VegaReaderActivity, text: String): List<String> {
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        fun shown() = Screens.texts(holder)
        val end = System.currentTimeMillis() + 30_000
        while (shown().none { text in it } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes that make the pager's pages
            Thread.sleep(20)
        }
        return shown()
    }

    @Test
    fun anOnlineTitlesGlossaryPageOpensFromItsContents() {
        val reader = openCite()
        OpenedTitle.openFromContents(reader, "Glossary")

        val shown = shownOnPage(reader, "amplitude")
        assertTrue(shown.toString(), shown.any { "amplitude" in it })
        assertTrue(shown.toString(), shown.any { "A disturbance that carries energy." in it })
    }

    @Test
    fun aTermFoundWithTheSearchToolOpensOnTheGlossaryPage() {
        // an eText entitlement: the title is searched at the search service
        val reader = openCite("ETEXT")
        reader.openToolOnActivity(ToolLayoutView.ToolOption.SEARCH)
        val started = shadowOf(reader).nextStartedActivityForResult
        val tool = Robolectric.buildActivity(ComponentContainerActivity::class.java, started.intent).setup().get()
        tool.findViewById<EditText>(R.id.queryInput).setText("wave")
        val hit = "wave · A disturbance that carries energy."
        fun hits() = Screens.views(Screens.laidOut(tool).findViewById(R.id.searchResultsView)).filterIsInstance<TextView>()
        SignedInReader.waitFor { hits().any { it.text.toString() == hit } }
        var row: View = hits().first { it.text.toString() == hit }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        shadowOf(reader).receiveResult(started.intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)

        val shown = shownOnPage(reader, "wave")
        assertTrue(shown.toString(), shown.any { it == "wave" })
        assertTrue(shown.toString(), shown.any { "A disturbance that carries energy." in it })
    }
}
