/*
 * Builds the onboarding activity under Robolectric and checks that the unboxing flag goes from
 * false to true only through the button clicks. The clicks come first and the main looper is idled
 * before the pager page and the button label are read, so queued main-thread work has run by then.
 */
package com.dratetia.aqua

import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util5.AppPreferences
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * First-run onboarding: the action button pages through the three screens, its last label
 * closes the screen and the onboarding is stored as seen.
 */
@RunWith(RobolectricTestRunner::class)
class EtextUnboxingActivityTest {
    @Test
    fun theLastPageClosesAndIsRemembered() {
        val activity = Robolectric.buildActivity(EtextUnboxingActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val action = activity.findViewById<TextView>(R.id.unboxingAction)
        // The flag must start unset, so the final assertion shows that the third click is what
        // stored it.
        assertFalse(AppPreferences.isUnboxingState(activity))
        action.performClick()
        action.performClick()
        // Page changes are queued on the main looper; without this idle the pager and label could
        // still show an earlier page.
        shadowOf(Looper.getMainLooper()).idle()
        // Two clicks from page 0 reach index 2, the third and last page.
        assertEquals(2, pager.currentItem)
        assertEquals(activity.getString(R.string.unboxing_got_it), action.text.toString())
        action.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(AppPreferences.isUnboxingState(activity))
    }
}
