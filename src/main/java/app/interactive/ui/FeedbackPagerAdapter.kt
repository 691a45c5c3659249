/*
 * Builds one swipeable page per feedback entry, each showing the learner's answer next to the
 * correct answer. instantiateItem inflates the page with a context wrapped in the assessment style
 * of the current theme, fills it from the list entry at that position and adds it to the
 * container. destroyItem removes the page again. The returned view is its own page key, which is
 * why isViewFromObject compares by equality. The close button on every page calls the single
 * callback passed to the constructor.
 */
package app.interactive.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentTableView2
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData
import app.assessment2.ThemeSettings
import app.assessment2.QuestionTextBuilder
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper
import app.question.mapping.AssessmentContentRenderer

class FeedbackPagerAdapter(
    mContext: Context,
    feedbackList: List<FibFrFeedbackData>,
    closeBtnClick: () -> Unit
) : PagerAdapter() {

    private val context: Context = mContext
    private val feedbackItems: List<FibFrFeedbackData> = feedbackList
    private val closeListener: () -> Unit = closeBtnClick

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The wrapper reads ThemeSettings.currentTheme each time a page is created, so a theme
        // change only affects pages instantiated afterwards.
        val wrapper = ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))
        val layout = LayoutInflater.from(wrapper).inflate(R.layout.fib_fr_feedback_layout, container, false)
        val userAnswer = layout.findViewById<TextView>(R.id.user_answer)
        val correctAnswer = layout.findViewById<TextView>(R.id.correct_answer)
        val closeButton = layout.findViewById<ImageView>(R.id.bottomSheetCloseButton)

        // This placeholder text stays when the response is null or empty and is overwritten just
        // below otherwise.
        userAnswer.text = context.getString(R.string.sorting_answer_not_selected_txt)
        val feedbackData = feedbackItems[position]

        if (!feedbackData.userResponse.isNullOrEmpty()) {
        // Alphanumeric responses are shown as plain text. Any other response is turned into a
        // spannable by buildSpannable, limited to the TextView's maxWidth.
        userAnswer.text = if (QuestionTextBuilder.isAlphanumeric(feedbackData.userResponse)) feedbackData.userResponse
        else AssessmentTableView2.buildSpannable(context, feedbackData.userResponse, userAnswer.maxWidth, AssessmentContentRenderer.getPrimaryTextColor())
        }
       correctAnswer.text =feedbackData.correctAnswer

        closeButton.setOnClickListener {
            closeListener()
        }
        container.addView(layout)
        // Returning the inflated view itself is what lets isViewFromObject match the page by
        // equality.
        return layout
    }

    /**
     * The container is cast to ViewPager, so this adapter only works inside a ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getCount(): Int {
        return feedbackItems.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
