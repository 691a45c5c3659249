/*
 * Drives one McqCardView through a three-choice question with one correct choice and records every
 * submit and Next callback as a string in a shared list, so the assertions check both what was
 * sent and in what order. A wrong pick is submitted, and the test checks the feedback and the
 * retry label. It then clicks retry, submits the right pick and clicks Next. The attempts count
 * reported to the listener is expected to go from 1 to 2 across the two submits.
 */
package com.dratetia.aquila.quiz.mcq.ui.widget

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.mcq.data.Choice
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.data.Validation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.dratetia.aquila.common.data.Content as Text

/**
 * A multiple-choice question embedded in content is graded on submit, offers a retry while
 * tries are left, and moves on once answered correctly.
 */
@RunWith(RobolectricTestRunner::class)
class McqCardViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a Choice whose content is one text item; its id is what the listener reports as the
     * selection.
     */
    private fun choice(id: String, text: String) = Choice().apply {
        this.id = id
        content = listOf(Text.from(text))
    }

    /**
     * Only choice "a" is listed as correct; with maxChoices 1 the test expects the choices to sit
     * in a RadioGroup.
     */
    private val question = Content().apply {
        id = "q1"
        maxChoices = 1
        prompt = Text.from(listOf(Text.from("Which planet is red?")))
        choices = arrayListOf(choice("a", "Mars"), choice("b", "Venus"), choice("c", "Jupiter"))
        validation = Validation().apply { correctChoices = listOf("a") }
    }

    @Test
    fun wrongAnswerOffersRetryThenRightAnswerMovesOn() {
        // Entries look like "contentId:selection:success:attempts" for a submit and
        // "next:contentId" for Next.
        val submitted = mutableListOf<String>()
        val card = McqCardView(context, null)
        card.setSubmissionListener(object : McqCardView.SubmissionListener {
            override fun onAnswerSubmitted(contentId: String, selection: String, successfulAttempt: Boolean, attempts: Int) {
                submitted += "$contentId:$selection:$successfulAttempt:$attempts"
            }
            // Choice changes are not recorded, so the list holds only submissions and Next clicks.
            override fun onChoiceChanged(contentId: String, selection: String, isChecked: Boolean) {}
            override fun onNextClicked(contentId: String) { submitted += "next:$contentId" }
        })
        card.setContent(question, true)

        val choices = card.findViewById<RadioGroup>(R.id.choice_container)
        val submit = card.findViewById<TextView>(R.id.action_submit)
        val next = card.findViewById<TextView>(R.id.action_next)
        // Choices keep their given order, so index 1 is "Venus", whose id is "b".
        assertEquals(3, choices.childCount)
        assertEquals("Venus", (choices.getChildAt(1) as CompoundButton).text.toString())

        (choices.getChildAt(1) as CompoundButton).isChecked = true
        // Submitting "b" against correctChoices ["a"] gives "q1:b:false:1", a failed first
        // attempt.
        submit.performClick()
        assertEquals(listOf("q1:b:false:1"), submitted)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.feedback).visibility)
        // While tries remain, the submit button itself becomes the retry action, so the next click
        // on it retries rather than submits.
        assertEquals(context.getString(R.string.mcq_try_again), submit.text.toString())

        // Try again clears the choice; the right answer then ends the question.
        submit.performClick()
        // After the retry click the feedback is hidden again before a new choice is made.
        assertEquals(View.GONE, card.findViewById<View>(R.id.feedback).visibility)
        (choices.getChildAt(0) as CompoundButton).isChecked = true
        submit.performClick()
        // The second submit, on "a", reports success with the attempt count at 2.
        assertEquals("q1:a:true:2", submitted.last())
        assertEquals(View.VISIBLE, next.visibility)
        // A correct answer shows Next with the done label, and clicking it reports only the
        // content id.
        assertEquals(context.getString(R.string.mcq_done), next.text.toString())
        next.performClick()
        assertEquals("next:q1", submitted.last())
    }
}
