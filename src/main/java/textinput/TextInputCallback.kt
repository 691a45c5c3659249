package textinput

import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.StudyFeedback

/** What a text-input study card reports to its screen. */
interface TextInputCallback {
    /** The answer to [currentItem] was checked and shown; the card is done. */
    fun onAnswerSubmitted(currentItem: TermDef, correct: Boolean)

    fun onFeedbackMapChanged(feedbackMap: Map<String, StudyFeedback>?)

    fun onProgressChanged(correctCount: Int, totalCount: Int)

    /** The answer was checked; [requestType] is the attempt count. */
    fun onShowFeedback(currentItem: TermDef, inputString: String?, correct: Boolean, requestType: Int)

    fun onSkipped(currentItem: TermDef)

    /** The answer was wrong by a slip of one or two letters. */
    fun onMisspelled(currentItem: TermDef)
}
