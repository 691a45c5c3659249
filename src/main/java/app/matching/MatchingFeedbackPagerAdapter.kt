/*
 * Shows matching-question feedback as ViewPager pages, one per bin. setFeedbackData stores the
 * question data and the bin list, then refreshes the pager. instantiateItem then inflates each
 * page with the bin's alternative text, the choice the user picked and the correct choice, both
 * looked up by index in matchingData.choices. The zoom icons open MediaMagnifier for the bin, and
 * the close button dismisses whatever dialog was passed to setBottomSheetDialog.
 */
package app.matching

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment2.MediaMagnifier
import app.question.mapping.AssessmentContentRenderer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import app.assessment2.ThemeSettings

class MatchingFeedbackPagerAdapter(mContext: Context) : PagerAdapter() {
        private val context: Context
        /**
         * Null until setFeedbackData runs; while null the pager reports zero pages.
         */
        private var bins: ArrayList<MatchingBins>? = null
        /**
         * Set only in setFeedbackData together with bins, so it is initialized whenever bins is
         * non-null, which is the only case in which instantiateItem reads it.
         */
        private lateinit var matchingData: MatchingData
        /**
         * With no dialog set, the close button does nothing because dismiss is a safe call.
         */
        private var bottomSheetDialog: BottomSheetDialog? = null
        /**
         * Shows the zoom icon only for media types "Video" or "Image", compared ignoring case, so
         * "image" shows it and "audio" hides it.
         */
        private fun updateMagnifyVisibility(
            magimage: MatchingMagnifyImage, image: ImageView?
        ) {
            if ("Video".equals(magimage.mediaType, ignoreCase = true) || "Image".equals(
                    magimage.mediaType,
                    ignoreCase = true
                )
            ) {
                image?.visibility = View.VISIBLE
            } else image?.visibility = View.GONE
        }

        /**
         * Resolves the assessment style for the current theme and wraps the context with it; the
         * stored context stays the one passed in.
         */
        init {
            context = mContext
            val currentAssessmentStyle: Int =
                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
            val contextThemeWrapper = ContextThemeWrapper(mContext, currentAssessmentStyle)
        }

        /**
         * Replaces both data sources at once and asks the ViewPager to rebuild its pages.
         */
        fun setFeedbackData(
            matchingData: MatchingData, feedbackList: ArrayList<MatchingBins>
        ) {
            this.matchingData = matchingData
            this.bins = feedbackList
            notifyDataSetChanged()
        }

        /**
         * The position indexes bins, and that bin's userSelectedChoiceIndex and correctChoiceIndex
         * index matchingData.choices. For example, userSelectedChoiceIndex 2 shows choices[2] as
         * the user's answer.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val layout: View =
                inflater.inflate(R.layout.matching_feedback_content_layout, container, false)
            val questionTV = layout.findViewById<TextView>(R.id.question_title)
            val userAnswerTV = layout.findViewById<TextView>(R.id.user_answer)
            val correctAnsTV = layout.findViewById<TextView>(R.id.correct_answer)
            val mchCloseBtn = layout.findViewById<ImageView>(R.id.bottomSheetCloseButton)
            val zoomUserAns = layout.findViewById<ImageView>(R.id.zoomIconUserAnswer)
            val zoomCorrectAns = layout.findViewById<ImageView>(R.id.zoomIconCorrectAnswer)

            // Default text for when the user has not answered
            userAnswerTV.text = context.getString(R.string.sorting_answer_not_selected_txt)
            // Without bins the page still shows the default text and a working close button.
            if (bins != null) {
                val bin = bins!![position]
                // Without choices the texts keep their defaults, but the zoom listeners below are
                // still attached.
                if (matchingData.choices != null) {
                    val txt = bin.altSpannedText
                    AssessmentContentRenderer.applyStickerColorFilter(txt, context)
                    questionTV.text = txt
                    // An index of -1 means no selection, so the default text and the layout's icon
                    // visibility stay.
                    if (bin.userSelectedChoiceIndex != -1) {
                        val userChoice = matchingData.choices!![bin.userSelectedChoiceIndex]
                        val userAnsTxt = userChoice.choiceSpannedText
                        AssessmentContentRenderer.applyStickerColorFilter(userAnsTxt, context)
                        userAnswerTV.text = userAnsTxt
                        // Both zoom icons depend on the same bin-level magnifyImage, not on the
                        // chosen choices.
                        if (bin.magnifyImage != null) {
                            updateMagnifyVisibility(
                                bin.magnifyImage!!, zoomUserAns
                            )
                        } else {
                            zoomUserAns.visibility = View.GONE
                        }
                    }
                    // Like the user answer, -1 means there is no correct choice to show.
                    if (bin.correctChoiceIndex != -1) {
                        val correctChoice = matchingData.choices!![bin.correctChoiceIndex]
                        val correctAnsTxt = correctChoice.choiceSpannedText
                        AssessmentContentRenderer.applyStickerColorFilter(correctAnsTxt, context)
                        correctAnsTV.text = correctAnsTxt
                        if (bin.magnifyImage != null) {
                            updateMagnifyVisibility(
                                bin.magnifyImage!!, zoomCorrectAns
                            )
                        } else {
                            zoomCorrectAns.visibility = View.GONE
                        }
                    }
                }
                // Both icons open the bin's media, whichever answer they sit beside.
                zoomUserAns.setOnClickListener { onUserAnswerZoomClick(bin, it) }
                zoomCorrectAns.setOnClickListener { onCorrectAnswerZoomClick(bin, it) }
            }
            mchCloseBtn.setOnClickListener { onCloseClick(it) }
            // The same view is added and returned, because isViewFromObject matches pages by
            // identity with the returned object.
            container.addView(layout)
            return layout
        }

        private fun onUserAnswerZoomClick(bin: MatchingBins, view: View) {
            MediaMagnifier.openBinsMagnify(context, bin)
        }

        private fun onCorrectAnswerZoomClick(bin: MatchingBins, view: View) {
            MediaMagnifier.openBinsMagnify(context, bin)
        }

        private fun onCloseClick(v: View) {
            bottomSheetDialog?.dismiss()
        }

        /**
         * Removes the view that instantiateItem added and returned as the page object.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        fun setBottomSheetDialog(bottomSheetDialog: BottomSheetDialog?) {
            this.bottomSheetDialog = bottomSheetDialog
        }

        /**
         * Zero pages until feedback data is set.
         */
        override fun getCount(): Int {
            return if (bins == null) 0 else bins!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
