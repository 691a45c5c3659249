/*
 * Reads a Survey from the fragment arguments in onCreate and shows it as a vertical list.
 * onViewCreated finds the RecyclerView, and onViewStateRestored, which runs after it, builds a
 * SurveyAdapter from the survey, a Likert total and the listener, then attaches it. The total adds
 * the Likert scores of the choices the listener reports as selected. A divider decoration is drawn
 * between items but not over header cards.
 */
package app.survey.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.DividerDecoration2
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Survey
import survey.card.SurveyCardHeader

/**
 * Survey summary fragment. Displays feedback about the survey results.
 */
class SurveySummaryFragment : SurveyFragment() {

    /**
     * Assigned in onViewCreated; if the layout has no view with id list it stays null, and the
     * adapter is built but never attached.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null when the fragment has no arguments, and then onViewStateRestored creates no
     * adapter.
     */
    private var survey: Survey? = null
    private var adapter: SurveyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The key matches the one newInstance writes through surveyKey, which returns
            // ARG_SURVEY.
            this.survey = arguments!!.getParcelable(ARG_SURVEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.list)
        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * Relies on onViewCreated having run first, so recyclerView is already set when the adapter is
     * attached.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        survey?.apply {
            // Inside apply, this is the Survey, so the total is computed for the fragment's own
            // survey and passed to the adapter with it.
            val displayScore = computeLikertTotal(this)
            adapter = SurveyAdapter(this, displayScore, listener)
            (adapter as SurveyAdapter).setHasStableIds(true)
            recyclerView?.let {
                it.adapter = adapter
                val divColor = ContextCompat.getColor(context!!, R.color.survey_choice_divider)
                it.addItemDecoration(ChoiceDividerDecoration(context!!, divColor))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Compute Likert total score.
     */
    private fun computeLikertTotal(survey: Survey?): Int {
        // A null survey, or one whose usesLikertScores flag is false, scores 0 without asking the
        // listener for anything.
        if (survey == null || !survey.usesLikertScores) {
            return 0
        }

        val total = survey.questionCount()
        var score = 0
        for (i in 0 until total) {
            val questionId = survey.getQuestionRef(i)
            val internalId = survey.getQuestionId(i)

            // A referenced question is resolved through the listener only, without falling back to the survey
            val question = if (questionId != null) listener.getQuestion(questionId) else survey.question(i)

            // Answers are looked up by the reference id when one exists, otherwise by the internal
            // id; if both are null the !! throws.
            val selected = listener.getAnswers(questionId?: internalId!!)

            val choices = question?.choices

            // A question with no choices adds nothing to the score.
            if (choices == null || choices.isEmpty()) {
                continue
            }

            for (choice in choices) {
                // A choice counts only with a non-empty id, a positive size(), a type equal to
                // "choice" ignoring case, and an id in the selected answers; for example, selected
                // A (score 2) and unselected B (score 3) add 2.
                if (!TextUtils.isEmpty(choice.id) && choice.size() > 0 && "choice".equals(choice.type, true) && selected?.contains(choice.id) == true) {
                    val assigned = choice.likertScore
                    score += assigned
                }
            }
        }
        return score
    }

    /**
     * Divider decoration for choices; no divider is drawn over header cards.
     */
    internal class ChoiceDividerDecoration(context: android.content.Context?, color: Int) : DividerDecoration2(context, color, 1, 1) {
        /**
         * Header cards return false, so no divider is drawn over them; every other child uses the
         * base class rule.
         */
        override fun shouldDrawDividerOverChild(child: View): Boolean {
            return if (child is SurveyCardHeader) {
                false
            } else {
                super.shouldDrawDividerOverChild(child)
            }
        }
    }

    companion object {
        private val ARG_SURVEY = "SurveySummaryFragment.survey"

        /**
         * Exposes the argument key used by newInstance and onCreate.
         */
        val surveyKey: String
            get() = ARG_SURVEY

        /**
         * Factory method for [SurveySummaryFragment].
         * The survey is passed as an argument and read in [onCreate].
         *
         * @param survey Must not be null.
         * @return Created instance.
         */
        @JvmStatic
        fun newInstance(survey: Survey): SurveySummaryFragment {
            // The survey travels as a Parcelable argument, so onCreate reads it back from the
            // Bundle rather than from a field set here.
            val fragment = SurveySummaryFragment()
            val args = Bundle()
            args.putParcelable(surveyKey, survey)
            fragment.arguments = args
            return fragment
        }
    }
}
