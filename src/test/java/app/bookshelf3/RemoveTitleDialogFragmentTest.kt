/*
 * Checks that RemoveTitleDialogFragment calls the listener given to newInstance only from its
 * confirm button, and that either button dismisses the sheet. Each test shows the sheet in a bare
 * AppCompatActivity, clicks one button, idles the main looper, then counts the listener calls and
 * looks up the "remove" tag.
 */
package app.bookshelf3

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aqua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The title is removed only when the user confirms in the sheet; closing it removes nothing. */
@RunWith(RobolectricTestRunner::class)
class RemoveTitleDialogFragmentTest {

    private fun show(onRemove: View.OnClickListener): Pair<AppCompatActivity, RemoveTitleDialogFragment> {
        // The theme is set on the activity before setup, so it is in place when the sheet inflates
        // its material views.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
            .setup().get()
        val sheet = RemoveTitleDialogFragment.newInstance(onRemove)
        sheet.show(activity.supportFragmentManager, "remove")
        // show commits a fragment transaction; idling runs it so that requireView succeeds.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to sheet
    }

    @Test
    fun confirmRemovesAndCloses() {
        var removals = 0
        val (activity, sheet) = show { removals++ }
        sheet.requireView().findViewById<View>(R.id.removeTitleBtn).performClick()
        // Dismissal is also a transaction, so the looper is idled before the tag is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, removals)
        assertNull(activity.supportFragmentManager.findFragmentByTag("remove"))
    }

    @Test
    fun closeRemovesNothing() {
        var removals = 0
        val (activity, sheet) = show { removals++ }
        sheet.requireView().findViewById<View>(R.id.ivCloseRemoveTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, removals)
        assertNull(activity.supportFragmentManager.findFragmentByTag("remove"))
    }
}
