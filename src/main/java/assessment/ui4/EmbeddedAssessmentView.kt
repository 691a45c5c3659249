/*
 * Shows one themed, full-width button for an embedded assessment inside a host layout, and opens
 * the matching full-screen activity when it is tapped. bind stores the identifiers, the raw
 * assessment data and the label, and picks the button's view id from the label. onClick then
 * branches on that id to build either a Bundle for the matching-style screen or a shared-writing
 * assessment object. The grading value is read from the data during bind and later copied into the
 * launch Bundle. When the view leaves the window, the stored values go to the listener set through
 * setEmbeddedAssessmentDataListener, so that listener has to be set before detachment to receive
 * anything.
 */
package assessment.ui4

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import assessment.binding.EmbeddedActionButtonBinding
import app.assessment2.PlanType
import app.assessment2.ReaderTheme
import app.assessment2.ThemeSettings
import app.listeners.AssessmentDataListener
import app.question.mapping.getAssessmentStyle
import app.question.mapping.resolveThemeColor
import app.writing.WritingMode
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class EmbeddedAssessmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * Inflated in init with attachToParent true; its actionButtonLayout holds the button that is
     * built in code.
     */
    private lateinit var binding: EmbeddedActionButtonBinding
    /**
     * Created once in init, so it is non-null after construction; bind sets its id, text and click
     * listener, and onClick reads that id.
     */
    private var actionButton: TextView? = null
    private var courseId: String? = null
    private var assignmentId: String? = null
    private var activityId: String? = null
    private var questionType: String? = null
    private var assessmentType: String? = null
    private var platformType: PlanType? = null
    /**
     * Kept untyped: only setGrading inspects its type, and onDetachedFromWindow passes it on
     * unchanged.
     */
    private var assessmentData: Any? = null
    /**
     * Filled only by setGrading, and sent as "grading" in the Bundle for the matching-style
     * screens.
     */
    private var grading: String? = null
    private var listener: AssessmentDataListener? = null

    /**
     * Sets grading state from the settings of the assessment data
     */
    private fun setGrading(assessmentData: Any?) {
        // Only the two question-response types carry settings; for null or any other type, grading
        // keeps the value from an earlier bind, if there was one.
        if (assessmentData != null) {
            if (assessmentData is PufAssessmentQuestionsResponse) {
                grading = assessmentData.settings?.grading
            } else if (assessmentData is AssessmentQuestionsResponse) {
                grading = assessmentData.settings?.grading
            }
        }
    }

    /**
     * Bind view with the assessment and its button label
     */
    fun bind(
        activityId: String?,
        assessmentData: Any?,
        assessmentType: String?,
        labelText: String,
        platformType: PlanType?,
        questionType: String?,
        assignmentId: String?,
        courseId: String?,
        tintColor: Int? = null
    ) {
        this.activityId = activityId
        this.assessmentData = assessmentData
        this.assessmentType = assessmentType
        this.platformType = platformType
        this.questionType = questionType
        this.assignmentId = assignmentId
        this.courseId = courseId

        // Inside apply, this is the label. Comparisons ignore case, so "MATCHING QUESTION" selects
        // the same id as "Matching question". An empty label or any other text leaves the button's
        // id unchanged, and onClick has no branch for that id.
        labelText.apply {
            when {
                length == 0 -> {}
                "Matching question".equals(this, ignoreCase = true) -> {
                    actionButton?.id = R.id.embeddedMatchingButton
                }
                "Sorting question".equals(this, ignoreCase = true) -> {
                    actionButton?.id = R.id.embeddedSortingButton
                }
                "Vocabulary question".equals(this, ignoreCase = true) -> {
                    actionButton?.id = R.id.embeddedVocabularyButton
                }
                "Shared writing question".equals(this, ignoreCase = true) -> {
                    actionButton?.id = R.id.embeddedSharedWritingButton
                }
            }
        }
        actionButton?.text = labelText
        // Registered on every bind; the view itself handles the click and chooses what to do by
        // the button id.
        actionButton?.setOnClickListener(this)
        // Without a tint color, the background drawable keeps the look resolved from the theme in
        // init.
        tintColor?.let {
            actionButton?.background?.setTint(tintColor)
        }
        // Runs after the fields are set, so grading reflects this call's data when it is one of
        // the two response types.
        setGrading(assessmentData)
    }

    override fun onClick(v: View?) {
        // Matching, sorting and vocabulary share one screen and differ only by the question_type
        // extra; shared writing goes to a different activity.
        when (v?.id) {
            R.id.embeddedMatchingButton,
            R.id.embeddedSortingButton,
            R.id.embeddedVocabularyButton -> {
                // applyTheme is called with the pending theme before every launch, in both
                // branches.
                ThemeSettings.instance.apply {
                    applyTheme(pendingTheme)
                }


                val bundle = Bundle().apply {
                    putString("courseId", courseId)
                    // The stored assignment id is sent under the "attemptId" key and the activity
                    // id under "itemId".
                    putString("attemptId", assignmentId)
                    putString("itemId", activityId)
                    putString("grading", grading)
                    putBoolean("is_embedded", false)
                    putBoolean("see_result", true)
                    // A null platform type falls back to PlanType.GLP.
                    putSerializable("platform_type", platformType ?: PlanType.GLP)
                    putString("question_type", questionType)
                }

                startAssessmentActivity(CiteEmbeddedMatchingActivity.createIntent(context, bundle))
            }
            R.id.embeddedSharedWritingButton -> {
                ThemeSettings.instance.apply {
                    applyTheme(pendingTheme)
                }

                // This branch uses neither grading nor the platform type from bind: the asset's
                // platform is always PlanType.GLP, and its type is the SHARED_WRITING name.
                val assessment = CiteSharedWritingAssessment()
                assessment.apply {
                    questionContentType = questionType
                    writerType = WritingMode.SHARED_WRITING
                    writingNote = "sharedwriting"

                    assignmentAsset = AssignmentAsset().apply {
                        this.assessmentType = WritingMode.SHARED_WRITING.name
                        this.platformType = PlanType.GLP
                        // The qualified this reads the view's fields; inside
                        // AssignmentAsset().apply, the bare names resolve to the asset's own
                        // properties.
                        assignmentId = this@EmbeddedAssessmentView.assignmentId
                        activityId = this@EmbeddedAssessmentView.activityId
                        courseId = this@EmbeddedAssessmentView.courseId
                    }
                }

                // ReaderTheme.valueOf throws IllegalArgumentException if the pending theme matches
                // no constant name, and a null courseId is passed as an empty string.
                startAssessmentActivity(
                    CiteAssessmentActivity.createIntent(
                        context,
                        CiteAssessmentActivity.createArguments(
                            assessment,
                            courseId.orEmpty(),
                            ReaderTheme.valueOf(ThemeSettings.instance.pendingTheme)
                        )
                    )
                )
            }
        }
    }

    /**
     * Method to launch activity for embedded assessments
     */
    private fun startAssessmentActivity(intent: Intent) {
        context.startActivity(intent)
    }

    init {
        // The inflated layout and the button take their colors and drawables from the assessment
        // style of the pending theme, not from the context's own theme.
        val themeContextWrapper = ThemeContextWrapper(
            context,
            ThemeSettings.instance.pendingTheme.getAssessmentStyle()
        )
        val inflater = LayoutInflater.from(themeContextWrapper)
        binding = EmbeddedActionButtonBinding.inflate(inflater, this, true)

        actionButton = TextView(themeContextWrapper).apply {
            this.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            background = ContextCompat.getDrawable(
                themeContextWrapper, R.drawable.cite_embedded_action_button
            )
            gravity = Gravity.CENTER

            val textColor = themeContextWrapper.resolveThemeColor(R.attr.embeddedButtonTextColor)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            typeface = Typeface.DEFAULT_BOLD

            // Converts dp to pixels, rounded to the nearest pixel: at density 2.0, 12 * 2 + 0.5 =
            // 24.5, which gives 24 px of padding.
            val scale = this@EmbeddedAssessmentView.resources.displayMetrics.density
            val padding = (12 * scale + 0.5f).toInt()
            setPadding(padding, padding, padding, padding)

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // On tablets the button is inset by 100 dp on each side, which is 200 px left and
            // right at density 2.0; the padding value also serves as the bottom margin.
            if (this@EmbeddedAssessmentView.resources.getBoolean(R.bool.isTablet)) {
                val margin = (100 * scale + 0.5f).toInt()
                params.setMargins(margin, 0, margin, padding)
            } else {
                params.setMargins(0, 0, 0, padding)
            }

            layoutParams = params
        }

        binding.actionButtonLayout.addView(actionButton)

    }

    /**
     * Reports the stored values when the view leaves the window; the third argument is always null
     * here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onAssessmentLoaded(
            EmbeddedAssessmentData(
                assessmentType,
                assessmentData,
                null,
                activityId,
                assignmentId
            )
        )
    }

    /**
     * Passing null clears the listener, and a later detachment then reports nothing.
     */
    fun setEmbeddedAssessmentDataListener(listener: AssessmentDataListener?) {
        this.listener = listener
    }
}
