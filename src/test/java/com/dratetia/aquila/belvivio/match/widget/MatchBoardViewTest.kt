/*
 * Drives MatchBoardView through one wrong pair and one right pair and checks what reaches its
 * Callback2. Each onAttempt call is recorded as term, attempt number and correctness, and
 * onAllMatched as "all", so the list keeps the order of callbacks. Cards are found by the term and
 * type in their data rather than by slot, so the test does not depend on where bindCards deals
 * each card. After each pair the main looper's clock is moved ahead, so work the board delays
 * after a pick has run before anything is checked.
 */
package com.dratetia.aquila.belvivio.match.widget

import android.app.Activity
import android.os.Looper
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The matching game deals a term card and a definition card per term; a right pair is
 * scored and taken off the board, a wrong pair counts against both terms and is dealt back.
 */
@RunWith(RobolectricTestRunner::class)
class MatchBoardViewTest {

    @Test
    fun rightPairIsScoredAndWrongPairCountsAgainstBothTerms() {
        // setup() drives the activity to resumed; the Material theme is set before MatchBoardView
        // is constructed, so the board inflates with it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val board = MatchBoardView(activity)
        activity.setContentView(board)
        val attempts = mutableListOf<String>()
        board.callback = object : MatchBoardView.Callback2 {
            override fun onAttempt(term: String, attempt: Int, hintCount: Int, retryCount: Int, correct: Boolean) {
                attempts += "$term:$attempt:$correct"
            }
            override fun onAllMatched() { attempts += "all" }
            override fun onRoundReset() {}
        }
        val terms = listOf("Cell", "Atom", "Gene").map {
            TermDef(it, Content.from(it), Content.from("meaning of $it"))
        }
        board.bindCards(terms, null)
        // Six card slots for three terms, one term card and one definition card each.
        val cards = listOf(R.id.card_one, R.id.card_two, R.id.card_three, R.id.card_four, R.id.card_five, R.id.card_six)
            .map { board.findViewById<MatchCardView>(it) }
        fun card(term: String, type: String) = cards.first { it.data?.term == term && it.data?.cardType == type }
        val looper = shadowOf(Looper.getMainLooper())

        card("Atom", "TERM").performClick()
        card("Gene", "DEFINITION").performClick()
        // idleFor moves the main looper's clock ahead 2000 ms and runs whatever falls due,
        // including delayed messages that a plain idle() would leave queued.
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(listOf("Atom:2:true", "Gene:2:false"), attempts)

        card("Cell", "DEFINITION").performClick()
        card("Cell", "TERM").performClick()
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals("Cell:1:true", attempts.last())
        // A matched card can still be found in its slot, but its data is marked not visible;
        // attemptCount is then expected to be 1.
        assertEquals(false, card("Cell", "TERM").data!!.isVisible)
        assertEquals(1, board.attemptCount)
    }
}
