package com.dratetia.study.model.prep

import com.dratetia.study.textinput.ui.StudyTextInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the study cards rest on: service questions become cards, and a typed answer's slip. */
@RunWith(RobolectricTestRunner::class)
class StudyPrepFlashCardTest {

    private fun question(id: String, text: String, answer: String, favourite: Boolean) = StudyPrepQuestion(
        deckId = "d1", creatorId = "u1", question = text, id = id, favourite = favourite,
        answers = listOf(StudyPrepAnswer(false, 1, value = "wrong"), StudyPrepAnswer(true, 2, value = answer))
    )

    @Test
    fun questionsBecomeCardsOfTheirDeck() {
        val set = StudyPrepFlashCard("d1", listOf(question("q1", "Nucleus", "Holds the DNA", true), question("q2", "Ribosome", "Makes proteins", false)))
            .transform("d1")
        assertEquals("d1", set.id)
        assertEquals(listOf("q1", "q2"), set.items.map { it.id })
        // the definition is the correct answer; the favourite flag becomes the star
        assertEquals("Holds the DNA", set.items[0].definition.text)
        assertTrue(set.items[0].isStarred)
        assertFalse(set.items[1].isStarred)
        assertEquals("text", set.items[0].term.type)
        // a deck without questions still gives a set labelled with the deck
        assertEquals("d2", StudyPrepFlashCard("d2", emptyList()).transform("d2").id)
        assertTrue(StudyPrepFlashCard("d2", emptyList()).transform("d2").items.isEmpty())
    }

    @Test
    fun aTypedAnswerOneOrTwoLettersOffIsASlip() {
        assertTrue(StudyTextInputView.isSlip("mitocondria", "mitochondria"))
        assertTrue(StudyTextInputView.isSlip("ribosme", "ribosome"))
        assertFalse(StudyTextInputView.isSlip("ribosome", "ribosome"))
        assertFalse(StudyTextInputView.isSlip("nucleus", "ribosome"))
        assertFalse(StudyTextInputView.isSlip("", "ribosome"))
    }
}
