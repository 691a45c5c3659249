/*
 * Supplies ViewPager pages of answer feedback, one per term, showing the choice the user picked
 * and the correct choice. setData stores the vocab data and term list together and refreshes the
 * pager; closing any page dismisses the bottom sheet given through setBottomSheet.
 */
package app.vocab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

class VocabFeedbackPagerAdapter(private val mContext: Context) : PagerAdapter() {

    /**
     * Read only while terms is non-null, and both are set together in setData, so pages never see
     * it uninitialized.
     */
    private lateinit var vocabData: VocabData
    private var terms: ArrayList<Terms>? = null
    private var bottomSheet: BottomSheetDialog? = null

    // The pages are inflated with the themed context
    private val themedContext = ContextThemeWrapper(
        mContext,
        AssessmentContentRenderer.getAssessmentStyle(
            ThemeSettings.currentTheme
        )
    )

    fun setData(vocabData: VocabData, termsList: ArrayList<Terms>) {
        this.vocabData = vocabData
        this.terms = termsList
        notifyDataSetChanged()
    }

    /**
     * Zero until setData runs, so no page is created before data exists.
     */
    override fun getCount(): Int = terms?.size ?: 0

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(themedContext)
        val view =
            inflater.inflate(R.layout.matching_feedback_content_layout, container, false)
        val userAnswerTxt = view.findViewById<TextView>(R.id.user_answer)
        val correctAnswerTxt = view.findViewById<TextView>(R.id.correct_answer)
        val closeButton = view.findViewById<ImageView>(R.id.bottomSheetCloseButton)

        userAnswerTxt.text =
            mContext.getString(R.string.vocab_answer_not_selected_txt)

        // Without terms or choices, the page keeps the not-selected text and the layout's own
        // correct-answer text.
        terms?.let {
            val term = it[position]
            vocabData.choices?.let { choices ->
                if (term.userSelectedIndex != -1) {
                    val userTxt = choices[term.userSelectedIndex].choiceSpannedText
                    AssessmentContentRenderer.applyStickerColorFilter(userTxt, mContext)
                    userAnswerTxt.text = userTxt
                }

                if (term.correctAnswerIndex != -1) {
                    val correctTxt = choices[term.correctAnswerIndex].choiceSpannedText
                    AssessmentContentRenderer.applyStickerColorFilter(correctTxt, mContext)
                    correctAnswerTxt.text = correctTxt
                }
            }
        }

        // Does nothing until setBottomSheet has supplied a dialog.
        closeButton.setOnClickListener {
            bottomSheet?.dismiss()
        }

        container.addView(view)
        return view
    }

    fun setBottomSheet(bottomSheet: BottomSheetDialog?) {
        this.bottomSheet = bottomSheet
    }

    /**
     * The cast requires the container to be a ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        (container as ViewPager).removeView(`object` as View)
}
