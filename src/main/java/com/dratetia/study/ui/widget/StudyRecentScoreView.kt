/*
 * Shows three study buttons (review, flashcards, match) and reports their clicks as
 * StudyInteractive values to one listener. Visibility, enabled state and styling follow four
 * properties. Each setter acts only on a real change and calls one updater. The card-count updater
 * is the full refresh: it restyles the buttons, then re-applies deck-type visibility,
 * accessibility delegates and the match description. Every visibility change goes through
 * fadeView, which waits 500 ms and then fades the button.
 */
package com.dratetia.study.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.getColorFromAttribute
import ui2.StudyActionButtonDelegate
import databinding.BookTocUtils

class StudyRecentScoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: BookTocUtils = BookTocUtils.inflate(LayoutInflater.from(context), this, true)

    private var studyInteractiveAction: ((StudyInteractive) -> Unit)? = null
    private var customFlashcardAction: ((CustomFlashcardActionMode) -> Unit)? = null

    /**
     * AI decks hide the match button even when this is true.
     */
    var showMatchButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateMatchButton(value)
            }
        }

    /**
     * Set this before deckTitle, because the title setter builds the match description from the
     * current deck type.
     */
    var deckType: DeckType = DeckType.KEY_TERMS
        set(value) {
            if (field != value) {
                field = value
                applyDeckTypeButtons(value)
            }
        }

    var deckTitle: String = ""
        set(value) {
            if (field != value) {
                field = value
                updateMatchDescription(value, deckType)
            }
        }

    /**
     * Zero disables and greys all three buttons, and any other value enables them. Assigning 0 to
     * a fresh view does nothing because the setter skips equal values, but init has already
     * applied the zero style.
     */
    var totalCardCount: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateButtonStyle(value)
            }
        }

    init {
        binding.apply {
            btnAllFlashcards.setOnClickListener { onFlashcardsClicked(it) }
            btnAllMatch.setOnClickListener { onMatchingClicked(it) }
            btnReview.setOnClickListener { onPrepareClicked(it) }
        }
        // The setters never run for default values, so the zero-count state is applied here.
        // Buttons start disabled, and the KEY_TERMS layout is scheduled: review and flashcards are
        // shown, and match is hidden while showMatchButton is false.
        updateButtonStyle(totalCardCount)
    }

    /**
     * A button that a branch does not name keeps its current visibility. For example, AI leaves
     * the flashcards button as it was.
     */
    private fun applyDeckTypeButtons(type: DeckType) {
        when (type) {
            DeckType.CUSTOM -> {
                fadeView(binding.btnReview, true)
                fadeView(binding.btnAllFlashcards, true)
                fadeView(binding.btnAllMatch, showMatchButton)
            }

            DeckType.AI -> {
                fadeView(binding.btnReview, true)
                fadeView(binding.btnAllMatch, false)
            }

            DeckType.PRACTICE -> {
                fadeView(binding.btnReview, true)
                fadeView(binding.btnAllFlashcards, false)
                fadeView(binding.btnAllMatch, showMatchButton)
            }

            DeckType.KEY_TERMS -> {
                fadeView(binding.btnReview, true)
                fadeView(binding.btnAllFlashcards, true)
                fadeView(binding.btnAllMatch, showMatchButton)
            }

            else -> {}
        }
    }

    /**
     * The tween always starts from its end value (0 when showing, 1 when hiding), whatever alpha
     * the view had before.
     */
    private fun animateViewAlpha(view: View, show: Boolean) {
        if (show) {
            val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            animator.setDuration(500)
            animator.start()
        } else {
            val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            animator.setDuration(500)
            animator.start()
        }
    }

    private fun fadeAndSetVisibility(view: View, show: Boolean) {
        animateViewAlpha(view, show)
        view.visibility = if (show) VISIBLE else GONE
    }

    private fun updateMatchButton(show: Boolean) {
        // Matches the AI branch of applyDeckTypeButtons, so the two paths agree on the match
        // button.
        if (deckType != DeckType.AI) {
            fadeView(binding.btnAllMatch, show)
        } else {
            fadeView(binding.btnAllMatch, false)
        }
    }

    private fun updateMatchDescription(s: String, type: DeckType) {
        // PRACTICE decks keep the button's existing description; other types format the deck title
        // into the string resource.
        if (type != DeckType.PRACTICE) {
            binding.btnAllMatch.contentDescription =
                resources.getString(R.string.a11y_study_card_header_match_button, s)
        }
    }

    /**
     * Example: a cardCount of 3 gives the pink review background, button text colors and enabled
     * buttons. A cardCount of 0 gives the disable drawables, the not-selected text color and
     * disabled buttons.
     */
    private fun updateButtonStyle(cardCount: Int) {
        if (cardCount == 0) {
            binding.btnReview.setBackgroundResource(R.drawable.bg_study_child_practice_button_disable)
            binding.btnAllFlashcards.setBackgroundResource(R.drawable.bg_study_child_button_white_disable)
            binding.btnAllMatch.setBackgroundResource(R.drawable.bg_study_child_button_white_disable)

            binding.btnReview.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))
            binding.btnAllFlashcards.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))
            binding.btnAllMatch.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))

            binding.btnReview.isEnabled = false
            binding.btnAllFlashcards.isEnabled = false
            binding.btnAllMatch.isEnabled = false
        } else {
            binding.btnReview.setBackgroundResource(R.drawable.bg_study_child_practice_button_pink)
            binding.btnAllFlashcards.setBackgroundResource(R.drawable.bg_study_child_button_white)
            binding.btnAllMatch.setBackgroundResource(R.drawable.bg_study_child_button_white)

            binding.btnReview.setTextColor(context.getColorFromAttribute(R.attr.studyTextButtonEnableColor))
            binding.btnAllFlashcards.setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))
            binding.btnAllMatch.setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))

            binding.btnReview.isEnabled = true
            binding.btnAllFlashcards.isEnabled = true
            binding.btnAllMatch.isEnabled = true
        }

        // Re-run so that a card-count change also refreshes which buttons are visible.
        applyDeckTypeButtons(deckType)

        ViewCompat.setAccessibilityDelegate(binding.btnReview, StudyActionButtonDelegate(binding.btnReview))
        ViewCompat.setAccessibilityDelegate(binding.btnAllFlashcards, StudyActionButtonDelegate(binding.btnAllFlashcards))
        ViewCompat.setAccessibilityDelegate(binding.btnAllMatch, StudyActionButtonDelegate(binding.btnAllMatch))
        // Refreshed here because deckTitle or deckType may have changed since the description was
        // last set.
        updateMatchDescription(deckTitle, deckType)
    }

    private fun onFlashcardsClicked(view: View) {
        // Ignored until setOnStudyInteractiveListener has been called.
        studyInteractiveAction?.invoke(StudyInteractive.FLASHCARDS)
    }

    private fun onMatchingClicked(view: View) {
        studyInteractiveAction?.invoke(StudyInteractive.MATCHING)
    }

    private fun onPrepareClicked(view: View) {
        //Review button click
        studyInteractiveAction?.invoke(StudyInteractive.PREPARE)
    }

    /**
     * Posts to the main looper with a 500 ms delay, so the call may come from any thread. No post
     * is ever cancelled, so rapid changes all run in the order posted, and the last one decides
     * the final visibility.
     */
    private fun fadeView(view: View, show: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed({
            fadeAndSetVisibility(view, show)
        }, 500)
    }

    fun setOnStudyInteractiveListener(action: (StudyInteractive) -> Unit) {
        studyInteractiveAction = action
    }

    fun setOnCustomFlashcardActionListener(action: (CustomFlashcardActionMode) -> Unit) {
        customFlashcardAction = action
    }
}
