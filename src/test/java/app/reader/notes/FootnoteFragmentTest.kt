package app.reader.notes

import android.os.Looper
import android.widget.FrameLayout
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.OpenedTitle
import testing.Screens
import testing.ServedAppTest
import java.io.File
import java.time.Duration

/**
 * J32 footnotes: the footnotes page (FootnoteFragment, as ReaderViewModel.createPageFragment makes it for a page
 * of type "footnotes") shows the footnotes stored in the page's file; a CITE title's footnotes page, opened from the
 * reader's contents, shows the footnotes of the title's footnotes file.
 */
@RunWith(RobolectricTestRunner::class)
class FootnoteFragmentTest : ServedAppTest() {

    @Test
    fun aPagesFootnotesAreShown() {
        val page = File(RuntimeEnvironment.getApplication().filesDir, "footnotes/page-9.json").apply {
            parentFile!!.mkdirs()
            writeText("""{"items":[{"footnoteid":"fn1","footnotecontent":[{"elementdata":{"text":"Measured in a vacuum."}}]},
                {"footnoteid":"fn2","footnotecontent":[{"elementdata":{"text":"See the practice page."}}]}]}""")
        }

        val shown = Screens.texts(Screens.laidOut(Screens.show(FootnoteFragment.newInstance(page.path))))
        assertTrue(shown.toString(), shown.any { it.contains("Measured in a vacuum.") })
        assertTrue(shown.toString(), shown.any { it.contains("See the practice page.") })
    }

    @Test
    fun anOnlineTitlesFootnotesPageOpensFromItsContents() {
        // the reader's context has a display, as on a device (the CITE reader measures the screen)
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { OpenedTitle.open(app, server, listOf("page1.html", "page2.html", "footnotes.json"), "sample-cite") }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        OpenedTitle.openFromContents(reader, "Footnotes")

        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        fun shown() = Screens.texts(holder)
        val end = System.currentTimeMillis() + 30_000
        while (shown().none { "light does not." in it } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the layout passes that make the pager's pages
            Thread.sleep(20)
        }
        assertTrue(shown().toString(), shown().any { "Sound and water waves need a medium; light does not." in it })
        assertTrue(shown().toString(), shown().any { "The quiz has five questions." in it })
    }
}
