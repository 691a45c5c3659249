package app.reader.notes

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.TextView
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
 * Footnotes: the footnotes page (FootnoteFragment, as ReaderViewModel.createPageFragment makes it for a page
 * of type "footnotes") shows the footnotes stored in the page's file; a CITE title's footnotes page, opened from the
 * reader's contents, shows the footnotes of the title's footnotes file; a footnote link on a CITE page is numbered by
 * its place there and shows its footnote in the pop-up.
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

    @Test
    fun anOnlineTitlesFootnoteLinkShowsItsFootnote() {
        System.setProperty("robolectric.createActivityContexts", "true")
        val reader = try { OpenedTitle.open(app, server, listOf("page1.html", "page2.html", "footnotes.json"), "sample-cite") }
            finally { System.clearProperty("robolectric.createActivityContexts") }
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        // page 1's paragraph, its footnote link made (as laid out) a number
        fun paragraph() = Screens.views(holder).filterIsInstance<TextView>().firstOrNull { "Waves carry energy" in it.text }
        val end = System.currentTimeMillis() + 30_000
        while (paragraph() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // the footnote's number is its place in the title's footnotes
        assertTrue(paragraph()?.text.toString(), paragraph()!!.text.endsWith("another.2"))
        // a tap on the paragraph's footnote number
        val text = paragraph()!!.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(paragraph()!!)
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.let { Screens.texts(it.contentView) }.orEmpty()
        assertTrue(popup.toString(), popup.any { "The quiz has five questions." in it })
    }
}
