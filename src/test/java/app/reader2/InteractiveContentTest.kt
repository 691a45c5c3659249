/*
 * Checks the interactive flow: ReaderViewModel.createInteractiveView fetches a tapped interactive
 * from a StubServer and starts the screen for its type. It also checks what ContentLauncher starts
 * and what the animation screen reports across recreation. For each tap, tap builds a fresh view
 * model on its own ViewModelStore, connects it to the server's title folder through
 * InteractiveDownloader and a Host callbacks object, then polls the plain Activity's shadow until
 * an intent has been started. Some tests launch that intent with Robolectric and use waitForText
 * to wait for text on the screen. The global DataManager.citeDataDirectory is changed by tap and
 * restored after each test from the value saved when the instance was built.
 */
package app.reader2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.analytics.AnalyticsEvent
import app.callbacks2.ReaderEventListener
import app.dalvolor.InteractiveLocation
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import app.annotation2.RepositoryProvider
import app.glossary3.InteractiveDownloader
import app.markup.parse.ContentType2
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.aquila.common.UserAction
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.view.PopupInteractiveActivity
import di.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.Screens
import testing.SignedInReader
import java.time.Duration

/**
 * An interactive tapped on a CITE page reaches the reader's view model
 * (createInteractiveView, as CiteController hands it on), which downloads it from the title's server
 * into the reader's content folder and opens it: a flashcard set on the flashcard screen, a
 * graph on the graph screen, a pop-up page in the pop-up screen, whose reader loads it.
 */
@RunWith(RobolectricTestRunner::class)
class InteractiveContentTest {

    /**
     * Port 0 lets the server choose a free port; URLs are built from baseUrl() rather than from a
     * fixed address.
     */
    private val server = StubServer.start(0)
    /**
     * A bare Activity acts as the context and records the started intents; no reader screen is
     * built.
     */
    private val reader: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Saved when the instance is built so that stop() can undo the global change that tap makes.
     */
    private val contentFolder = DataManager.citeDataDirectory

    @After
    fun stop() {
        server.stop()
        DataManager.citeDataDirectory = contentFolder
    }

    private fun tap(urn: String, type: ContentType2): Intent {
        // Set before the view model is created, so the download and the screens that open
        // afterwards use this reader's content folder.
        DataManager.citeDataDirectory = CiteBookUtils.getBookContentFolder(reader)   // as ReaderManager.startReader sets it
        // A new ViewModelStore on every call means each tap gets a fresh ReaderViewModel; nothing
        // carries over between taps.
        val viewModel = ViewModelProvider(ViewModelStore(), RepositoryProvider.provideStateRepository(reader.application))[ReaderViewModel::class.java]
        viewModel.bookData = BookData().apply { bookId = "sample-cite" }
        viewModel.customViewHandler = Host(reader)
        // The base URL ends in the title's folder, so a urn such as interactive/graph-1.json
        // resolves under content/sample-cite/.
        viewModel.setPageStateHolder(InteractiveDownloader(reader, server.baseUrl() + "content/sample-cite/"))
        viewModel.createInteractiveView(InteractiveElement().apply { this.urn = urn; this.type = type })
        // Polls for up to 10 seconds, idling the main looper between short sleeps so that work
        // posted to it can run and start the activity.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(reader).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // nextStartedActivity removes the intent from the shadow's queue, unlike peek, so the
        // second tap in a loop sees only its own intent.
        return shadowOf(reader).nextStartedActivity
    }

    private fun waitForText(activity: Activity, text: String): Boolean {
        val end = System.currentTimeMillis() + 10_000
        // Records whether the previous pass showed the text.
        var seen = false
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes the bound page asks for
            val shown = Screens.texts(activity.window.decorView).any { it.contains(text) }
            if (shown && seen) return true   // still shown after the posts that followed: the final state
            seen = shown
            Thread.sleep(20)
        }
        // Returns false once 10 seconds pass without two consecutive passes showing the text.
        return false
    }

    @Test
    fun aFlashcardSetTappedInAPageOpensOnTheFlashcardScreen() {
        val intent = tap("interactive/flashcards-1.json", ContentType2.FLASHCARD)
        assertEquals(FlashcardActivity::class.java.name, intent.component!!.className)
        // The captured intent is launched for real, so the flashcard screen loads the downloaded
        // set and must show "Cell biology".
        val screen = Robolectric.buildActivity(FlashcardActivity::class.java, intent).setup().get()
        assertTrue(waitForText(screen, "Cell biology"))
    }

    @Test
    fun aGraphTappedInAPageOpensOnTheGraphScreen() {
        val intent = tap("interactive/graph-1.json", ContentType2.GRAPH)
        assertEquals(GraphViewerActivity::class.java.name, intent.component!!.className)
        // The graph is passed as a parcelable extra under GRAPH_DATA, so its title can be checked
        // without starting the screen.
        assertEquals("Distance against time", intent.getParcelableExtra<Graph>("GRAPH_DATA")!!.title)
    }

    @Test
    fun aPopupTappedInAPageShowsItsPageEachTime() {
        // the first tap downloads the pop-up, the second opens the file already downloaded
        for (time in 1..2) {
            // The second pass repeats the same tap, so the screen must also open when the file
            // from the first pass is already there.
            val intent = tap("popups/popup1.html", ContentType2.POP_UP)
            assertEquals(PopupInteractiveActivity::class.java.name, intent.component!!.className)
            val popup = Robolectric.buildActivity(PopupInteractiveActivity::class.java, intent).setup().get()
            // the pop-up's reader shows the downloaded page's text
            assertTrue("tap $time", waitForText(popup, "A wave's speed is its frequency times its wavelength."))
        }
    }

    @Test
    fun everyInteractiveKindOpensAScreenTheAppDeclares() {
        // The launchers are given empty objects, a null or a placeholder URL, because only the
        // started intents are checked, not their content.
        ContentLauncher.openGraph(reader, Graph())
        ContentLauncher.openTimeline(reader, Timeline())
        ContentLauncher.openImageGallery(reader, Gallery<ImageItem>())
        ContentLauncher.openVideoGallery(reader, Gallery<VideoItem>())
        ContentLauncher.openAnimation(reader, UserControlAnimationData())
        ContentLauncher.openHotspot(reader, null)
        ContentLauncher.openReference(reader, "https://www.example.com/", "Example")
        var opened = 0
        // Drains the shadow's queue of started intents and checks that the package manager
        // resolves each one to an activity declared in the manifest.
        while (true) {
            val intent = shadowOf(reader).nextStartedActivity ?: break
            assertNotNull(intent.component!!.className, reader.packageManager.resolveActivity(intent, 0))
            opened++
        }
        // Seven launcher calls must give exactly seven started intents.
        assertEquals(7, opened)
    }

    @Test
    fun anAnimationFetchedByIdIsShownAgainAfterRotation() {
        val opened = ArrayList<String?>()   // the book of each OPEN the screen reports
        // Of the listener's callbacks, only onAudioItemSelected with OPEN records anything, namely
        // its location's book id; the other callbacks ignore their events.
        AppContext.getInstance().initialize(reader.application, server.baseUrl(), object : ReaderEventListener {
            override fun onItemSelected(t: ContentType2?, a: UserAction?, e: String?, d: Bundle?, l: InteractiveLocation?) {}
            override fun onBookSelected(c: Context?, b: CITBook?, i: String?, a: String?, s: Long, r: Long) {}
            override fun onAudioItemSelected(t: ContentType2?, a: UserAction, e: AnalyticsEvent?, d: Bundle?, l: InteractiveLocation?) {
                if (a == UserAction.OPEN) opened.add(l?.bookId)
            }
        })
        // sample-cite is the book id that every OPEN event is expected to report.
        val intent = UserControlAnimationActivityImpl.createIntent(reader, "uca-1", "Moon", "sample-cite", "Sample", "urn:page1", "Page 1", null)
        val screen = Robolectric.buildActivity(UserControlAnimationActivityImpl::class.java, intent).setup()
        SignedInReader.waitFor { opened.isNotEmpty() }
        // The count before recreation separates the events of the first screen from those that
        // follow it.
        val before = opened.size
        // recreate() rebuilds the activity in the same way a rotation does.
        screen.recreate()
        SignedInReader.waitFor { opened.size > before }
        // drop skips the events from before recreation, and distinct lets repeated reports pass as
        // long as every one of them names sample-cite.
        assertEquals(listOf("sample-cite"), opened.drop(before).distinct())
    }

    /** The reader screen as the view model sees it (VegaReaderActivity's part here is its context). */
    private class Host(private val activity: Activity) : toc.ReaderCallbacks {
        override fun getContext(): Context = activity
        /**
         * Apart from the context and launchIntent, these members return an empty list, false or
         * null, or do nothing.
         */
        override fun getGlossaryItems(page: com.melvivik.android.gutenberg.model.Page) = ArrayList<com.dratetia.ada.glossary.model.GlossaryItem>()
        override fun isHighlightEnabled2() = false
        override fun dismissMenus() {}
        override fun clearSelection() {}
        /**
         * Starts the intent on the same activity whose shadow tap reads, so intents sent through
         * the callbacks are found there.
         */
        override fun launchIntent(intent: Intent) = activity.startActivity(intent)
        override fun showContentSelectorDialog(highlight2: com.melvivik.android.vegareader.model.Highlight?, ref: String, isNoteCreated: Boolean) = null
        override fun showMessage(message: String) {}
        override fun setHighlightListener(flagPositionData: toc.FlagPositionData?) {}
        override fun showNote(note: String) {}
        override fun onPageNumberChanged(pageLabel: String) {}
        override fun saveStudyHighlight(colorId: String, studyUserInfo: com.dratetia.study.model.StudyUserInfo?, studyHighlightLocation: com.dratetia.study.model.prep.StudyHighlightLocation?) {}
    }
}
