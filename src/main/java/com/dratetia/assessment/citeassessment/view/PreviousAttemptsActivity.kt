/*
 * Shows a previous attempt of an assessment. onCreate applies the assessment theme before
 * inflating, then loads the attempt, sets up the toolbar and tints the background. loadAttempt
 * reads the parcelled assessment from the intent, marks it as a previous-attempt view with the
 * given part id, and hosts either a Tdx or a Cite assessment fragment with toolbar actions
 * suppressed. Back presses go to the hosted fragment first when it is a JournalHost.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.accessibility.TdxAssessmentFragment
import app.assessment2.DisplaySettings
import app.assessment2.ThemeSettings
import app.assessment2.UiUtils
import app.journal.AssessmentBaseActivity
import app.journal.JournalHost
import accessibility.CiteAssessmentFragment
import assessment.binding.LearningAidContainerBinding
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.ViewCallbacks
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.TdxAssessment
import app.question.mapping.AssessmentContentRenderer
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class PreviousAttemptsActivity : AssessmentBaseActivity(), ViewCallbacks {
    private lateinit var binding: LearningAidContainerBinding
    /**
     * Stays null when the intent has no extras, and then onValueSubmitted does nothing.
     */
    private var assessment: Assessment? = null


    private fun loadAttempt() {

        val args = intent.extras
        if (args != null) {
            assessment = args.getParcelable("PreviousAttemptData")
            // Anything that is not a TdxAssessment is treated as a CiteAssessment, and the hard
            // cast below throws for any other type.
            if (assessment is TdxAssessment) {
                val tdxAssessment = assessment as? TdxAssessment
                tdxAssessment!!.isPreviousAttemptActivity = true
                tdxAssessment.partId = args.getString("part_id")
                val tdxAssessmentFragment = TdxAssessmentFragment.newInstance()
                tdxAssessmentFragment.suppressToolbarActions = true
                // The previous-attempt flag and part id are set before the assessment is bound,
                // and only then is the fragment added to the container.
                tdxAssessmentFragment.onAssessmentBound(tdxAssessment)
                UiUtils.addFragment(this, tdxAssessmentFragment, R.id.container)
            } else {
                val citeAssessment = assessment as CiteAssessment
                citeAssessment.isPreviousAttemptActivity = true
                citeAssessment.partId = args.getString("part_id")
                val citeAssessmentFragment = CiteAssessmentFragment.newInstance()
                citeAssessmentFragment.suppressToolbarActions = true
                citeAssessmentFragment.onAssessmentBound(citeAssessment)
                UiUtils.addFragment(this, citeAssessmentFragment, R.id.container)

            }
        }
    }
    /**
     * Returns the resource id that the problem statement text color attribute resolves to, or -1
     * when the current theme does not define it.
     */
    private fun resolveTextColor(): Int {
        val typedValue= TypedValue()
        val theme = theme
        return if (theme.resolveAttribute(
                R.attr.assessmentViewProblemStmtTextColor, typedValue, true
            )
        ) {
            typedValue.resourceId
        } else {
            -1
        }
    }
    private fun applyTabletBackground() {
        // Applies only on tablets or when display settings are enabled; otherwise the layout keeps
        // its own background.
        if (resources.getBoolean(R.bool.isTablet) || DisplaySettings.isEnabled) {
            val themeId = AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.currentTheme
            )
            // The color is resolved through a wrapper on the same assessment style that onCreate
            // applied.
            val themedContext: Context = ThemeContextWrapper(this, themeId)
            val contentLayout = binding.contentLayout
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(
                    AssessmentContentRenderer.resolveThemeColor(
                        themedContext, R.attr.assessmentTabletBackgroundColor
                    )
                )
            }
        }
    }

    /**
     * Shows the shadow, hides the custom options, installs the toolbar with a close icon, and sets
     * the previous-attempt title.
     */
    override fun configureToolbar() {
        super.configureToolbar()
        val toolbar = findViewById<Toolbar>(R.id.assessment_toolbar_layout)
        binding.toolbarShadow.visibility = View.VISIBLE
        binding.assessmentToolbarLayout.assessmentCustomOptions.visibility = View.GONE
        setSupportActionBar(toolbar)
        val navigationAction = supportActionBar
        if (navigationAction != null) {
            navigationAction.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        }
        setToolbarTitle(getString(R.string.previous_attempt_title), resolveTextColor())
    }

    override fun onValueSubmitted(value: String?) {
        if (assessment != null) {
            invalidateOptionsMenu()
            setToolbarTitle(getString(R.string.previous_attempt_title), resolveTextColor())

        }
    }

    override fun onDismiss() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation so that the inflated views
        // pick it up.
        val themeId: Int = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
        setTheme(themeId)

        super.onCreate(savedInstanceState)
        binding = LearningAidContainerBinding.inflate(layoutInflater)
        val rootLayout: View = binding.root
        setContentView(rootLayout)

        // setContentView must come first, because loadAttempt adds into R.id.container and the
        // other two steps read the binding.
        loadAttempt()
        configureToolbar()
        applyTabletBackground()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is JournalHost) {
            // A false return means the fragment did not consume the back press, so the activity
            // handles it.
            if (!(fragment as JournalHost).onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
