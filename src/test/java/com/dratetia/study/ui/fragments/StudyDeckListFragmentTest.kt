/*
 * Lists the user's decks in the deck list screen, backed by a stub study service. The test builds
 * a themed activity and points the activity-scoped study view model at the stub. It gives the
 * model a proxy host and creates one deck. It then adds the deck list fragment and polls until the
 * list view shows decks, checking that only the created deck appears. Asynchronous replies are
 * awaited with a local loop that runs the main looper.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import altavo.StudyHostFragment
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.StudyDeckListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The deck list screen shows the user's decks from the study service. */
@RunWith(RobolectricTestRunner::class)
class StudyDeckListFragmentTest {
    /**
     * Started when the test instance is built and stopped after the test.
     */
    private val server = StubServer.start(0)

    @After
    fun tearDown() = server.stop()

    @Test
    fun theUsersDecksAreListed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        // Set before create() so the study views inflate against the study theme.
        activity.setTheme(R.style.studyTheme)
        controller.create().start().resume()
        activity.getSharedPreferences(StudyPrepViewModel.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        // Taken from the activity's ViewModelProvider after the address preference is written, so
        // the model built here reads the stub's address.
        val model = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))[StudyPrepViewModel::class.java]
        // A dynamic proxy answers by method name: an empty token map, false for the two flags, and
        // null for every other method.
        model.listener = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(StudyHostFragment.HostCallbacks::class.java)) { _, method, _ ->
            when (method.name) { "getToken" -> hashMapOf<String, String>(); "isTablet2", "isShowAiCreatedDecks" -> false; else -> null }
        } as StudyHostFragment.HostCallbacks
        model.setUserInfo(StudyUserInfo("learner2", bookId = "book-1"))
        val done = mutableListOf<String>()
        model.createDeck("Genetics", object : app.callbacks.DeckCallbacks {
            override fun onDeckAdded(message: String, deck: com.melvivik.flashcards.lib.model.Deck?) { done += message }
            override fun onDeckUpdated(message: String, deck: com.melvivik.flashcards.lib.model.Deck?) = Unit
            override fun onDeleted(message: String) = Unit
            override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) = Unit
            override fun onCardRemoved(message: String) = Unit
        })
        // createDeck answers on another thread; the loop waits until the deck callback has
        // delivered its message.
        waitFor { done.isNotEmpty() }

        val opened = mutableListOf<StudyDeck>()
        val fragment = StudyDeckListFragment.newInstance()
        // Records tapped decks; the test only checks what is listed.
        fragment.callback = object : StudyDeckListFragment.Callback2 {
            override fun onChapterItemClick(deck: StudyDeck, id: String?, title: String?, isWhereYouLeftOff: Boolean) { opened += deck }
            override fun getEventValue() = 0f
            override fun trackEvent(extras: Bundle) = Unit
        }
        // commitNow attaches the fragment at once, so requireView() below already has its view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView() as StudyDeckListView
        waitFor { list.getDeckItemList()?.isNotEmpty() == true }
        // Flattens every deck group and expects the one created deck alone.
        assertEquals(listOf("Genetics"), list.getDeckItemList()!!.flatMap { it.decks }.map { it.deckTitle })
    }

    /**
     * Polls up to 30 000 ms. Each round drains the main looper so posted callbacks run, then
     * sleeps 20 ms so the server thread can work, which is roughly 1500 rounds at most. check
     * throws IllegalStateException with "timed out" if the condition still fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        check(condition()) { "timed out" }
    }
}
