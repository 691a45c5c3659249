/*
 * Checks that AdaReadingPreferencesViewV3, bound to a PreferenceConfig and a BooleanStateListener,
 * shows or hides its sections from that config. It also checks that each button click writes a new
 * value back into the same config object and reports it to the listener. The listener turns each
 * callback it cares about into a labelled string in calls, so the test can assert both which
 * callbacks fired and in what order.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.view.View
import android.widget.Button
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.ui.state.BooleanStateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Screens

/** Display settings panel: the reader's preferences view shows the stored settings and hands each change to the panel. */
@RunWith(RobolectricTestRunner::class)
class AdaReadingPreferencesViewV3Test {

    /**
     * This is an ordered log of listener callbacks. The last assertion compares the whole list, so
     * any extra callback fails the test, including the "close" entry that onItemResult would add.
     */
    private val calls = mutableListOf<String>()
    private val panel = object : BooleanStateListener {
        override fun setEnabledState(enabled: Boolean) { calls += "doublePage $enabled" }
        override fun setLoadingState(loading: Boolean) {}
        override fun setSelectedState(selected: Boolean) { calls += "scroll $selected" }
        override fun setExpandedState(expanded: Boolean) {}
        override fun setVisibleState(visible: Boolean) { calls += "fitToPage $visible" }
        override fun onSizeChanged(size: Int) { calls += "lineSpacing $size" }
        override fun onPageSelected(newPagePosition: Int) {}
        override fun onCountChanged(count: Int) {}
        override fun onIndexSelected(position: Int) {}
        override fun onItemResult(requestCode: Int, resultCode: Int?, data: String?) { calls += "close" }
        override fun onOptionalIndex(typeDrawable: Int?) {}
    }

    @Test
    fun storedSettingsShowAndChangesReachThePanel() {
        val activity = Screens.activity()
        val view = AdaReadingPreferencesViewV3(activity)
        activity.setContentView(view)
        // As ToolLayoutView.buildPreferenceConfig fills it for a fixed-layout book with double-page support.
        val config = PreferenceConfig().apply { readAloud = true; tapToTurn = true; underlineText = true; nightTheme = true; fontSize = 2 }
        // The later asserts read hyphenation and pageTurnSpeed from this same config instance, so
        // the view is expected to change the object it was bound to.
        view.bind(config, panel)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pageDisplaySection).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fitToPageLayout).visibility)
        assertEquals("InActive", view.findViewById<Button>(R.id.doublePage).tag)

        view.findViewById<Button>(R.id.doublePage).performClick()
        // The third line-spacing button is expected to store 2, not 3, in pageTurnSpeed and to
        // report that same 2 through onSizeChanged.
        view.findViewById<View>(R.id.ada_linespace_btn_3).performClick()
        assertTrue(config.hyphenation)
        assertEquals(2, config.pageTurnSpeed)
        assertEquals("Active", view.findViewById<Button>(R.id.doublePage).tag)
        assertEquals(listOf("doublePage true", "lineSpacing 2"), calls)
    }
}
