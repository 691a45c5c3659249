package com.dratetia.altair.sdk.htmlview

import android.graphics.Color
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import com.dratetia.altair.sdk.R
import testing.SignedInReader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The CITE page source viewer marks the start tags that no end tag closes. */
@RunWith(RobolectricTestRunner::class)
class CitePageErrorActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun open(xhtml: String): CitePageErrorActivity {
        val page = File(folder.root, "page.xhtml").apply { writeText(xhtml) }
        val intent = CitePageErrorActivity.createIntent(RuntimeEnvironment.getApplication(), page.path)
        val activity = Robolectric.buildActivity(CitePageErrorActivity::class.java, intent).setup().get()
        // the source is highlighted off the main thread, then shown on it
        val progress = activity.findViewById<View>(R.id.progressBar)
        SignedInReader.waitFor { progress.visibility != View.VISIBLE }
        return activity
    }

    @Test
    fun unclosedTagsAreCountedAndTheArrowsShown() {
        // the inner <p> closes the second <p> (the most recent one), so the outer <p> and the <span> stay open
        val activity = open("<div><p>one<p>two</p><span>three</div>")
        val label = activity.findViewById<TextView>(R.id.unclosedTagsLabel)
        assertEquals("2 " + activity.getString(R.string.cite_unclosed_tags), label.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imgMoveForwardToUnclosedTags).visibility)
        val content = activity.findViewById<TextView>(R.id.contentView).text.toString()
        // each start tag was put on a line of its own
        assertTrue(content.contains("\n<span>three"))
    }

    @Test
    fun anUnclosedTagIsMarkedItselfNotALongerTagWithTheSameStart() {
        // "<b" also starts "<body": the open <b> gets the line of its own and the red mark
        val activity = open("<body><b>one</body>")
        val content = activity.findViewById<TextView>(R.id.contentView).text as Spanned
        assertTrue(content.toString().contains("\n<b>one"))
        val mark = content.getSpans(0, content.length, BackgroundColorSpan::class.java).single { it.backgroundColor == Color.RED }
        assertEquals(content.toString().indexOf("<b>"), content.getSpanStart(mark))
    }

    @Test
    fun aWellFormedPageHidesTheArrows() {
        val activity = open("<div><p>one</p></div>")
        val label = activity.findViewById<TextView>(R.id.unclosedTagsLabel)
        assertEquals(activity.getString(R.string.cite_all_tags_closed), label.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imgMoveBackwardToUnclosedTags).visibility)
    }
}
