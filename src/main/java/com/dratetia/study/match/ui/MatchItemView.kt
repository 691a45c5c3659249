/*
 * A ConstraintLayout runs a tap-to-pair matching game over six StudyMatchCardView children.
 * bindDeck builds or reuses shuffled card data and binds it by position onto the cards. onClick
 * collects up to two selected cards, and 200 ms later checkMatch compares their term fields,
 * announces the result to accessibility services and reports it through callback. Matched pairs
 * pop and then fade to invisible, while mismatched pairs wobble and are reset after two seconds.
 * selectedCards is shared by the tap handler, the delayed checks and the animation ends, and the
 * flagged and enabled fields on the data let a later bindDeck restore the same state.
 */
package com.dratetia.study.match.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyMatchCardData
import java.util.ArrayList
import java.util.Collections

class MatchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val container: ConstraintLayout
    /**
     * Filled in init in the order card_one to card_six, and bindDeck binds data to it by index.
     */
    private var cards: List<StudyMatchCardView>? = null
    /**
     * Holds at most two cards in tap order; the second one becomes card2, which popCards scales
     * and slideBack moves.
     */
    private val selectedCards = ArrayList<StudyMatchCardView>(2)
    /**
     * Snapshot of the second card's position, taken in checkMatch and used as the target of
     * slideBack.
     */
    private var originX = 0f
    private var originY = 0f
    /**
     * Time of the last tap that passed the debounce, in SystemClock.elapsedRealtime milliseconds.
     */
    private var lastClickTime: Long = 0

    /**
     * Card data in display order, where entry i is bound to cards[i].
     */
    var displayData: ArrayList<StudyMatchCardData>? = null
        private set
    var termDefs: List<TermDef>? = null
        private set

    override fun onClick(v: View?) {
        // Taps within 100 ms of the last accepted tap are dropped. For example, with taps at 1000,
        // 1050 and 1120 ms, the 1050 tap is ignored and the 1120 tap passes, because 1120 − 1000 =
        // 120. Accepted taps on non-card views still reset the timer.
        if (SystemClock.elapsedRealtime() - lastClickTime < 100) {
            return  // short debounce for rapid taps
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (v !is StudyMatchCardView) {
            return
        }
        val card = v
        if (card.data == null) {
            return
        }

        // A tap on a card that is already selected undoes it. Clearing flagged keeps a later
        // bindDeck from selecting it again. This also works during the 200 ms wait before a pair
        // is checked, and checkSelectedPair then finds only one card and does nothing.
        if (card.state == StudyMatchCardView.CardState.SELECTED && selectedCards.size > 0) {
            // Deselect the card if it's already selected
            card.state = StudyMatchCardView.CardState.DEFAULT
            val noSelectionText = context.getString(R.string.a11y_study_match_2_unselected)
            if (context != null) {
                val manager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    // A TYPE_ANNOUNCEMENT event asks a running screen reader to speak the text. It
                    // is built only when the manager reports that accessibility is enabled.
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(noSelectionText)
                    manager.sendAccessibilityEvent(event)
                }
            }
            selectedCards.remove(card)
            card.data?.flagged = false
        } else {
            // Allow selection only while fewer than 2 cards are currently selected
            if (selectedCards.size < 2) {
                card.state = StudyMatchCardView.CardState.SELECTED
                card.data?.flagged = true
                selectedCards.add(card)

                // Check if we have exactly 2 selected cards
                if (selectedCards.size == 2) {
                    // Move the check logic to a post-delayed runnable
                    postDelayed({ this.checkSelectedPair() }, 200)
                } else {
                    // Only the first selection is announced, because the pair check makes its own
                    // announcement.
                    val selectionText = context.getString(R.string.a11y_study_match_2_selected)
                    if (context != null) {
                        val manager =
                            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                        if (manager.isEnabled) {
                            val event = AccessibilityEvent.obtain()
                            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            event.text.add(selectionText)
                            manager.sendAccessibilityEvent(event)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each def yields a TERM card and a DEFINITION card that carry the same term text, so
     * checkMatch pairs them by that field. In PRACTICE mode, term and definition are swapped. New
     * data is used only when cardData is null; otherwise the caller's list is kept and
     * newCardsData is discarded. Three defs give six cards, one per view.
     */
    fun bindDeck(
        defs: List<TermDef>?,
        cardData: ArrayList<StudyMatchCardData>?,
        deckTypeValue: StudyMatchView.ViewMode
    ) {
        var cardData = cardData
        this.termDefs = defs
        this.displayData = cardData
        var activationCount = 0
        if (defs != null) {
            val newCardsData = ArrayList<StudyMatchCardData>(defs.size)
            val isPractice = deckTypeValue === StudyMatchView.ViewMode.PRACTICE
            for (def in defs) {
                val termData = StudyMatchCardData()
                termData.term = (if (isPractice) def.definition else def.term).toString()
                termData.cardType = "TERM"
                termData.viewMode = deckTypeValue
                val definitionData = StudyMatchCardData()
                definitionData.term = (if (isPractice) def.definition else def.term).toString()
                definitionData.definition = (if (isPractice) def.term else def.definition).toString()
                definitionData.example = def.media?.src()
                definitionData.hint = def.media?.type
                definitionData.subtitle = def.media?.alt
                definitionData.cardType = "DEFINITION"
                definitionData.viewMode = deckTypeValue
                newCardsData.add(termData)
                newCardsData.add(definitionData)
            }
            if (this.displayData == null) {
                this.displayData = ArrayList(newCardsData)
                // Shuffling sets the random positions once, and later binds with the same list
                // keep those positions.
                Collections.shuffle(this.displayData!!)
            }
        }


        cardData = this.displayData
        // The selection is rebuilt from the flagged entries, so a card selected before a rebind
        // stays selected.
        selectedCards.clear()
        if (cardData != null) {
            var idx = 0
            for (data in cardData) {
                // Entries bind to views by position, so the list can fill at most the six card
                // views.
                val card = cards?.get(idx++)
                if (card != null) {
                    card.data = data
                    // Matched entries are disabled and shown as INVISIBLE, so their slot still
                    // takes up space in the layout.
                    card.visibility = if (data.enabled) VISIBLE else INVISIBLE
                    if (data.flagged) {
                        card.state = StudyMatchCardView.CardState.SELECTED
                    } else {
                        card.state = StudyMatchCardView.CardState.DEFAULT
                    }
                }
                if (!data.enabled) {
                    activationCount++
                }
                if (card != null && data.flagged) {
                    selectedCards.add(card)
                }
            }
        }

        // Each matched pair disables two entries, so the count is halved; for example, four
        // disabled entries restore attemptCount to 2.
        attemptCount = activationCount / 2

    }

    /**
     * Counts matched pairs: bindDeck restores it and each correct match in checkMatch adds one.
     */
    var attemptCount = 0

    var callback: AttemptCallback? = null

    /**
     * onAttempt gets a card's term text as defId, with result 1 for a match and 2 for a mismatch.
     * onSelectionCleared follows a reset or the wait after a match, and onAllMatched fires once no
     * card is visible.
     */
    interface AttemptCallback {
        fun onSelectionCleared()
        fun onAllMatched()
        fun onAttempt(
            defId: String?,
            result: Int,
            scoreAdd: Int = 0,
            scoreDeduct: Int = 0,
            wasRight: Boolean = true
        )
    }


    /**
     * All six cards start INVISIBLE, and bindDeck reveals only the enabled entries. This view
     * handles every card's clicks.
     */
    init {
        // Because inflate attaches the layout to this view, the returned root is this view itself.
        container = View.inflate(context, R.layout.view_study_match_item, this) as ConstraintLayout

        // Collect the six card views
        val ids = intArrayOf(
            R.id.card_one, R.id.card_two, R.id.card_three,
            R.id.card_four, R.id.card_five, R.id.card_six
        )
        val tempCards = ArrayList<StudyMatchCardView>(ids.size)
        for (id in ids) {
            val card = findViewById<StudyMatchCardView>(id)
            card.setOnClickListener(this)
            card.visibility = INVISIBLE
            tempCards.add(card)
        }
        this.cards = tempCards
    }



    private fun checkSelectedPair() {
        // The size check is needed because a card may be deselected during the 200 ms delay.
        if (selectedCards.size == 2) {
            Log.d("MatchItemView", "onClick: ")
            val card1 = selectedCards[0]
            val card2 = selectedCards[1]
            checkMatch(card1, card2)
        }
    }

    // Helper method for the scale animation update
    private fun scaleCard(card: StudyMatchCardView, animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        card.scaleX = scale
        card.scaleY = scale
    }

    // Wobbles and slides back a mismatched pair, or fades out a matched one
    private fun resolvePair(card1: StudyMatchCardView, card2: StudyMatchCardView, isCorrect: Boolean) {
        if (!isCorrect) {
            wobbleCards(card1, card2)
            slideBack(card1, card2)
        } else {
            fadeOutCards(card1, card2, true) // For correct matches, just fade out
        }
    }

    private fun checkMatch(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        // If either card has no term, the method returns before any state changes.
        val match = card1.data?.term ?: return
        val match2 = card2.data?.term ?: return
        // The cards match when their term texts are equal, as happens for the TERM and DEFINITION
        // cards built from one def.
        val isCorrect = match == match2

        val cardState =
            if (isCorrect) StudyMatchCardView.CardState.CORRECT else StudyMatchCardView.CardState.INCORRECT
        card1.state = cardState
        card2.state = cardState

        // Clearing flagged keeps a rebind from selecting a card that has already been judged.
        card1.data?.flagged = false
        card2.data?.flagged = false

        originX = card2.x
        originY = card2.y

        if (isCorrect) {
            attemptCount++

            card1.data?.enabled = false
            card2.data?.enabled = false

            val correctText = context.getString(R.string.a11y_study_match_correct_selection)

            if (context != null) {
                val manager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(correctText)
                    manager.sendAccessibilityEvent(event)
                }
            }

            // The pop takes 400 ms (200 up and 200 down) and the fade that follows takes 300 ms.
            // At 700 ms the cards are INVISIBLE, well before the 2000 ms checkAllMatched.
            popCards(card1, card2, true)
            postDelayed({ this.checkAllMatched() }, 2000)
            // A match is reported once, under card1's term. selectedCards is cleared later, when
            // the fade ends in updateFade.
            callback?.onAttempt(match, 1, 0, 0, true)
        } else {
            val incorrectText = context.getString(R.string.a11y_study_match_incorrect_selection)
            if (context != null) {
                val manager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(incorrectText)
                    manager.sendAccessibilityEvent(event)
                }
            }
            // Both cards stay in selectedCards for two seconds, so no new selection can start
            // until resetSelection runs.
            resolvePair(card1, card2, false)
            postDelayed({ this.resetSelection(card1, card2) }, 2000)
            // A mismatch is reported twice: card1's term with wasRight true, and card2's term with
            // wasRight false.
            callback?.onAttempt(match, 2, 0, 0, true)
            callback?.onAttempt(match2, 2, 0, 0, false)
        }
    }

    private fun resetSelection(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        card1.state = StudyMatchCardView.CardState.DEFAULT
        card2.state = StudyMatchCardView.CardState.DEFAULT
        callback?.onSelectionCleared()
        selectedCards.clear()
    }

    private fun checkAllMatched() {
        callback?.onSelectionCleared()

        // Only unmatched cards are still VISIBLE, because matched and unbound slots are INVISIBLE.
        // A count of zero means the board is cleared.
        if ((if (this.cards != null) this.cards!!.filter { card -> card.visibility == VISIBLE }.size else 0) <= 0) {
            callback?.onAllMatched()
        }
    }

    // --- Animation logic for fading out matched cards ---

    private fun fadeOutCards(card1: StudyMatchCardView, card2: StudyMatchCardView, isCol1: Boolean) {
        // Fade out
        val fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300)
        // animatedFraction rises linearly over 300 ms, and alpha is 1 minus that fraction. At 150
        // ms the fraction is 0.5, so both cards are at alpha 0.5.
        fadeAnimator.addUpdateListener { animation: ValueAnimator -> updateFade(card1, card2, animation) }
        fadeAnimator.start()
    }

    private fun updateFade(card1: StudyMatchCardView, card2: StudyMatchCardView, animation: ValueAnimator) {
        val progress = animation.animatedFraction
        card1.setAlpha(1f - progress)
        card2.setAlpha(1f - progress)

        // The last frame hides both cards and empties selectedCards, which frees selection after a
        // match.
        if (progress >= 1f) {
            card1.setVisibility(INVISIBLE)
            card2.setVisibility(INVISIBLE)
            selectedCards.clear()
        }
    }

    private fun slideBack(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        // Only card2 moves. With tension 0 the interpolator eases out without passing the target.
        card2.animate().x(originX).y(originY)
            .setInterpolator(OvershootInterpolator(0f))
            .setDuration(300)
            .start()
    }


    private fun wobbleCards(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        val wobbleSet = AnimatorSet()

        // Create a gentle side-to-side wobble effect
        val moveDistance = 2f // Rotation angle in degrees for each swing
        val duration = 300 // The total duration of the wobble

        // The nine keyframes are spread evenly over 300 ms, so each of the eight steps lasts 37.5
        // ms. Rotation swings 2 degrees each way twice and ends at 0, so the card is left upright.
        val wobbleCard1 = ObjectAnimator.ofFloat(
            card1, "rotation",
            0f, moveDistance, 0f, -moveDistance,
            0f, moveDistance, 0f, -moveDistance, 0f
        )

        val wobbleCard2 = ObjectAnimator.ofFloat(
            card2, "rotation",
            0f, moveDistance, 0f, -moveDistance,
            0f, moveDistance, 0f, -moveDistance, 0f
        )

        wobbleSet.playTogether(wobbleCard1, wobbleCard2)
        wobbleSet.setDuration(duration.toLong())

        wobbleSet.start()
    }


    /**
     * Only card2 is animated as an object. The shared listener copies its scaleX, which is the
     * first holder's animated value, onto card1 through scaleCard, so both cards scale together.
     */
    private fun popCards(card1: StudyMatchCardView, card2: StudyMatchCardView, isCol1: Boolean) {
        // The target scale factor for the pop effect
        val popScale = 1.05f // A slight scale up

        // Mirrors the animated scale of the second card onto the first card
        val scaleListener = ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            scaleCard(card1, animation)
        }

        // First animation state: Scale up
        val scaleUp = ObjectAnimator.ofPropertyValuesHolder(
            card2,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, popScale),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, popScale)
        )
        scaleUp.setDuration(200) // A quick pop
        scaleUp.setInterpolator(OvershootInterpolator()) // The OvershootInterpolator creates the bounce
        scaleUp.addUpdateListener(scaleListener)

        // Second animation state: Scale back down to original size
        val scaleDown = ObjectAnimator.ofPropertyValuesHolder(
            card2,
            PropertyValuesHolder.ofFloat("scaleX", popScale, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", popScale, 1.0f)
        )
        scaleDown.setDuration(200)
        scaleDown.setInterpolator(OvershootInterpolator()) // Also use Overshoot for a "springy" effect
        scaleDown.addUpdateListener(scaleListener)

        // Chain the animations using an AnimatorListener
        scaleUp.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // When the scale-up animation finishes, start the scale-down animation
                scaleDown.addListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // checkMatch passes true here, so resolvePair fades the matched pair out
                        // once the pop ends.
                        resolvePair(card1, card2, isCol1)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                // scaleDown is started only after scaleUp ends, which puts the two steps in
                // sequence.
                scaleDown.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        scaleUp.start()
    }

    companion object {
        private val HIGH_SCORES = intArrayOf(300, 200, 100)
        private val MID_SCORES = intArrayOf(200, 100, 50)
        private val LOW_SCORES = intArrayOf(100, 50, 50)
    }
}
