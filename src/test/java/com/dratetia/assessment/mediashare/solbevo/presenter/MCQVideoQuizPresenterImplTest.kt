/*
 * Drives MCQVideoQuizPresenterImpl against a stub server through a fake screen that serves as both
 * its QuizEventListener and its LifecycleOwner. The test saves an answer and waits for the
 * screen's saveAnswer callback. It then reloads the quiz and inspects the VideoQuiz passed to
 * onQuizLoaded: the order of its timed interactions, the marked prompt of the answered question,
 * and the prefixed choice texts. Each wait also ends on an error dialog, so a server error stops
 * the wait early and the assertions that follow report it.
 */
package com.dratetia.assessment.mediashare.solbevo.presenter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.di.AssessmentSession
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quiz.QuizEventListener
import stubs.server.StubServer
import testing.SignedInReader.waitFor

/**
 * A video quiz through its screen's presenter: an answer saved, then the quiz loaded again shows
 * it (question answered, the picked choice marked right) at the questions' cue points.
 */
@RunWith(RobolectricTestRunner::class)
class MCQVideoQuizPresenterImplTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Counts saves and error dialogs and keeps the quiz from the latest load; the other callbacks
     * do nothing.
     */
    private class Screen : QuizEventListener, LifecycleOwner {
        // The registry is moved to RESUMED at once, so the lifecycle handed to the presenter is
        // already active.
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
        var quiz: VideoQuiz? = null
        var saved = 0
        var errors = 0
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun showErrorDialog(title: Int, message: Int) { errors++ }
        override fun onQuizLoaded(details: VideoQuizDetails, quiz: VideoQuiz, currentItemIndex: Int) { this.quiz = quiz }
        override fun onQuizFinished() {}
        override fun saveAnswer(answer: SaveQuiz, quizId: String, type: String) { saved++ }
        override fun resetState() {}
        override fun setEventValues(values: HashMap<String, String>) {}
        override fun logMediaShareEvent(bundle: Bundle) {}
    }

    @Test
    fun aSavedAnswerShowsWhenTheQuizLoadsAgain() {
        AssessmentSession(server).initialize()
        val screen = Screen()
        val presenter = MCQVideoQuizPresenterImpl(screen, screen.lifecycle)
        // item-1 is answered with the choice text Energy.
        presenter.submitAnswer("course-1", "vq-1", "item-1", "Energy")
        waitFor { screen.saved > 0 || screen.errors > 0 }
        // Exactly one save reached the screen.
        assertEquals(1, screen.saved)

        // The quiz is loaded after the save so the saved answer can show in what comes back.
        presenter.loadQuizDetails("course-1", "vq-1", "vq-1", "Waves", 0)
        waitFor { screen.quiz != null || screen.errors > 0 }
        val interactions = screen.quiz!!.timedInteractions
        // The two interactions come back in timecode order, 10000 then 20000.
        assertEquals(listOf(10000L, 20000L), interactions.map { it.timecode.toLong() })
        val first = interactions[0].interaction
        assertEquals("What does a wave carry?", first.prompt.children[0].text)
        // Only the answered question's prompt is marked; the second question's prompt is checked
        // below as unmarked.
        assertTrue(first.prompt.children[0].isMarked)
        // Choice texts carry a letter prefix, a period and two spaces, as in "A.  Energy".
        assertEquals("A.  Energy", first.contents[0].children[0].text)
        // The first content is both hidden and inline, while the second stays visible.
        assertTrue(first.contents[0].isHidden && first.contents[0].isInline)
        assertFalse(first.contents[1].isHidden)
        assertFalse(interactions[1].interaction.prompt.children[0].isMarked)
        assertEquals(listOf("A.  Yes", "B.  No"), interactions[1].interaction.contents.map { it.children[0].text })
        presenter.onDestroy()
    }
}
