/*
 * Shows the content selector through the create builder on an activity and drives its rows. show
 * sets the sepia theme and three callbacks that append to calls; each test's block then sets the
 * flags. The view is reached through the latest popup window. Clicks on the view are then matched
 * against the recorded calls and the rows' visibility.
 */
package app.contentselector

import android.view.View
import android.widget.RadioButton
import `as`.EntryAction
import `as`.HighlightColor
import app.contentselector.ContentSelectorPopup.Companion.create
import com.dratetia.contentselector.R
import contentselector.view.ContentSelectorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Screens
import theme.ThemeMode

/** Highlight: the reader's selection menu shows the content selector; picking a colour, a note or search reaches the reader. */
@RunWith(RobolectricTestRunner::class)
class ContentSelectorPopupTest {

    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty list.
     */
    private val calls = mutableListOf<String>()

    /**
     * The block runs after the callbacks are set, so a test can override any of them as well as
     * set its options.
     */
    private fun show(block: ContentSelectorPopup.Builder.() -> Unit): Pair<ContentSelectorPopup, ContentSelectorView> {
        val activity = Screens.activity()
        // As VegaReaderActivity does: the builder block fills the options and callbacks, and building shows it.
        val popup = activity.create {
            theme = ThemeMode.SEPHIA_MODE
            onHighlightColorChanged = { calls += "colour $it" }
            onModeChanged = { calls += "note $it" }
            onSearchClicked = { calls += "search" }
            block()
        }
        // Building the popup shows it, so the newest popup window of the application is this one.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(window.isShowing)
        return popup to window.contentView as ContentSelectorView
    }

    @Test
    fun colourNoteAndSearchReachTheReader() {
        val (_, view) = show { searchEnabled = true }
        view.findViewById<RadioButton>(R.id.rdYellow).performClick()
        // One click on yellow gives exactly one callback, formatted from the HighlightColor name.
        assertEquals(listOf("colour YELLOW"), calls)
        // A checked colour shows the delete row.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutDelete).visibility)

        view.findViewById<View>(R.id.layoutSearch).performClick()
        assertEquals("search", calls.last())
        // Search both reaches the reader and dismisses the window.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    @Test
    fun noteRowEditsAnExistingNoteAndHiddenRowsStayGone() {
        // With highlighted and noteCreated set, green starts checked and the search row is gone.
        val (_, view) = show { highlighted = true; noteCreated = true; searchEnabled = false; highlightColor = HighlightColor.GREEN }
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutSearch).visibility)
        assertTrue(view.findViewById<RadioButton>(R.id.rdGreen).isChecked)
        view.findViewById<View>(R.id.layoutNote).performClick()
        // With an existing note, the note row reports EntryAction.EDIT.
        assertEquals("note ${EntryAction.EDIT}", calls.last())
    }
}
