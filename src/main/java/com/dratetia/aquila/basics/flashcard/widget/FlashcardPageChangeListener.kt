/*
 * Drives a stacked-card effect and an end-of-deck reset for a ViewPager of flashcards.
 * Construction registers the listener with the pager. The first onPageScrolled call fades the top
 * three cards in from below with staggered delays, and later calls fade, slide, scale and hide
 * cards in proportion to the scroll offset. onPageSelected reports the new card and turns cards
 * between front and back. 300 ms after a drag starts, unless settling begins first, a drag on the
 * last card animates it out with touch locked, then reloads termDefSet and unlocks touch 200 ms
 * after the animation ends.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import app.flashcard2.Flashcard
import app.flashcard2.FlashcardListener
import com.dratetia.aquila.common.data.TermDefSet

open class FlashcardPageChangeListener(
    private val viewPager: ViewPager,
    private val adapter: FlashcardPagerAdapter,
    private val eventListener: FlashcardListener,
    private val flashcardView: FlashcardView,
    private var firstScroll: Boolean,
    private val termDefSet: TermDefSet
) : ViewPager.OnPageChangeListener {

    /**
     * The previous call's offset, used to detect scroll direction and a scroll that is just
     * starting.
     */
    private var lastOffset: Float
    /**
     * The last scrolled position; checkLastPage compares it with the last index.
     */
    private var currentPosition: Int
    /**
     * The previously selected page, read by onPageSelected before it is overwritten.
     */
    private var selectedPosition: Int
    private var baseAlpha: Float
    /**
     * The distance in pixels below rest that entry animations start from and the finish animation
     * ends at.
     */
    private val translationDistance: Float
    private var animationDuration: Long
    private var dimAlpha: Float
    private var maxScale: Float
    private var minScale: Float
    /**
     * Scroll states are only handled when the adapter has more than this many cards.
     */
    private val minPageCount: Int
    protected var sideScale: Float
    protected val sideTranslationY: Float
    protected val scaleStep: Float
    private var handler: Handler
    /**
     * The same instance is posted and removed, so removeCallbacks can cancel a pending check.
     */
    private var endOfDeckRunnable: Runnable

    init {
        this.lastOffset = 0.0f
        this.currentPosition = 0
        this.selectedPosition = 0
        this.baseAlpha = 0.0f
        this.translationDistance = 200f
        this.animationDuration = 400L
        this.dimAlpha = 0.5f
        this.maxScale = 1.0f
        this.minScale = 0.98f
        this.minPageCount = 1
        this.sideScale = 0.9f
        this.sideTranslationY = -30f
        this.scaleStep = 0.05f
        this.endOfDeckRunnable = Runnable {
            checkLastPage(this@FlashcardPageChangeListener)
        }
        viewPager.addOnPageChangeListener(this)
        // Handler() uses the constructing thread's Looper, so the delayed check runs on that
        // thread.
        handler = Handler()
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (adapter.getCount() > minPageCount) {
            when (state) {
                1 -> {
                    // State 1 is ViewPager's dragging state, so the check runs 300 ms later unless
                    // it is cancelled.
                    handler.postDelayed(endOfDeckRunnable, 300L)
                }

                2 -> {
                    // State 2 is settling, meaning the swipe is moving on, so the pending check is
                    // dropped; the idle state leaves it pending.
                    handler.removeCallbacks(endOfDeckRunnable)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPosition = position
        val offset = positionOffset
        // Views may be null near the end of the deck, for example at position + 2; the helpers
        // skip null views.
        val currentView = adapter.getCardView(position)
        val nextView = adapter.getCardView(position + 1)
        val default = adapter.getCardView(position + 2)

        // firstScroll is cleared only after the entry animation, because animateCard does nothing
        // once it is false.
        if (firstScroll) {
            applyInitialState(currentView, nextView, default)
            firstScroll = false
        } else {
            applyScrollTransform(currentView, nextView, default, offset, position)
        }
    }

    override fun onPageSelected(position: Int) {
        eventListener.onCardChanged(
            flashcardView.getPosition(position),
            adapter.getTerm(flashcardView.getPosition(position))
        )
        // A card is found by a tag built from its adapter id; a card that is not in the pager's
        // hierarchy is skipped.
        val flashcard = viewPager.findViewWithTag<View>(
            "FlashCard" + adapter.getCardId(
                viewPager
                    .currentItem
            )
        ) as Flashcard?
        if (flashcard != null) {
            flashcard.showFront()
        }
        // selectedPosition still holds the previous page here, so that card turns to its back
        // before the field is updated below.
        val selectedCard =
            viewPager.findViewWithTag<View>("FlashCard" + adapter.getCardId(selectedPosition)) as Flashcard?
        if (selectedCard != null) {
            selectedCard.showBack()
        }
        selectedPosition = position
    }

    /**
     * Fades the top three cards in from 200 px below, each over 400 ms. The current card goes to
     * alpha 1 and y 0 after 800 ms, the next to 0.5 and y -30 after 600 ms, and the one after that
     * to 0.3 and y -60 after 400 ms, so the back card starts first.
     */
    private fun applyInitialState(currentView: View?, nextView: View?, nextNextView: View?) {
        if (currentView != null) {
            currentView.setAlpha(this.baseAlpha)
            val alpha = this.baseAlpha
            animateCard(
                currentView,
                1,
                alpha,
                this.maxScale,
                alpha,
                this.animationDuration,
                800L
            )
        }
        if (nextView != null) {
            nextView.setAlpha(this.baseAlpha)
            animateCard(
                nextView,
                2,
                this.baseAlpha,
                this.dimAlpha,
                this.sideTranslationY,
                this.animationDuration,
                600L
            )
        }
        if (nextNextView != null) {
            nextNextView.setAlpha(this.baseAlpha)
            animateCard(
                nextNextView,
                3,
                this.baseAlpha,
                0.3f,
                this.sideTranslationY * 2,
                this.animationDuration,
                400L
            )
        }
    }

    /**
     * Runs alpha fromAlpha→toAlpha and translationY translationDistance→toTranslationY together,
     * but only while firstScroll is true. The index goes to AnimationFlagResetListener so that
     * only the top card's animation unlocks touch.
     */
    private fun animateCard(
        view: View,
        index: Int,
        fromAlpha: Float,
        toAlpha: Float,
        toTranslationY: Float,
        duration: Long,
        startDelay: Long
    ) {
        if (firstScroll) {
            val animatorSet = AnimatorSet()
            animatorSet.setDuration(duration)
            animatorSet.setStartDelay(startDelay)
            animatorSet.setInterpolator(AccelerateDecelerateInterpolator())
            val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                "alpha",
                *floatArrayOf(fromAlpha, toAlpha)
            )
            val translateYAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                "translationY",
                *floatArrayOf(this.translationDistance, toTranslationY)
            )
            animatorSet.playTogether(*arrayOf<Animator>(alphaAnim, translateYAnim))
            animatorSet.start()
            animatorSet.addListener(AnimationFlagResetListener(index, this@FlashcardPageChangeListener))
        }
    }

    /**
     * Maps a scroll offset in [0, 1) onto the visible cards. With offset 0.25, the current card
     * gets alpha 0.75, translationX of a quarter of its width, scale (1.0 − 0.9) × 0.25 + 0.9 =
     * 0.925 and translationY 50, and it is marked active.
     */
    private fun applyScrollTransform(
        currentView: View?, nextView: View?,
        nextNextView: View?, offset: Float, position: Int
    ) {
        // This restores a card hidden by the step below
        // when the user scrolls back to it.
        if (currentView != null && currentView.getVisibility() == View.GONE) {
            currentView.setVisibility(View.VISIBLE)
        }

        if (currentView != null) {
            currentView.setAlpha(maxScale - offset)
            currentView.setTranslationX(currentView.getWidth() * offset)
            currentView.setScaleX((this.maxScale - this.sideScale) * offset + this.sideScale)
            currentView.setScaleY((this.maxScale - this.sideScale) * offset + this.sideScale)
            currentView.setTranslationY(this.translationDistance * offset)
            // appType 0 selects the flashcard binding and any other value the mojo binding; each
            // card view from the adapter must be a FlashcardView2, or these casts throw.
            if (flashcardView.appType == 0) {
                val flashcardVM = (currentView as FlashcardView2).viewFlashcardCardContainerBinding
                flashcardVM.cardCoverView.markActive(true)
                flashcardVM.cardDetailView.markContentActive(true)
            } else {
                val mojoFlascardVm = (currentView as FlashcardView2).viewMojoFlashcardCardContainerBinding
                mojoFlascardVm.cardCoverView.markActive(true)
                mojoFlascardVm.cardDetailView.markContentActive(true)
            }
        }
        val slidingRight = this.lastOffset > offset
        if (nextView != null) {
            // The next card's alpha is 0.5 when sliding back or on the first offset after rest.
            // Otherwise it is 0.8 + offset below 0.8 (offset 0.1 gives 0.9), and 1.0 from 0.8 up.
            nextView.setAlpha(
                if (slidingRight) this.dimAlpha
                else if (this.lastOffset == 0.0f) this.dimAlpha
                else if (offset < 0.8) 0.8f + offset
                else this.maxScale
            )
            if (flashcardView.appType == 0) {
                val flashcardVM = (nextView as FlashcardView2).viewFlashcardCardContainerBinding
                flashcardVM.cardCoverView.markActive(false)
                flashcardVM.cardDetailView.markContentActive(false)
            } else {
                val mojoFlascardVm = (nextView as FlashcardView2).viewMojoFlashcardCardContainerBinding
                mojoFlascardVm.cardCoverView.markActive(false)
                mojoFlascardVm.cardDetailView.markContentActive(false)
            }
        }
        if (nextNextView != null) {
            nextNextView.setAlpha(0.2f)
            if (flashcardView.appType == 0) {
                val flashcardVM = (nextNextView as FlashcardView2).viewFlashcardCardContainerBinding
                flashcardVM.cardCoverView.markActive(false)
                flashcardVM.cardDetailView.markContentActive(false)
            } else {
                val mojoFlascardVm = (nextNextView as FlashcardView2).viewMojoFlashcardCardContainerBinding
                mojoFlascardVm.cardCoverView.markActive(false)
                mojoFlascardVm.cardDetailView.markContentActive(false)
            }
        }
        // The card behind the current one is hidden on every scroll callback; position 0 has no
        // card behind it.
        if (position > 0) {
            val previousCard = adapter.getCardView(position - 1)
            if (previousCard != null) {
                previousCard.setVisibility(View.GONE)
            }
        }
        this.lastOffset = offset
    }

    /**
     * Locks touch, then, if the current card exists, reports card 0 with the first term and
     * animates the card out: alpha 1→0, translationY 1→200 and scale 0.9→0.98 over 400 ms.
     */
    private fun playFinishAnimation() {
        val card: View? = adapter.getCardView(this.currentPosition)
        flashcardView.touchLocked = true
        if (card != null) {
            eventListener.onCardChanged(0, termDefSet.get(0))
            val animatorSet = AnimatorSet()
            animatorSet.setDuration(this.animationDuration)
            animatorSet.setInterpolator(AccelerateDecelerateInterpolator())
            val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                card,
                "alpha",
                *floatArrayOf(this.maxScale, this.baseAlpha)
            )
            val translateYAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                card,
                "translationY",
                *floatArrayOf(this.maxScale, this.translationDistance)
            )
            val scaleXAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                card,
                "scaleX",
                *floatArrayOf(this.sideScale, this.minScale)
            )
            val scaleYAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                card,
                "scaleY",
                *floatArrayOf(this.sideScale, this.minScale)
            )
            animatorSet.playTogether(
                *arrayOf<Animator>(
                    alphaAnim,
                    translateYAnim,
                    scaleXAnim,
                    scaleYAnim
                )
            )
            animatorSet.start()
            animatorSet.addListener(DelayedResetListener(card, this@FlashcardPageChangeListener))
        }
    }


    /**
     * Acts only on the animation's end, which Animator also signals after a cancel, by posting the
     * reload on the card view 200 ms later.
     */
    class DelayedResetListener(
        private val view: View,
        private val listener: FlashcardPageChangeListener
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            view.postDelayed(ResetAnimatingRunnable(listener), 200L)
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    /**
     * Reloads the deck from the listener's termDefSet and then unlocks touch, ending the lock set
     * by playFinishAnimation.
     */
    private class ResetAnimatingRunnable(
        private val listener: FlashcardPageChangeListener
    ) : Runnable {
        override fun run() {
            listener.flashcardView.loadTermDefSet(
                listener.termDefSet
            )
            listener.flashcardView.touchLocked = false
        }
    }

    /**
     * Unlocks touch only for index 1, the current card, whose 800 ms delay makes its animation the
     * last to end.
     */
    class AnimationFlagResetListener(
        private val cardIndex: Int,
        private val listener: FlashcardPageChangeListener
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            if (cardIndex == 1) {
                listener.flashcardView.touchLocked = false
            }
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    companion object {
        // Runs the finish animation when the drag starts on the last card.
        private fun checkLastPage(listener: FlashcardPageChangeListener) {
            // With 5 cards, this matches only when currentPosition is 4.
            if (listener.currentPosition == listener.adapter.getCount() - 1) {
                listener.playFinishAnimation()
            }
        }
    }
}
