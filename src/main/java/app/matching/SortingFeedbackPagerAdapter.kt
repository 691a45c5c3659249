/*
 * Shows sorting-question feedback as ViewPager pages, one per SortingFeedbackBottomSheetData
 * entry, each pairing a choice with a bin id. The correct-answer text lists the alternative texts
 * of bins whose ids are keys in the choice's answerBins. The user-answer text shows the entry's
 * bin when that bin's userSelectedChoiceIndexes holds the choice's index in matchingData.choices.
 * Zoom icons open MediaMagnifier on the choice or bin, and the close button dismisses the dialog
 * given to setBottomSheetDialog.
 */
package app.matching

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment2.MediaMagnifier
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SortingFeedbackBottomSheetData

class SortingFeedbackPagerAdapter(private val context: Context) : PagerAdapter() {
        /**
         * Null until setFeedbackData runs, which gives zero pages.
         */
        private var feedbackList: List<SortingFeedbackBottomSheetData>? = null
        /**
         * Set together with feedbackList, so it is initialized whenever instantiateItem reads it.
         */
        private lateinit var matchingData: MatchingData
        /**
         * Dismissed by the close button; when null, the click does nothing.
         */
        private var bottomSheetDialog: BottomSheetDialog? = null
        /**
         * Shows the icon for "Video" or "Image" media, ignoring case, and hides it for anything
         * else.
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
         * Stores the question data and entries, then asks the pager to rebuild its pages.
         */
        fun setFeedbackData(
            matchingData: MatchingData, feedbackList: ArrayList<SortingFeedbackBottomSheetData>
        ) {
            this.matchingData = matchingData
            this.feedbackList = feedbackList
            notifyDataSetChanged()
        }

        /**
         * The position indexes feedbackList; the entry's choice drives the correct answers and its
         * binId drives the user answer.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val layout: View =
                inflater.inflate(R.layout.matching_feedback_content_layout, container, false)
            val userAnswerTV = layout.findViewById<TextView>(R.id.user_answer)
            val correctAnsTV = layout.findViewById<TextView>(R.id.correct_answer)
            val mchCloseBtn = layout.findViewById<ImageView>(R.id.bottomSheetCloseButton)
            val zoomUserAns = layout.findViewById<ImageView>(R.id.zoomIconUserAnswer)
            val zoomCorrectAns = layout.findViewById<ImageView>(R.id.zoomIconCorrectAnswer)

            // Default text for when the user has not answered
            userAnswerTV.text = context.getString(R.string.sorting_answer_not_selected_txt)
            // Without entries the page keeps the default text and close button only.
            if (feedbackList != null) {
                val selectedChoiceInfo = feedbackList!![position].choiceItem
                val binId = feedbackList!![position].binId
                // Display list of alternative answers
                val spannableBuilder = SpannableStringBuilder()
                // Matching bins keep their order in matchingData.bins. For example, answerBins
                // keys b1 and b3 with bins b1, b2, b3 give "alt b1\nalt b3".
                matchingData.bins?.filter { selectedChoiceInfo.answerBins.containsKey(it.id) }
                    ?.forEach { bin ->
                        if (spannableBuilder.isNotEmpty()) {
                            spannableBuilder.append("\n")
                            spannableBuilder.append(bin.altSpannedText)
                        } else {
                            spannableBuilder.append(bin.altSpannedText)
                        }

                        // The icon's visibility and listener are rewritten for each matched bin,
                        // so the last matched bin decides them.
                        if (bin.magnifyImage != null) {
                            updateMagnifyVisibility(
                                bin.magnifyImage!!, zoomCorrectAns
                            )
                        } else {
                            zoomCorrectAns.visibility = View.GONE
                        }
                        zoomCorrectAns.setOnClickListener {
                            onCorrectAnswerZoomClick(
                                bin, it
                            )
                        }
                    }
                // When no bin matches, the correct-answer view keeps its layout text.
                if (!spannableBuilder.isNullOrEmpty()) {
                    correctAnsTV.text = spannableBuilder
                    // Allows up to twelve lines so that several alternative bins fit.
                    correctAnsTV.maxLines = 12
                }
                val choices = matchingData.choices
                if (choices != null) {
                    // Found by ChoiceItem equality; yields -1 when the choice is absent from the
                    // list.
                    val currChoiceIndex = choices.indexOf(selectedChoiceInfo)
                    // Null when no bin has this id, leaving the default user-answer text.
                    val currentBin = matchingData.bins?.firstOrNull { it.id.equals(binId) }
                    // Comparing with true treats a null bin or a null index list as not answered.
                    if (currentBin?.userSelectedChoiceIndexes?.contains(currChoiceIndex) == true) {
                        userAnswerTV.text = currentBin.altSpannedText
                        if (currentBin.magnifyImage != null) {
                            updateMagnifyVisibility(
                                currentBin.magnifyImage!!, zoomUserAns
                            )
                        } else {
                            zoomUserAns.visibility = View.GONE
                        }
                    }

                    // Attached even when no user answer is shown; it opens the choice's media
                    // rather than the bin's.
                    zoomUserAns.setOnClickListener { onUserAnswerZoomClick(selectedChoiceInfo, it) }
                }
            }
            mchCloseBtn.setOnClickListener { onCloseClick(it) }
            container.addView(layout)
            return layout
        }

        /**
         * Magnifies the entry's choice media.
         */
        private fun onUserAnswerZoomClick(choice: ChoiceItem, view: View) {
            MediaMagnifier.openChoiceMagnify(context, choice)
        }

    /**
     * Magnifies the media of the bin that was bound last in the correct-answer loop.
     */
    private fun onCorrectAnswerZoomClick(bin: MatchingBins, view: View) {
        MediaMagnifier.openBinsMagnify(context, bin)
    }

        private fun onCloseClick(v: View) {
            bottomSheetDialog?.dismiss()
        }

        /**
         * Removes the page view added in instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        fun setBottomSheetDialog(bottomSheetDialog: BottomSheetDialog?) {
            this.bottomSheetDialog = bottomSheetDialog
        }

        /**
         * Zero pages until setFeedbackData provides entries.
         */
        override fun getCount(): Int {
            return feedbackList?.size ?: 0
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
