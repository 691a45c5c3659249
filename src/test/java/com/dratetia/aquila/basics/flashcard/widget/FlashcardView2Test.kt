package com.dratetia.aquila.basics.flashcard.widget

import android.os.Looper
import android.view.View
import app.flashcard2.Flashcard
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A flashcard of a term set shows its term, turns to the definition, and reports "got it" or
 * "needs work" as the card's answer once the evaluation has shown.
 */
@RunWith(RobolectricTestRunner::class)
class FlashcardView2Test {
    @Test
    fun turnsToTheDefinitionAndReportsTheAnswer() {
        val events = mutableListOf<String>()
        // Attached to a window, as in the pager, so that the delayed answer runs.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val card = FlashcardView2(activity, 0)
        activity.setContentView(card)
        card.setCallback(object : Flashcard.CardEventListener {
            override fun onFeedbackChanged(flashcard: Flashcard, itemId: String, question: String, correct: Boolean) {}
            override fun onFlipped(flashcard: Flashcard, front: Boolean) {}
            override fun onCardSelected(flashcard: Flashcard) { events += "selected" }
            override fun onStarToggled(flashcard: Flashcard, starred: Boolean) { events += "known:$starred" }
            override fun onPositionChanged(flashcard: Flashcard, position: Int) { events += "answer:$position" }
            override fun onCardDismissed(flashcard: Flashcard) {}
        })
        card.setValue(TermDef("t1", Content.from("Osmosis"), Content.from("Diffusion of water through a membrane")))

        val front = card.findViewById<View>(R.id.card_front)
        val back = card.findViewById<View>(R.id.card_back)
        val knowIt = card.findViewById<View>(R.id.know_it)
        assertEquals(View.VISIBLE, front.visibility)
        assertEquals(View.GONE, back.visibility)
        assertEquals(View.INVISIBLE, knowIt.visibility)

        card.findViewById<View>(R.id.card_root).performClick()
        assertEquals(listOf("selected"), events)

        card.showBack()
        assertTrue(card.isFlipped)
        assertEquals(View.VISIBLE, back.visibility)
        assertEquals(View.VISIBLE, knowIt.visibility)

        // The answer is dispatched only after the evaluation has shown for 600 ms.
        knowIt.performClick()
        assertEquals(listOf("selected", "known:true"), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("answer:1", events.last())

        card.showFront()
        assertEquals(View.VISIBLE, front.visibility)
    }
}
