/*
 * Checks, on Gson-parsed MCQ responses, which actions count as a dialog to show the user and which
 * action object is handed back.
 */
package com.dratetia.assessment.tdxassessment.response

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class McqResponseTest {

    /**
     * Wraps the given action objects in a response with fixed state and settings.
     */
    private fun response(actions: String) =
        Gson().fromJson("""{"state":"st","settings":"se","actions":[$actions]}""", McqResponse::class.java)

    @Test
    fun aConfirmationOrLoadingErrorActionAsksTheUser() {
        // The leading display action is passed over, and the ConfirmationDialog action's title and
        // text are returned.
        val r = response("""{"action":"display"},{"action":"ConfirmationDialog","title":"Leave?","text":"Unsaved work"}""")
        assertTrue(r.hasConfirmationDialog())
        assertEquals("Leave?", r.confirmationDialogAction.title)
        assertEquals("Unsaved work", r.confirmationDialogAction.text)

        // A loading-error action is returned through the same accessor, carrying its message.
        val error = response("""{"action":"displayloadingerror","message":"Could not load"}""")
        assertEquals("Could not load", error.confirmationDialogAction.message)
    }

    @Test
    fun otherActionsAskNothing() {
        val r = response("""{"action":"display"},{"action":"feedback"}""")
        assertFalse(r.hasConfirmationDialog())
        assertNull(r.confirmationDialogAction)
    }
}
