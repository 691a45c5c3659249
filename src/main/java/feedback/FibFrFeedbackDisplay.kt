package feedback

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData

/**
 * Shows the feedback of the blanks of a fill-in or free-response question: for the blank at
 * feedbackIndex (the first when out of range), the answer given and the correct answer.
 */
class FibFrFeedbackDisplay private constructor() {

    fun showFeedback(context: Context, fibFrList: List<FibFrFeedbackData>, feedbackIndex: Int) {
        if (fibFrList.isEmpty()) return
        val feedback = fibFrList[if (feedbackIndex in fibFrList.indices) feedbackIndex else 0]
        val message = StringBuilder()
        feedback.userResponse?.let { message.append(it) }
        feedback.correctAnswer?.let {
            if (message.isNotEmpty()) message.append("\n")
            message.append(context.getString(R.string.a11y_correct_answer)).append(": ").append(it)
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.label_okay, null)
            .show()
    }

    companion object {
        @JvmField
        val instance = FibFrFeedbackDisplay()
    }
}
