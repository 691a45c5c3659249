/*
 * Checks TextInputEntryView's grading of a typed term by building a fresh activity and view for
 * each answer and firing the Done editor action directly. Each call advances the main looper so
 * the listener's result is recorded before the next answer. The expected results show the
 * definition's word graded false, and the upper-cased, space-padded term graded true even though
 * the term carries italic markup.
 */
package com.dratetia.aquila.quiz.textinput.widget

import android.app.Activity
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A typed answer to "name that term" is checked on Done, ignoring case and the term's markup,
 * and every try is counted.
 */
@RunWith(RobolectricTestRunner::class)
class TextInputEntryViewTest {

    @Test
    fun typedAnswerIsCheckedOnDone() {
        val results = mutableListOf<String>()
        // A new activity and view for each call keeps attempt counts from carrying over, so both
        // results end in ":1".
        fun submit(typed: String) {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val entry = TextInputEntryView(activity, null)
            activity.setContentView(entry)
            entry.setEventListener(object : TextInputEntryView.EntryListener {
                override fun onAnswerSubmitted(termDef: TermDef, answer: String, isAnswer: Boolean, attemptCount: Int) {
                    results += "$answer:$isAnswer:$attemptCount"
                }
                override fun onShowAnswer(termDef: TermDef) {}
                override fun onAnswerLocked() {}
                override fun onAttempt(termDef: TermDef, attempts: Int) {}
            })
            // The answer is graded against the term, not the definition, since "diffusion" from
            // the definition is expected to come back false.
            entry.setValue(TermDef("t1", Content.from("<i>Osmosis</i>"), Content.from("Diffusion of water")))
            val answer = entry.findViewById<EditText>(R.id.answer)
            answer.setText(typed)
            // Calling onEditorAction with IME_ACTION_DONE plays the keyboard's Done key.
            entry.onEditorAction(answer, EditorInfo.IME_ACTION_DONE, null)
            // Advances the main looper by 100 ms so work posted by the Done action runs before the
            // next call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        submit("diffusion")
        submit("  OSMOSIS ")
        // "  OSMOSIS " is reported trimmed but with its capitals kept.
        assertEquals(listOf("diffusion:false:1", "OSMOSIS:true:1"), results)
    }
}
