/*
 * Shows a bottom sheet that reports whether a question was answered correctly, with a title, an
 * icon, an optional rich message and two action buttons. A caller builds it through
 * createInstance, which puts the feedback and theme mode into the fragment arguments. onCreate
 * reads the feedback, onCreateView reads the theme mode and inflates the layout with that theme's
 * style, and onViewCreated fills the views and wires the buttons. The view binding exists only
 * between onCreateView and onDestroyView. Each button notifies the listener given to setListener,
 * if any, and then dismisses the sheet.
 */
package feedbackdialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.RapidViewQuestionFeedback
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.tdxassessment.response.PopupUtil
import assessment.binding.RapidViewQuestionFeedbackBinding
import app.ui.callbacks.LifecycleListener
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper
import app.question.mapping.AssessmentContentRenderer as ThemeUtils
import app.assessment2.AddLogger
import app.assessment2.ReaderTheme

class QuestionFeedbackDialog : BottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on that
     * window.
     */
    private var binding: RapidViewQuestionFeedbackBinding? = null
    private var feedback: RapidViewQuestionFeedback? = null
    private var listener: LifecycleListener? = null
    /**
     * Stays LIGHT when the fragment has no arguments.
     */
    private var themeMode: ReaderTheme = ReaderTheme.LIGHT
    private val TAG = QuestionFeedbackDialog::class.java.simpleName

    companion object {
        /**
         * The keys written here must match the ones read in onCreate and onCreateView. The
         * listener is not stored in the arguments, so a fragment recreated by the system has no
         * listener until setListener is called again.
         */
        fun createInstance(
            feedback: RapidViewQuestionFeedback,
            themeMode: ReaderTheme
        ): QuestionFeedbackDialog {
            val dialog = QuestionFeedbackDialog()
            val args = Bundle()
            args.putParcelable("feedback", feedback)
            args.putSerializable("KEY_THEME_MODE", themeMode)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (arguments != null) {
            // Stays null when the key is absent; onViewCreated then skips all content and only
            // wires the buttons.
            feedback = requireArguments().getParcelable("feedback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (arguments != null) {
            // The cast is not nullable, so a missing key or a value of another type throws here.
            themeMode = requireArguments()["KEY_THEME_MODE"] as ReaderTheme
        }
        // Inflate with the style that belongs to the selected theme mode
        val inflateContext =
            inflater.cloneInContext(
                ThemeContextWrapper(
                    activity,
                    ThemeUtils.getSummaryViewStyle(themeMode.name)
                )
            )
        // attachToParent is false because the dialog attaches the returned root itself.
        binding = RapidViewQuestionFeedbackBinding.inflate(inflateContext, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception is only logged. If it happens before the click listeners are set, the
        // sheet stays open with buttons that do nothing.
        try {
            feedback?.let { feedbackData ->

                binding!!.title.text = feedbackData.title
                binding!!.nextButton.visibility =
                    if (feedbackData.isNextBtnVisible) View.VISIBLE else View.GONE
                binding!!.seeResultsButton.visibility =
                    if (feedbackData.isSeeResultBtnVisible) View.VISIBLE else View.GONE
                // The answer result picks both the title color attribute and the icon.
                if (feedbackData.isAnsweredCorrect) {
                    binding!!.title.setTextColor(
                        ThemeUtils.resolveThemeColor(
                            requireContext(),
                            R.attr.rapidViewQuestionFeedbackCorrectAnswerTitleColor
                        )
                    )
                    binding!!.feedbackIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.rapid_view_question_feedback_correct_icon
                        )
                    )

                } else {
                    binding!!.title.setTextColor(
                        ThemeUtils.resolveThemeColor(
                            requireContext(),
                            R.attr.rapidViewQuestionFeedbackWrongAnswerTitleColor
                        )
                    )
                    binding!!.feedbackIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.rapid_view_question_feeback_wrong_icon
                        )
                    )
                }


                // The elvis branch below also runs when textDataList is null, because the inner
                // let then returns null and so does this let. For example, with a message whose
                // textDataList is null, the message section is hidden. An empty list is hidden by
                // the else branch instead.
                feedbackData.message?.let { message: PopupUtil.PopupItem ->

                    message.textDataList?.let { feedbackBlocks ->

                        if (feedbackBlocks.isNotEmpty()) {
                            val feedbackView = DisplayCardUtil.buildDisplayView(
                                requireContext(), feedbackBlocks
                            )

                            // The built view gets a transparent background so the sheet's own
                            // background shows through.
                            feedbackView.setBackgroundColor(Color.TRANSPARENT)

                            // Clearing the container first leaves only the newly built view in it.
                            binding!!.feedbackMessageContent.removeAllViews()
                            binding!!.feedbackMessageContent.addView(feedbackView)
                        } else {
                            binding!!.feedbackMessageParentView.visibility =
                                View.GONE
                        }


                    }


                }
                    ?: run {
                        binding!!.feedbackMessageParentView.visibility = View.GONE
                    }

            }
            // These listeners are set even when feedback is null.
            binding!!.nextButton.setOnClickListener {
                onFirstActionClick(
                    this@QuestionFeedbackDialog,
                    it
                )
            }
            binding!!.seeResultsButton.setOnClickListener {
                onSecondActionClick(
                    this@QuestionFeedbackDialog,
                    it
                )
            }

        } catch (e: Exception) {
            AddLogger.debug(TAG, e.message)
        }
    }

    private fun onFirstActionClick(dialog: QuestionFeedbackDialog, view: View) {
        // The next button calls onResume2 and the see-results button calls onPause2. With no
        // listener, either button only closes the sheet.
        dialog.listener?.onResume2()
        dialog.dismiss()
    }

    private fun onSecondActionClick(dialog: QuestionFeedbackDialog, view: View) {
        dialog.listener?.onPause2()
        dialog.dismiss()
    }

    /**
     * The listener is held in a plain field, so the owner must call this again after the fragment
     * is recreated.
     */
    fun setListener(listener: LifecycleListener) {
        this.listener = listener
    }

}
