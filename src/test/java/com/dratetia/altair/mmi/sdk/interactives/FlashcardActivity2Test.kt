/*
 * Drives FlashcardActivity2 under Robolectric by calling its methods directly: showProgress first,
 * then loadTermSet with a TermDefSet built from card(). The tests then check the subtitle, the
 * card view and the progress view. The first test idles the main looper before asserting, so that
 * work posted there has run. The second taps shuffle before any set exists and then checks that
 * the card view still shows.
 */
package com.dratetia.altair.mmi.sdk.interactives

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dratetia.altair.mmi.sdk.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A flashcard set opened from content is shown on the flashcard screen. */
@RunWith(RobolectricTestRunner::class)
class FlashcardActivity2Test {

    /**
     * card(2) gives id "c2", term "term 2" and definition "definition 2".
     */
    private fun card(n: Int) = TermDef("c$n", Content.from("term $n"), Content.from("definition $n"))

    @Test
    fun aLoadedSetIsShownWithItsTitle() {
        val activity = Robolectric.buildActivity(FlashcardActivity2::class.java).setup().get()
        // Putting the screen into its loading state first lets the checks below show that
        // loadTermSet hides the progress view.
        activity.showProgress()
        // Three cards, the size the wrap check below needs; "Cell biology" is the text the
        // subtitle is expected to show.
        val set = TermDefSet("set1", "Cell biology", "", null, arrayListOf(card(1), card(2), card(3)))
        activity.loadTermSet("Review", set)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Cell biology", activity.findViewById<TextView>(R.id.flashcardSubTitle).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.defaultFlashcard).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        // positions wrap only for sets of more than two cards
        assertEquals(1, activity.normalizePosition(4))
    }

    @Test
    fun shuffleTappedWhileTheSetLoadsKeepsTheScreen() {
        val activity = Robolectric.buildActivity(FlashcardActivity2::class.java).setup().get()
        activity.showProgress()
        // the menu offers shuffle before any set has arrived
        shadowOf(activity).clickMenuItem(R.id.action_shuffle)
        // Checked with no looper idle: the card view must be visible straight after loadTermSet.
        activity.loadTermSet("Review", TermDefSet("set1", "Cell biology", "", null, arrayListOf(card(1), card(2))))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.defaultFlashcard).visibility)
    }
}
