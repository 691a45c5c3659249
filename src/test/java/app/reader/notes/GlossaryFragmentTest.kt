package app.reader.notes

import android.os.Looper
import android.widget.FrameLayout
import annotation.sync.AnnotationSyncManager
import app.annotation2.CiteBookUtils
import app.glossary3.GlossaryDownloader
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
 * J31 glossary: the reader's glossary download (GlossaryDownloader, as VegaReaderActivity.loadBelviVio starts it)
 * fetches the open CITE title's glossary from the stand-in server; the glossary page (GlossaryFragment, as
 * ReaderViewModel.createPageFragment makes it) lists its terms, and a term's popover (BaseReaderActivity's lookup
 * for CITE) finds the term's definition. The reader's contents open an online title's glossary page, listing its terms.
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

    @Test
    fun anOnlineTitlesGlossaryPageOpensFromItsContents() {
        Screens.online(app)
        AnnotationSyncManager.syncAnnotations(app)
        // the reader's context has a display, as on a device (the CITE reader measures the screen)
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { OpenedTitle.open(app, server, listOf("page1.html", "page2.html"), "sample-cite") }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        // the open title's glossary is downloaded beside it
        SignedInReader.waitFor { File(CiteBookUtils.getGlossaryJsonPath(DataManager.productId)).exists() }
        OpenedTitle.openFromContents(reader, "Glossary")

        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        fun shown() = Screens.texts(holder)
        val end = System.currentTimeMillis() + 30_000
        while (shown().none { "amplitude" in it } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes that make the pager's pages
            Thread.sleep(20)
        }
        assertTrue(shown().toString(), shown().any { "amplitude" in it })
        assertTrue(shown().toString(), shown().any { "A disturbance that carries energy." in it })
    }
}
