/*
 * Hosts one embedded question in a CiteAssessmentFragment, kept under the tag "sorting" in
 * R.id.container. onCreate applies the current assessment theme, reuses the fragment on recreation
 * and tints the background on tablets or when DisplaySettings is enabled. When loadContent runs,
 * the intent extras are turned into a one-question practice assessment and the grading extra, and
 * a new fragment is built from both. The grading field is shared: buildAssessmentFromExtras must
 * run before it is read. Back, the up item and the view's dismiss callback all close the activity;
 * the first two set PreferenceFlags.isEnabled to true first.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import app.assessment2.DisplaySettings
import app.assessment2.PlanType
import app.assessment2.PreferenceFlags
import app.assessment2.ReaderTheme
import app.assessment2.ThemeSettings
import app.assessment2.UiUtils
import app.journal.AssessmentContainerActivity
import app.question.mapping.AssessmentContentRenderer
import accessibility.CiteAssessmentFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.models.Assessment
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class CiteEmbeddedMatchingActivity : AssessmentContainerActivity() , ViewCallbacks{
    private var grading: String? = null
    private var embeddedContainer: FrameLayout? = null

    override fun getScreen(): ReaderTheme {
        return ReaderTheme.valueOf(ThemeSettings.instance.currentTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so views inflated afterwards pick up the theme.
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.currentTheme))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cite_embedded_matching)
        configureToolbar()
        // A saved state means the fragment manager may still hold the fragment, so it is found by
        // tag and committed again rather than rebuilt.
        if (null != savedInstanceState) {
            // Find the old fragment that may already exist.
            val oldFragment = supportFragmentManager.findFragmentByTag("sorting") as CiteAssessmentFragment
            // Reuse the old fragment.
            UiUtils.commitFragment(this, oldFragment, "sorting", false, true, -1, R.id.container, false)
        }
        embeddedContainer = findViewById(R.id.parentEmbeddedMatchingView)
        if (resources.getBoolean(R.bool.isTablet) || DisplaySettings.isEnabled) {
            // The wrapper resolves the color attribute against the assessment style for the
            // current theme, not the activity's own theme.
            val ctw = ThemeContextWrapper(this, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.currentTheme))
            embeddedContainer?.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(ctw, R.attr.assessmentTabletBackgroundColor))
        }
    }

    override fun onBackPressed() {
        PreferenceFlags.isEnabled = true
        finish()
    }

    /**
     * Returns true for every item, so any menu item, including up, sets the flag and closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        PreferenceFlags.isEnabled = true
        finish()
        return true
    }

    override fun initViews() {}

    override fun loadContent() {
        loadSortingFragment()
    }

    override fun configureToolbar() {
        super.configureToolbar()
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(getDrawable(R.drawable.ic_close_24dp))
    }

    private fun loadSortingFragment() {
        // Returns null when the intent has no extras; then no fragment is committed.
        val assessment = buildAssessmentFromExtras()
        if (assessment != null) {
            // grading was filled by buildAssessmentFromExtras on the previous line.
            val args = CiteAssessmentFragment.createArguments(grading)
            val fragment = CiteAssessmentFragment.newInstance(args)
            fragment.setAssessment(assessment)
            UiUtils.commitFragment(this, fragment, "sorting", false, true, -1, R.id.container, false)
        }
    }

    override fun onValueSubmitted(value: String?) {}

    override fun onDismiss() {
        finish()
    }

    override fun onMediaMetaDataReady(mediaMetaData: MediaMetaData?) {}

    override fun onUploadComplete(url: String?, token: String?, error: String?) {}

    /**
     * Builds a single-item assessment starting at question 0, marked embedded and of quiz type
     * "practice".
     */
    private fun buildAssessmentFromExtras(): Assessment? {
        val extras = intent.extras
        if (extras != null) {
            val assessment = CiteAssessment()
            assessment.currentQuestionNo = 0
            // Holds the "itemId" extra if present, otherwise stays empty.
            val ids = ArrayList<String>()
            extras.getString("itemId")?.let { itemId ->
                ids.add(itemId)
            }
            grading = extras.getString("grading")
            assessment.itemIds = ids
            assessment.attemptId = extras.getString("attemptId")
            assessment.tdxQuizType = "practice"
            assessment.isEmbedded = true
            // A missing "see_result" extra reads as false.
            assessment.isShowSeeResults = extras.getBoolean("see_result")
            val serializableExtra = extras.getSerializable("platform_type")
            // Kept only if the extra is a PlanType; anything else or a missing value becomes null.
            assessment.platformType = if (serializableExtra is PlanType) serializableExtra else null
            assessment.setQuestionContentType(extras.getString("question_type"))
            return assessment
        }
        return null
    }

    companion object {
        /**
         * The bundle is copied in as-is; it should carry the keys read in
         * buildAssessmentFromExtras: itemId, grading, attemptId, see_result, platform_type and
         * question_type.
         */
        fun createIntent(context: Context, bundle: Bundle): Intent {
            val intent = Intent(context, CiteEmbeddedMatchingActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }
}
