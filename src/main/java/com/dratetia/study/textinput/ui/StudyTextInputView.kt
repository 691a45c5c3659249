package com.dratetia.study.textinput.ui

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import os.TextInputTheme
import textinput.TextInputCallback

/**
 * A text-input study card: it shows one side of a card and the learner types the other side into
 * a [StudyTextInputEntryView]. A checked answer is reported through [eventListener]
 * (onShowFeedback, then onAnswerSubmitted once the feedback has been shown); the skip button
 * reveals the answer and reports onSkipped.
 */
class StudyTextInputView(context: Context, private val theme: TextInputTheme?) : LinearLayout(context),
    StudyTextInputEntryView.Listener {

    var eventListener: TextInputCallback? = null

    /** The screen's skip button; while this card is shown it reveals the answer. */
    var skipButton: TextView? = null
        set(value) {
            field = value
            value?.setOnClickListener { entryView.revealAnswer() }
        }

    private val promptView = TextView(context)
    private val entryView = StudyTextInputEntryView(context, null)
    private var item: TermDef? = null
    private var answerIsTerm = false

    init {
        orientation = VERTICAL
        addView(promptView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(entryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        entryView.setEventListener(this)
    }

    /**
     * Shows the set's first card. Key-term cards ask for the term from its definition; other decks
     * ask for the definition. [showHint] lets the entry field show its hint.
     */
    fun bind(set: TermDefSet, isKeyTerms: Boolean, showHint: Boolean) {
        val card = set[0] ?: return
        item = card
        answerIsTerm = isKeyTerms
        promptView.text = (if (isKeyTerms) card.definition else card.term).toString()
        entryView.configure(card, true, theme, showHint, !isKeyTerms)
    }

    fun setInputEnabled(enabled: Boolean) {
        entryView.isEnabled = enabled
        entryView.answerField.isEnabled = enabled
        skipButton?.isEnabled = enabled
    }

    public override fun onSaveInstanceState(): Parcelable? = super.onSaveInstanceState()

    public override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) super.onRestoreInstanceState(state)
    }

    override fun onAnswerChecked(termDef: TermDef, answer: String, correct: Boolean, attempts: Int) {
        val expected = (if (answerIsTerm) termDef.term else termDef.definition).toString()
        if (!correct && isSlip(answer.lowercase(), expected.trim().lowercase())) {
            eventListener?.onMisspelled(termDef)
        }
        eventListener?.onShowFeedback(termDef, answer, correct, attempts)
        postDelayed({ eventListener?.onAnswerSubmitted(termDef, correct) }, FEEDBACK_MILLIS)
    }

    override fun onAnswerRevealed(termDef: TermDef) {
        eventListener?.onSkipped(termDef)
    }

    override fun onInputLocked() {
        skipButton?.visibility = View.INVISIBLE
    }

    override fun onAttempt(termDef: TermDef, attempts: Int) = Unit

    companion object {
        private const val FEEDBACK_MILLIS = 1500L

        /** An answer one or two letters away from the right one (edit distance). */
        internal fun isSlip(answer: String, expected: String): Boolean {
            if (answer.isEmpty() || answer == expected) return false
            var previous = IntArray(expected.length + 1) { it }
            for (i in 1..answer.length) {
                val current = IntArray(expected.length + 1)
                current[0] = i
                for (j in 1..expected.length) {
                    val cost = if (answer[i - 1] == expected[j - 1]) 0 else 1
                    current[j] = minOf(previous[j] + 1, current[j - 1] + 1, previous[j - 1] + cost)
                }
                previous = current
            }
            return previous[expected.length] <= 2
        }
    }
}
