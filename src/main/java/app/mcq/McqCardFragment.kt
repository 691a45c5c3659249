/*
 * Shows one multiple-choice question card and relays the card's callbacks to the listener
 * inherited from QuizFragment. newInstance packs the content and the last-question flag into
 * arguments. onViewCreated reads them back and wires the card, and onViewStateRestored, which runs
 * after it, hands both to the card.
 */
package app.mcq

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.QuizFragment
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.ui.widget.McqCardView

class McqCardFragment : QuizFragment(), McqCardView.SubmissionListener {

    private lateinit var mcqCardView: McqCardView
    private lateinit var content: Content
    private var isLastQuestion: Boolean = false

    companion object {
        private val CONTENT_KEY = "mcqCardFragment.mcqContent"
        private val LAST_QUESTION_KEY = "mcqCardFragment.isLastQuestion"

        /**
         * Fragments must be built here, so that arguments hold the Parcelable content under the
         * keys onViewCreated reads.
         */
        @JvmStatic
        fun newInstance(content: Content, isLastQuestion: Boolean): McqCardFragment {
            val fragment = McqCardFragment()

            val args = Bundle()
            args.putParcelable(contentKey, content)
            args.putBoolean(lastQuestionKey, isLastQuestion)

            fragment.arguments = args

            return fragment
        }

        /**
         * Public read-only access to the private bundle keys.
         */
        val contentKey: String
            get() = CONTENT_KEY

        val lastQuestionKey: String
            get() = LAST_QUESTION_KEY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // The content is required: the non-null assertion throws if the key is missing.
            content = args.getParcelable<Parcelable>(CONTENT_KEY)!! as Content
            isLastQuestion = args.getBoolean(LAST_QUESTION_KEY)
        }

        mcqCardView = view.findViewById(R.id.question_card)
        mcqCardView.setSubmissionListener(this@McqCardFragment)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after onViewCreated, so the content and the card are both set by now; it
        // repeats each time the view is recreated.
        mcqCardView.setContent(content, isLastQuestion)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mcq_question, container, false)
    }

    /**
     * Calls through the listener are skipped while it is null; totalAttempts is not forwarded.
     */
    override fun onAnswerSubmitted(questionId: String, choiceId: String, isCorrect: Boolean, totalAttempts: Int) {
        listener?.onAnswerChecked(questionId, choiceId, isCorrect)
    }

    override fun onNextClicked(questionId: String) {
        listener?.onQuestionShown(questionId)
    }

    override fun onChoiceChanged(questionId: String, choiceId: String, isSelected: Boolean) {
        listener?.onAnswerSubmitted(questionId, choiceId, isSelected)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
