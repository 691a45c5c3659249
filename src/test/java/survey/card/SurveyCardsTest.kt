/*
 * Binds one single-answer question to QuestionCardView and to SurveyFeedbackView and checks both.
 * The card reports a submission through its SubmissionListener, recorded here as
 * questionId:selections. The feedback view builds one row per choice from the question's
 * surveyResults counts. Rows are counted in choice_container, which is a RadioGroup on the card
 * and a LinearLayout in the feedback view.
 */
package survey.card

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.collection.ArraySet
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.SurveyResult
import com.dratetia.aquila.basics.survey.ui.widget.QuestionCardView
import com.dratetia.aquila.common.data.Content
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A survey opened from content takes one answer per question, then shows how often each
 * choice was picked, the reader's own choices first.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyCardsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A choice is a Content of type choice whose id is what a submission reports and whose single
     * child holds the shown text.
     */
    private fun choice(id: String, text: String) = Content().apply {
        this.id = id
        type = "choice"
        content = listOf(Content.from(text))
    }

    /**
     * The counts 20, 70 and 10 add up to 100, so each count is also its percentage.
     */
    private val question = Question(
        id = "q1", type = "surveyQuestion", maxChoices = 1,
        prompt = Content.from(listOf(Content.from("How often do you read?"))),
        choices = listOf(choice("daily", "Daily"), choice("weekly", "Weekly"), choice("never", "Never")),
        surveyResults = listOf(SurveyResult("daily", 20), SurveyResult("weekly", 70), SurveyResult("never", 10))
    )

    @Test
    fun answerIsSubmittedThenResultsPutTheChoiceFirst() {
        val submitted = mutableListOf<String>()
        val card = QuestionCardView(context, null)
        card.setSubmissionListener(object : QuestionCardView.SubmissionListener {
            override fun onChoiceChanged2(questionId: String, choiceId: String, isChecked: Boolean) {}
            override fun onSubmit(questionId: String, selections: ArraySet<String>) {
                submitted += "$questionId:${selections.joinToString()}"
            }
        })
        card.bind("q1", question, null, R.string.next)
        val choices = card.findViewById<RadioGroup>(R.id.choice_container)
        assertEquals(3, choices.childCount)
        (choices.getChildAt(1) as CompoundButton).isChecked = true
        // Child 1, checked just above, is the second choice, weekly, and clicking action submits
        // it.
        card.findViewById<TextView>(R.id.action).performClick()
        assertEquals(listOf("q1:weekly"), submitted)

        val results = SurveyFeedbackView(context)
        results.bindQuestion(question, ArraySet<String>().apply { add("never") }, 1)
        val rows = results.findViewById<LinearLayout>(R.id.choice_container)
        assertEquals(3, rows.childCount)
        val firstRow = rows.getChildAt(0)
        // The reader's selection, never, fills the first row even though it comes last in choices,
        // and its 10 of 100 shows as (10%).
        assertEquals("(10%)", firstRow.findViewById<TextView>(R.id.value).text.toString())
        assertEquals(View.VISIBLE, firstRow.visibility)
    }

    @Test
    fun resultsSkipAnEmptyChoiceAndARowBoundWithoutAQuestionIsEmptied() {
        val results = SurveyFeedbackView(context)
        val rows = results.findViewById<LinearLayout>(R.id.choice_container)
        // An empty Content placed before the three choices gets no row, so the count stays 3.
        results.bindQuestion(question.copy(choices = listOf(Content()) + question.choices!!), null, 1)
        assertEquals(3, rows.childCount)
        // Binding null removes every row.
        results.bindQuestion(null, null, 2)
        assertEquals(0, rows.childCount)
    }
}
