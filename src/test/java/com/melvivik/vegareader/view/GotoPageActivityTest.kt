/*
 * Robolectric tests of the page-jump screen: launch builds GotoPageActivity from its intent with a
 * list of page labels, and submit types a label and taps the go button. A label that falls inside
 * a range label resolves to that range's page and finishes with RESULT_OK. An unknown label leaves
 * the screen open, shows an AlertDialog and empties the field.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Go to a page by its label (the page-jump dialog the reader opens). */
@RunWith(RobolectricTestRunner::class)
class GotoPageActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so its views exist before
     * submit looks them up.
     */
    private fun launch(labels: List<String>) = Robolectric.buildActivity(
        GotoPageActivity::class.java,
        GotoPageActivity.createIntent(
            RuntimeEnvironment.getApplication(), "i", ArrayList(labels), 1, false
        )
    ).setup().get()

    private fun submit(activity: GotoPageActivity, text: String) {
        activity.findViewById<GoToEditText>(R.id.goto_page_edittext).setText(text)
        activity.findViewById<Button>(R.id.goto_button).performClick()
    }

    @Test
    fun aLabelInsideAPageRangeGoesToThatPage() {
        // DataManager holds this value globally, so each test sets it before launching.
        DataManager.bookType = 10
        val activity = launch(listOf("i", "1-2", "3"))
        submit(activity, "2")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // Labels "i", "1-2", "3" sit at indices 0, 1, 2; typed "2" lies within "1-2", so index 1
        // and label "1-2" come back.
        assertEquals(1, result.getSerializableExtra("gotoPageIndex"))
        assertEquals("1-2", result.getStringExtra("gotoPageLabel"))
    }

    @Test
    fun anUnknownLabelShowsTheErrorAndStays() {
        DataManager.bookType = 10
        val activity = launch(listOf("i", "1-2", "3"))
        submit(activity, "7")

        assertFalse(activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        // The rejected entry is cleared, so the next try starts from an empty field.
        assertEquals("", activity.findViewById<GoToEditText>(R.id.goto_page_edittext).text.toString())
    }
}
