package app.survey.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat as AccessibilityInfo
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Introduction
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

/***
 * Fragment to display a survey intro section.
 */
class SurveyIntroFragment : SurveyFragment(), View.OnClickListener {
    /***
     * Hook to inflate views into the background fragment.
     * @param inflater The inflater to create the views with.
     * @param container The container for this fragment.
     * @param savedInstanceState The "previous state" if any.
     * @return The fragment view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_survey_introduction, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /***
     * Hook triggered after the fragment has been setup and added to the activity.
     * @param view The main fragment view.
     * @param savedInstanceState The "previous state" if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subheader = view.findViewById<TextView>(R.id.subheader)
        val header = view.findViewById<TextView>(R.id.header)
        val description = view.findViewById<MathMlTextView>(R.id.description)
        val action = view.findViewById<TextView>(R.id.action)
        // Missing arguments mean a count of 0, which hides the action button below.
        val questionCount = arguments?.run { getInt(QUESTION_COUNT_KEY, 0) } ?: 0
        val intro = arguments?.getParcelable<Introduction>(INTRO_KEY)

        // The count is passed twice: once to pick the plural form and once as the format argument.
        subheader.text =
            resources.getQuantityString(R.plurals.survey_intro_question_count, questionCount, questionCount)

        // accessibilityHeading exists only from API 28. Older versions fall back to a delegate
        // that marks the node as a heading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            header.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(header, HeadingAccessibilityDelegate(true))
        }

        // With no intro, the header is blank rather than showing stale text.
        header.text = intro?.label ?: ""
        val content = intro?.content?.content
        description.setContent(content)
        // The description takes no space when the intro has no content.
        description.visibility = if (content != null) View.VISIBLE else View.GONE
        // Starting is offered only when there is an intro and at least one question.
        action.visibility = if (intro != null && questionCount > 0) View.VISIBLE else View.GONE
        action.setOnClickListener(this)
    }

    /**
     *
     * Hook for handling click events.
     *
     * @param v The view that got the click event.
     */
    override fun onClick(v: View) = listener?.onBeginOrRepeat(false) ?: Unit

    /**
     * A special accessibility delegate that forces a view to be a heading.
     *
     * Modern versions of Android have setAccessibility heading, older versions do not.
     *
     */
    class HeadingAccessibilityDelegate(private val isHeading: Boolean) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityInfo) {
            // Runs each time the accessibility node is built, so the heading flag is applied on
            // every query.
            info.isHeading = isHeading
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    companion object {
        val INTRO_KEY = "surveyIntroFragment.intro"
        val QUESTION_COUNT_KEY = "surveyIntroFragment.questionCount"

        /***
         * Create a new instance of the SurveyIntroFragment.
         * @param introduction The introduction to show the user.
         * @param questionCount The number of questions to be answered.
         * @return A fragment ready to display the specified intro.
         */
        @JvmStatic
        fun newInstance(introduction: Introduction, questionCount: Int) = SurveyIntroFragment().apply {
            // Stored in arguments so the intro and count survive fragment recreation. The keys
            // must match the reads in onViewCreated.
            arguments = Bundle().apply {
                putParcelable(INTRO_KEY, introduction)
                putInt(QUESTION_COUNT_KEY, questionCount)
            }
        }
    }
}
