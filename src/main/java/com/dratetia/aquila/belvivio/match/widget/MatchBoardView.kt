/*
 * Runs a six-slot matching board where each term appears on two cards, and the player taps two
 * cards to pair them. bindCards fills the slots from term definitions or from saved card data,
 * restoring which cards are hidden or selected. onClick collects at most two cards in
 * selectedCards, and the second tap schedules checkMatch. The check starts a chain of animators:
 * pulseCards, ScaleBackListener, FlyEndListener and flyCardAway, then fadeOutPair for a match or
 * placeBubble, addBubble and moveCardToPosition for a miss. Results reach the host through
 * Callback2, and selectedCards stays full, blocking new picks, until the chain or a delayed reset
 * empties it.
 */
package com.dratetia.aquila.belvivio.match.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.belvivio.match.data.CardData
import com.dratetia.aquila.belvivio.match.widget.MatchCardView.CardState

import cytaza.MatchCorrectBubbleView
import cytaza.MatchIncorrectBubbleView


import java.util.Collections

/**
 * The board is the click listener for all six card slots, so every tap on a card arrives in
 * onClick.
 */
class MatchBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Host hooks. checkMatch reports attempt 1 for a matched term and attempt 2 for each card's
     * term on a miss. onRoundReset fires 1500 ms after every check, and onAllMatched fires only
     * after a match leaves no slot visible.
     */
    interface Callback2 {
        fun onAttempt(term: String, attempt: Int, hintCount: Int = 0, retryCount: Int = 0, correct: Boolean = true)
        fun onAllMatched()
        fun onRoundReset()
    }

    private lateinit var rootLayout: ConstraintLayout
    /**
     * Holds the picked cards. onClick refuses a third pick, and the list empties only in
     * fadeOutPair after a match or in the delayed reset after a miss, so taps on other cards are
     * ignored while a check plays out.
     */
    private val selectedCards: ArrayList<MatchCardView> = ArrayList(SELECTED_CAPACITY)
    private var cardViews: List<MatchCardView>? = null
    /**
     * The one bubble on screen; each placeBubble call removes it and makes a new one.
     */
    private var bubbleView: MatchCorrectBubbleView? = null
    /**
     * Position of the second picked card at check time. flyCardAway moves that card onto the first
     * one, and after a miss moveCardToPosition brings it back here.
     */
    private var lastX = 0f
    private var lastY = 0f
    var termDefs: List<TermDef>? = null
        private set
    /**
     * Cards in slot order. Their isVisible and isSelected flags change as play goes on, so passing
     * this list back into bindCards restores the board.
     */
    var displayData: ArrayList<CardData>? = null
        private set
    /**
     * Set to the number of pairs already hidden at bind time, then raised by one per match.
     */
    var attemptCount = 0
    var callback: Callback2? = null

    // Inflates the board and wires up the six card slots, hidden until bound
    init {
        // When a root is given, inflate returns that root, so rootLayout is this board itself;
        // bubbles are added to it and removed from it.
        rootLayout = View.inflate(
            context,
            R.layout.view_belvivio_match_item,
            this
        ) as ConstraintLayout

        // The order of these ids is the slot index that bindCards uses to pair each displayData
        // entry with a view.
        val ids = arrayOf(
            R.id.card_one, R.id.card_two, R.id.card_three,
            R.id.card_four, R.id.card_five, R.id.card_six
        )
        cardViews = ArrayList<MatchCardView>(ids.size).apply {
            ids.forEach { id ->
                val v = findViewById<MatchCardView>(id).apply {
                    setOnClickListener(this@MatchBoardView)
                    // Slots start hidden. bindCards shows only cards whose data is marked visible,
                    // and slots beyond the data stay hidden.
                    visibility = INVISIBLE
                }
                add(v)
            }
        }
    }

    // Builds a term card and a definition card per entry (shuffled unless display data is given) and binds them
    fun bindCards(termDefs: List<TermDef>?, preBuilt: ArrayList<CardData>?) {
        this.termDefs = termDefs
        displayData = preBuilt

        // When termDefs is null, preBuilt is bound as it is, with no cards built.
        if (termDefs != null) {
            val mapped = ArrayList<CardData>(termDefs.size)
            // Each entry yields two cards carrying the same term string, so checkMatch pairs them
            // by term alone; only the definition card carries the definition and media. Three
            // entries give six cards, one per slot.
            termDefs.forEach { td ->
                mapped.add(CardData().apply {
                    term = td.term.toString()
                    cardType = "TERM"
                })
                CardData().apply {
                    term = td.term.toString()
                    definition = td.definition.toString()
                    mediaUrl = td.media?.src()
                    mediaType = td.media?.type
                    mediaAlt = td.media?.alt
                    cardType = "DEFINITION"
                }.also(mapped::add)
            }

            // Saved data is kept, in its old order, when given; the shuffled copy of mapped is
            // used only when nothing was passed in.
            if (displayData == null) {
                ArrayList(mapped).also { 
                    Collections.shuffle(it)
                    displayData = it 
                }
            }
        }

        // Counts hidden cards, and in this class only checkMatch clears isVisible, on matches.
        // Four hidden cards give an attemptCount of 2.
        var hiddenCount = 0
        displayData?.forEachIndexed { idx, cd ->
            val view = cardViews?.get(idx)
            view?.let {
                it.data = cd
                it.visibility = if (cd.isVisible) VISIBLE else INVISIBLE
                // A saved selection comes back both as the SELECTED state and as an entry in
                // selectedCards, so a half-made pick carries over.
                it.state = if (cd.isSelected) CardState.SELECTED else CardState.DEFAULT
            }
            if (!cd.isVisible) hiddenCount++
            if (view != null && cd.isSelected) selectedCards += view
        }
        attemptCount = hiddenCount / 2
    }

    override fun onClick(view: View?) {
        if (view is MatchCardView && view.data != null) {
            // toggle selection
            if (view.state == CardState.SELECTED) {
                // Tapping a selected card unpicks it, announces that to accessibility services and
                // clears its saved flag.
                view.state = CardState.DEFAULT
                val message = context.getString(R.string.a11y_match_unselected)
                context?.run {
                    (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
                        .takeIf { it.isEnabled }?.sendAccessibilityEvent(AccessibilityEvent.obtain().apply {
                            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            text.add(message)
                        })
                }
                selectedCards.remove(view)
                view.data?.isSelected = false
                return
            }
            // A third pick is refused. This also blocks taps while a checked pair waits to be
            // cleared.
            if (selectedCards.size >= 2) return
            view.state = CardState.SELECTED
            view.data?.isSelected = true
            selectedCards.add(view)
            if (selectedCards.size == 2) {
                // The 200 ms delay lets the second card show as selected before checkMatch changes
                // its state.
                postDelayed({checkMatch(selectedCards[0], selectedCards[1])}, 200)
            } else {
                // Only the first pick is announced; the second pick is followed by the check's own
                // announcement.
                val message = context.getString(R.string.a11y_match_selected)
                context?.run {
                    (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
                        .takeIf { it.isEnabled }?.sendAccessibilityEvent(AccessibilityEvent.obtain().apply {
                            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            text.add(message)
                        })
                }
            }
        }
    }

    /**
     * Cards match when their term strings are equal, which holds for a term card and its own
     * definition card. A card without data ends the check with nothing changed.
     */
    private fun checkMatch(c1: MatchCardView, c2: MatchCardView) {
        val term1 = c1.data?.term ?: return
        val term2 = c2.data?.term ?: return
        val correct = term1 == term2
        
        val state = if (correct) CardState.CORRECT else CardState.INCORRECT
        c1.state = state
        c2.state = state
        
        // Flags are cleared at once, so displayData no longer marks these cards as selected while
        // the animation runs.
        c1.data?.isSelected = false
        c2.data?.isSelected = false
        // Recorded before flyCardAway moves c2, so moveCardToPosition can return it here.
        lastX = c2.x
        lastY = c2.y

        if (correct) {
            // Marking both entries hidden lets a later bindCards keep these cards hidden and count
            // them.
            attemptCount++
            c1.data?.isVisible = false
            c2.data?.isVisible = false
            val message = context.getString(R.string.a11y_correct_selection)
            context?.let { ctx ->
                val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (am.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(message)
                    }
                    am.sendAccessibilityEvent(event)
                }
            }
            pulseCards(c1, c2, true)
            // The 1500 ms delay is longer than the chain's nominal durations of 200 + 200 + 300 +
            // 100 + 300 = 1100 ms. By then fadeOutPair has made these two cards INVISIBLE, so the
            // visibility count no longer includes them.
            postDelayed({
                callback?.onRoundReset()
                // If no more visible cards, all matches completed: notify host
                if ((cardViews?.count { it.visibility == VISIBLE } ?: 0) <= 0) {
                    callback?.onAllMatched()
                }
            }, 1500)
            // Reported at once, before the animations; the delayed callbacks come later.
            callback?.onAttempt(term1, 1)
        } else {
            val errorMessage = context.getString(R.string.a11y_quiz_incorrect_selection)
            context?.let { ctx ->
                val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (am.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(errorMessage)
                    }
                    am.sendAccessibilityEvent(event)
                }
            }
            pulseCards(c1, c2, false)
            // After a miss, the cards go back to DEFAULT and the selection is cleared only here,
            // which opens the board to taps again.
            postDelayed({
                c1.state = CardState.DEFAULT
                c2.state = CardState.DEFAULT
                callback?.onRoundReset()
                selectedCards.clear()
            }, 1500)
            // A miss reports both terms with attempt 2. Only the second call passes correct =
            // false; the first keeps the default.
            callback?.onAttempt(term1, 2)
            callback?.onAttempt(term2, 2, correct = false)
        }
    }

    // The bubble is placed again on every frame while both cards are hidden
    private fun fadeOutPair(c1: MatchCardView, c2: MatchCardView, correct: Boolean) {
        ValueAnimator.ofFloat(1f, 0f).setDuration(300).run {
            addUpdateListener { va ->
                placeBubble(c1, c2, correct)
                // The animated value is unused. Both cards turn transparent on the first frame,
                // and the 300 ms run only sets when they become INVISIBLE, which the onAllMatched
                // check counts.
                val t = va.animatedFraction
                c1.alpha = 0f; c2.alpha = 0f
                if (t >= 1f) {
                    c1.visibility = INVISIBLE
                    c2.visibility = INVISIBLE
                    // Clearing here, not in checkMatch, keeps new taps out until the matched pair
                    // has gone.
                    selectedCards.clear()
                }
            }
            start()
        }
    }

    /**
     * Slides c2 back to where it stood at check time while its layers fade in from 0 to 2. With
     * tension 0, OvershootInterpolator only decelerates and never passes the target.
     */
    private fun moveCardToPosition(c1: MatchCardView, c2: MatchCardView) {
        c2.animate()
            .x(lastX).y(lastY)
            .withStartAction { fadeCardPair(c1, c2, 0f, 2f) }
            .setInterpolator(OvershootInterpolator(0f))
            .setDuration(300).start()
    }

    /**
     * One animator drives c1's overlay alpha. Its update listener copies the same value to c1's
     * content and to c2's overlay and content, so all four layers fade together between the two
     * given values.
     */
    private fun fadeCardPair(c1: MatchCardView, c2: MatchCardView, from: Float, to: Float) {
        val listener = ValueAnimator.AnimatorUpdateListener { va ->
            val v = va.animatedValue as Float
            c1.viewBinding.cardContent.alpha = v
            c2.viewBinding.cardOverlay.alpha = v
            c2.viewBinding.cardContent.alpha = v
        }
        ObjectAnimator.ofFloat(c1.viewBinding.cardOverlay, "alpha", from, to).apply {
            duration = 300
            interpolator = OvershootInterpolator()
            addUpdateListener(listener)
        }.start()
    }

    /**
     * Grows c2 to SCALE over 200 ms, and the update listener copies each frame's scale onto c1.
     * ScaleBackListener then starts the shrink, which leads on to flyCardAway.
     */
    private fun pulseCards(c1: MatchCardView, c2: MatchCardView, correct: Boolean) {
        val SCALE = 1.05f
        val listener = ValueAnimator.AnimatorUpdateListener { va ->
            val v = va.animatedValue as Float
            c1.scaleX = v
            c1.scaleY = v
        }
        ObjectAnimator.ofPropertyValuesHolder(
            c2,
            PropertyValuesHolder.ofFloat("scaleX", 1f, SCALE),
            PropertyValuesHolder.ofFloat("scaleY", 1f, SCALE)
        ).apply {
            duration = 200
            interpolator = OvershootInterpolator()
            addUpdateListener(listener)
            addListener(ScaleBackListener(c2, SCALE, listener, this@MatchBoardView, c1, correct))
        }.also { it.start() }
    }

    /**
     * Reuses the same copying listener, so c1 shrinks back along with c2; the end of the shrink
     * hands off to FlyEndListener.
     */
    private class ScaleBackListener(
        private val c2: MatchCardView,
        private val SCALE: Float,
        private val listener: ValueAnimator.AnimatorUpdateListener,
        private val boardView: MatchBoardView,
        private val c1: MatchCardView,
        private val correct: Boolean
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(a: Animator) {}
        override fun onAnimationEnd(anim2: Animator) {
            ObjectAnimator.ofPropertyValuesHolder(
                c2,
                PropertyValuesHolder.ofFloat("scaleX", SCALE, 1f),
                PropertyValuesHolder.ofFloat("scaleY", SCALE, 1f)
            ).apply {
                duration = 200
                interpolator = OvershootInterpolator()
                addUpdateListener(listener)
                addListener(FlyEndListener(c2, boardView, c1, correct))
            }.start()
        }
        override fun onAnimationCancel(a: Animator) {}
        override fun onAnimationRepeat(a: Animator) {}
    }

    /**
     * The offset tx, ty is c2's top-left corner inside rootLayout, taken from the two global
     * rects. A card at left 340 in a board at left 40 gives tx 300.
     */
    private fun placeBubble(c1: MatchCardView, c2: MatchCardView, correct: Boolean) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val parentLoc = Rect().also { rootLayout.getGlobalVisibleRect(it) }
        bubbleView?.let { rootLayout.removeView(it) }

        bubbleView = if (correct) MatchCorrectBubbleView(context).apply { layoutParams = lp }
        else MatchIncorrectBubbleView(context).apply { layoutParams = lp }

        val cardLoc = Rect().also { c2.getGlobalVisibleRect(it) }
        val tx = (cardLoc.left - parentLoc.left).toFloat()
        val ty = (cardLoc.top - parentLoc.top).toFloat()

        addBubble(bubbleView!!, c1, c2, tx, ty, correct)
    }

    /**
     * Moves c2 to 20 px right of c1 and 20 px above it while fading all four layers from 2 to 0.
     * 100 ms after arrival, a match goes on to fadeOutPair and a miss to a single placeBubble.
     */
    private fun flyCardAway(c1: MatchCardView, c2: MatchCardView, correct: Boolean) {
        fadeCardPair(c1, c2, 2f, 0f)
        c2.animate()
            .x(c1.x + 20f).y(c1.y - 20f)
            .setInterpolator(OvershootInterpolator(0f))
            .withEndAction {
                if (correct) postDelayed({ fadeOutPair(c1, c2, correct) }, 100)
                else postDelayed({ placeBubble(c1, c2, correct) }, 100)
            }
            .setDuration(300).start()
    }

    /**
     * On the end of the shrink, c2 is brought to the front within its parent before its flight,
     * then the flight starts.
     */
    private class FlyEndListener(
        private val c2: MatchCardView,
        private val boardView: MatchBoardView,
        private val c1: MatchCardView,
        private val correct: Boolean
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(a: Animator) {}
        override fun onAnimationEnd(anim2: Animator) {
            c2.bringToFront()
            boardView.flyCardAway(c1, c2, correct)
        }
        override fun onAnimationCancel(a: Animator) {}
        override fun onAnimationRepeat(a: Animator) {}
    }

    private fun addBubble(
        v: MatchCorrectBubbleView,
        c1: MatchCardView,
        c2: MatchCardView,
        tx: Float,
        ty: Float,
        correct: Boolean
    ) {
        // The bubble starts transparent; the first animator fades it in by its own fraction.
        v.alpha = 0f
        val SCALE = 0.53f
        // The work is posted, so it runs after the addView call below, once the bubble has a width
        // and height to center with.
        v.post {
            val childContainer = if (correct) {
                v.findViewById<ImageView>(R.id.match_correct_container)
            } else {
                v.findViewById<ImageView>(R.id.match_incorrect_container)
            }

            childContainer.scaleX = 0.8f
            childContainer.scaleY = 0.8f

            val cardLoc = Rect().also { c2.getGlobalVisibleRect(it) }

            // Center the bubble over the card
            val staticX = tx + (cardLoc.width() - v.width) / 2
            // Both differences are Int, so halving truncates. A 200 px card and an 81 px bubble
            // give an X offset of 59, not 59.5.
            val staticY = ty + (cardLoc.height() - v.height) / 2
            v.translationX = staticX
            v.translationY = staticY

            // Shrinks the image from 0.8 to SCALE while fading the bubble in; with one value
            // given, the animator starts from the current 0.8.
            ObjectAnimator.ofPropertyValuesHolder(
                childContainer,
                PropertyValuesHolder.ofFloat("scaleX", SCALE),
                PropertyValuesHolder.ofFloat("scaleY", SCALE)
            ).apply {
                duration = 300
                interpolator = OvershootInterpolator()

                addUpdateListener { va ->
                    v.alpha = minOf(1f, va.animatedFraction)
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(a: Animator) {}
                    override fun onAnimationCancel(a: Animator) {}
                    override fun onAnimationRepeat(a: Animator) {}

                    override fun onAnimationEnd(a: Animator) {
                        // The second step grows the image from 0.5 to SCALE while
                        // BubbleFadeListener fades the bubble out.
                        ObjectAnimator.ofPropertyValuesHolder(
                            childContainer,
                            PropertyValuesHolder.ofFloat("scaleX", 0.5f, SCALE),
                            PropertyValuesHolder.ofFloat("scaleY", 0.5f, SCALE)
                        ).apply {
                            duration = 300
                            interpolator = OvershootInterpolator()
                            addUpdateListener(BubbleFadeListener(v, this, correct, this@MatchBoardView, c1, c2))
                        }.start()
                    }
                })
            }.start()
        }

        rootLayout.addView(v)
    }
    
    /**
     * Alpha runs as 1 minus the fraction, so the bubble is fully faded when the animator ends. The
     * flag lets BubbleEndListener be added only once, on the first frame, not once per frame.
     */
    private class BubbleFadeListener(
        private val v: MatchCorrectBubbleView,
        private val anim2: ObjectAnimator,
        private val correct: Boolean,
        private val boardView: MatchBoardView,
        private val c1: MatchCardView,
        private val c2: MatchCardView
    ) : ValueAnimator.AnimatorUpdateListener {
        private var endListenerAdded = false
        override fun onAnimationUpdate(va2: ValueAnimator) {
            val f = va2.animatedFraction
            v.alpha = maxOf(0f, 1f - f)
            if (!endListenerAdded) {
                endListenerAdded = true
                anim2.addListener(BubbleEndListener(correct, boardView, c1, c2))
            }
        }
    }
    
    /**
     * Only a miss acts at the end, sending c2 back. After a match, fadeOutPair is already hiding
     * the cards.
     */
    private class BubbleEndListener(
        private val correct: Boolean,
        private val boardView: MatchBoardView,
        private val c1: MatchCardView,
        private val c2: MatchCardView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(a: Animator) {}
        override fun onAnimationEnd(a: Animator) {
            if (!correct) boardView.moveCardToPosition(c1, c2)
        }
        override fun onAnimationCancel(a: Animator) {}
        override fun onAnimationRepeat(a: Animator) {}
    }

    companion object {
        /**
         * Initial list capacity, equal to the two-card selection limit in onClick.
         */
        private const val SELECTED_CAPACITY = 2
        private val scoreTableHigh = intArrayOf(300, 200, 100)
        private val scoreTableMid = intArrayOf(200, 100, 50)
        private val scoreTableLow = intArrayOf(100, 50, 50)
    }
}
