/*
 * Drives the VideoQuiz client against a stub server. The quiz's question ids and choice titles are
 * read in order. Then one answer to item-1 is saved three times to watch the attempt count and the
 * correct answer id change. The answer() helper builds a SaveQuiz holding a single answer for
 * item-1 with the given text.
 */
package com.dratetia.assessment.mediashare.service

import app.di.AssessmentSession
import com.dratetia.assessment.mediashare.service.models.solbevo.PlayBackDetail
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * A video quiz's questions loaded (each a choice question with its choices), an answer saved (wrong, saved
 * again on Submit as one attempt, then right: the key shows) and
 * the question last viewed kept, through AssessmentManager's VideoQuiz client.
 */
@RunWith(RobolectricTestRunner::class)
class VideoQuizServiceTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private fun answer(text: String) = SaveQuiz().apply {
        answers = arrayListOf(SaveQuiz.VideoQuizAnswer().apply { questionId = "item-1"; answer = text })
    }

    @Test
    fun questionsAreAnsweredAtTheirCuePoints() {
        val quiz = AssessmentSession(server).initialize().videoQuizService
        val details = quiz.getQuizInfo("course-1", "vq-1").blockingFirst()
        assertEquals(listOf("item-1", "item-3"), details.questions.map { it.questionId })
        assertEquals(listOf(listOf("Energy", "Matter"), listOf("Yes", "No")), details.questions.map { q -> q.answers.map { it.title } })

        // The response to this first save is not inspected.
        quiz.saveQuizAnswer("course-1", "vq-1", answer("Heat")).blockingFirst()
        val wrong = quiz.saveQuizAnswer("course-1", "vq-1", answer("Heat")).blockingFirst().answers[0]
        // After the wrong answer correctAnswerId is null, so the key is not revealed.
        assertNull(wrong.correctAnswerId)
        assertEquals(1, wrong.attempts)
        val right = quiz.saveQuizAnswer("course-1", "vq-1", answer("Energy")).blockingFirst().answers[0]
        // The right answer raises attempts from 1 to 2, and correctAnswerId then holds the choice
        // text Energy.
        assertEquals(2, right.attempts)
        assertEquals("Energy", right.correctAnswerId)
        // Cue point 42 is sent with the question id; only the HTTP success of the save is checked.
        val viewed = PlayBackDetail().apply { questionId = "item-3"; cuepoint = 42 }
        assertTrue(quiz.saveLastViewedQuestion("course-1", "vq-1", viewed).blockingFirst().isSuccessful)
    }
}
