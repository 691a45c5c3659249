/*
 * Shows the question feedback dialog in a themed AppCompat activity and checks its title, message
 * area and button visibility, once for a right answer with feedback text and once for a wrong
 * answer without it. The host learns the chosen step through a LifecycleListener. The test counts
 * onResume2 as next and onPause2 as see results, so each click should raise exactly one counter
 * and close the dialog.
 */
package feedbackdialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.assessment2.ReaderTheme
import app.ui.callbacks.LifecycleListener
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.RapidViewQuestionFeedback
import com.dratetia.assessment.tdxassessment.response.PopupUtil
import com.dratetia.assessment.tdxassessment.response.TextData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The question feedback sheet shows whether the answer was right with its feedback text, and
 * hands the step the student picks (next question or see results) to its host, then closes.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionFeedbackDialogTest {
    private var next = 0
    private var results = 0

    private fun show(feedback: RapidViewQuestionFeedback): QuestionFeedbackDialog {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() runs onCreate, so the dialog's views inflate against the
        // assessment style.
        controller.get().setTheme(R.style.AssessmentsView)   // the style every assessment screen sets
        val activity = controller.setup().get()
        val dialog = QuestionFeedbackDialog.createInstance(feedback, ReaderTheme.LIGHT)
        dialog.setListener(object : LifecycleListener {
            override fun onResume2() { next++ }
            override fun onPause2() { results++ }
        })
        dialog.show(activity.supportFragmentManager, "feedback")
        // Idling the main looper lets the fragment transaction from show() complete, so
        // requireView() returns a view.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun aRightAnswerShowsItsFeedbackAndNextGoesOn() {
        val message = PopupUtil.PopupItem().apply {
            textDataList = listOf(TextData().apply { type = "text"; data = "A wave carries energy." })
        }
        val dialog = show(RapidViewQuestionFeedback("Correct", message, isNextBtnVisible = true, isAnsweredCorrect = true))
        val view = dialog.requireView()
        assertEquals("Correct", view.findViewById<TextView>(R.id.title).text.toString())
        // The single TextData entry is expected to produce exactly one child view in the message
        // container.
        assertEquals(1, view.findViewById<ViewGroup>(R.id.feedbackMessageContent).childCount)
        assertEquals(View.GONE, view.findViewById<View>(R.id.see_results_btn).visibility)

        view.findViewById<View>(R.id.next_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1 to 0, next to results)
        // isAdded being false shows that the click also dismissed the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aWrongAnswerWithoutFeedbackTextHidesTheMessageAndSeesResults() {
        // A null message with only the see-results button made visible; every argument left out
        // takes its default.
        val dialog = show(RapidViewQuestionFeedback("Not quite", null, isSeeResultBtnVisible = true))
        val view = dialog.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.feedbackMessageParentView).visibility)
        view.findViewById<View>(R.id.see_results_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0 to 1, next to results)
    }
}
