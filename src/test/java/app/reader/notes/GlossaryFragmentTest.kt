package app.reader.notes

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import annotation.sync.AnnotationSyncManager
import app.annotation2.CiteBookUtils
import app.glossary3.GlossaryDownloader
import com.melvivik.vegareader.auth.DataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * J31 glossary: the reader's glossary download (GlossaryDownloader, as VegaReaderActivity.loadBelviVio starts it)
 * fetches the open CITE title's glossary from the stand-in server; the glossary page (GlossaryFragment, as
 * ReaderViewModel.createPageFragment makes it) lists its terms, and a term's popover (BaseReaderActivity's lookup
 * for CITE) finds the term's definition.
 */
@RunWith(RobolectricTestRunner::class)
class GlossaryFragmentTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = SignedInReader.serve(app)
        SignedInReader.signIn(app, server)
    }

    @After
    fun stop() = server.stop()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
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
        val end = System.currentTimeMillis() + 20_000
        while (done.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done.await(20, TimeUnit.MILLISECONDS)
        }
        assertEquals(0L, done.count)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GlossaryFragment.newInstance("g3")).commitNow()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val shown = texts(root)
        assertTrue(shown.toString(), shown.any { it.contains("wave") })
        assertTrue(shown.toString(), shown.any { it.contains("A disturbance that carries energy.") })

        assertEquals("A disturbance that carries energy.", CiteBookUtils.getGlossaryItemForUrn(path, "g3")!!.definition!!.content)
    }
}
