/*
 * Starts FlashcardActivity from newIntent with a set id after pointing AppContext at a StubServer.
 * It then polls with SignedInReader.waitFor, since the set arrives asynchronously. "flashcards-1"
 * is expected to be served, with its title reaching the subtitle. "flashcards-missing" is expected
 * to fail, hiding progress and showing the fetch-error text.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.flashcard2.FlashcardTheme
import com.dratetia.altair.mmi.sdk.R
import di.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.SignedInReader

/**
 * A flashcard set opened from content by its id is fetched by its loader (injected through
 * di.AppContext) from the content server's interactive/{id}.json and shown.
 */
@RunWith(RobolectricTestRunner::class)
class FlashcardActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server, and stop()
     * shuts it down afterwards.
     */
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aSetOpenedByIdIsFetchedAndShown() {
        // Must run before the activity is built so its loader fetches from this server.
        AppContext.getInstance().initialize(RuntimeEnvironment.getApplication(), server.baseUrl(), null)
        val intent = FlashcardActivity.newIntent(RuntimeEnvironment.getApplication(), "flashcards-1",
            "book1", "Biology", "urn:page1", "Cells", null, false, false, FlashcardTheme.LIGHT)
        val activity = Robolectric.buildActivity(FlashcardActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.flashcardSubTitle)
        // Waits on the subtitle text itself, which is expected to read "Cell biology" only once
        // the fetched set is shown.
        SignedInReader.waitFor { title.text.toString() == "Cell biology" }
        assertEquals("Cell biology", title.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.defaultFlashcard).visibility)
    }

    @Test
    fun aSetThatCannotBeFetchedStopsLoadingAndSaysSo() {
        AppContext.getInstance().initialize(RuntimeEnvironment.getApplication(), server.baseUrl(), null)
        val intent = FlashcardActivity.newIntent(RuntimeEnvironment.getApplication(), "flashcards-missing",
            "book1", "Biology", "urn:page1", "Cells", null, false, false, FlashcardTheme.LIGHT)
        val activity = Robolectric.buildActivity(FlashcardActivity::class.java, intent).setup().get()
        val status = activity.findViewById<TextView>(R.id.status)
        // Polls until the status view shows, since the failed fetch is reported asynchronously.
        SignedInReader.waitFor { status.isShown }
        // Both checks sit in one list, so a failure reports progress visibility and status text
        // together.
        assertEquals(listOf(false, activity.getString(R.string.error_unable_to_fetch_contents)),
            listOf(activity.findViewById<View>(R.id.progress).isShown, status.text.toString()))
    }
}
