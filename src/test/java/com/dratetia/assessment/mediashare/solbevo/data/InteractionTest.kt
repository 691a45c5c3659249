/*
 * Tests two rules of Interaction: chosen answers match only when they equal the validation set,
 * and feedback lookup falls back to the default entry. The second test runs the lookup on a copy
 * made by writeToParcel and CREATOR, so it also checks that feedbacks survive parceling.
 */
package com.dratetia.assessment.mediashare.solbevo.data

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InteractionTest {

    private fun feedback(answerId: String, text: String) = Feedback().apply {
        this.answerId = answerId
        children = listOf(Content.ofText(text))
    }

    private fun interaction() = Interaction().apply {
        interactionId = "q1"
        validation = Validation().apply { answerIds = listOf("a", "c") }
        feedbacks = listOf(feedback("default", "Try again"), feedback("A", "Right"))
    }

    @Test
    fun answersMatchOnlyAsAWholeSet() {
        val q = interaction()
        // Order does not matter; a subset, a set with a wrong extra, and an interaction without
        // validation all fail.
        assertTrue(q.matchesAnswers(setOf("c", "a")))
        assertFalse(q.matchesAnswers(setOf("a")))
        assertFalse(q.matchesAnswers(setOf("a", "b")))
        assertFalse(Interaction().matchesAnswers(setOf("a")))
    }

    @Test
    fun feedbackForAnAnswerFallsBackToTheDefaultAndSurvivesAParcel() {
        val parcel = Parcel.obtain()
        interaction().writeToParcel(parcel, 0)
        // The parcel is rewound so CREATOR reads from the start of what was written.
        parcel.setDataPosition(0)
        val q = Interaction.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Feedback stored under "A" is found for answer "a"; "b" and an empty id fall back to
        // "default", and an interaction without feedbacks gives null.
        assertEquals("Right", q.getFeedbackFor("a")!![0].text)
        assertEquals("Try again", q.getFeedbackFor("b")!![0].text)
        assertEquals("Try again", q.getFeedbackFor("")!![0].text)
        assertNull(Interaction().getFeedbackFor("a"))
    }
}
