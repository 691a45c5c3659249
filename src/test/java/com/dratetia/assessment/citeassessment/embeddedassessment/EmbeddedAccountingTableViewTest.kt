/*
 * Starts a stub server and initialises a session against it, then stops the server before
 * loadByUrn so the table's fetch fails. The test waits for a dialog whose text contains the error
 * message and expects the table's progress bar to be hidden.
 */
package com.dratetia.assessment.citeassessment.embeddedassessment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.di.AssessmentSession
import com.dratetia.assessment.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.Screens
import testing.Screens.texts
import testing.SignedInReader.waitFor

/** An accounting table fetched by its urn: a fetch that fails is told as a server error and stops loading. */
@RunWith(RobolectricTestRunner::class)
class EmbeddedAccountingTableViewTest {

    @Test
    fun aFailedFetchShowsTheServerError() {
        val server = StubServer.start(0)
        AssessmentSession(server).initialize()
        // The theme is set on the activity before setup builds its views.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
            .setup().get()
        Screens.online(activity)
        val table = EmbeddedAccountingTableView(activity)
        // Stopping the server after the session is set up but before the load makes the request
        // fail.
        server.stop()
        table.loadByUrn("urn-table", null)
        // The failure arrives asynchronously, so the test waits until a dialog exists before
        // reading it.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).any { "Something went wrong" in it })
        // Loading ends on failure too: the spinner goes to GONE.
        assertEquals(View.GONE, table.findViewById<View>(R.id.accountTableProgressBar).visibility)
    }
}
