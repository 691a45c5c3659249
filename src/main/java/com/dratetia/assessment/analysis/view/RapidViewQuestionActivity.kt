/*
 * Shows one assessment in rapid-view mode and returns its id to the caller when closed. On first
 * creation it checks the network, reads the assessmentId and policyURL extras and asks a
 * SummaryPresenter to load the summary. The presenter then calls back through showLoading,
 * hideLoading, showAssessment and showError, which toggle a centred progress bar in
 * binding.rootFrame and hand the loaded assessment to setAssessment. The home button, back press
 * and onDismiss each go through finishWithResult, so the caller gets RESULT_OK with the original
 * id.
 */
package com.dratetia.assessment.analysis.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.journal.AssessmentContainerActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.ViewCallbacks
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import assessment.binding.AddActivityContainerBinding
import assessment.summary.AssessmentContract
import assessment.summary.SummaryPresenter
import app.assessment2.DialogHelper
import app.assessment2.DisplayUtils
import app.assessment2.ReaderTheme

class RapidViewQuestionActivity : AssessmentContainerActivity(), ViewCallbacks, AssessmentContract.AssessmentView {

    companion object {
    }

    private lateinit var binding: AddActivityContainerBinding
    private var progressBar: ProgressBar? = null

    // current theme mode
    private var themeMode = ReaderTheme.LIGHT
    /**
     * Set in showAssessment to the assessment after it has been flagged as a rapid-view question.
     */
    private var assessment2: CiteAssessment? = null


    override fun initViews() {}

    override fun loadContent() {}

    /**
     * Home returns the result and finishes, then still passes the item to super so the base class
     * can handle it too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWithResult()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureToolbar()
        val assessmentPresenter: AssessmentContract = SummaryPresenter(this)
        // Loading runs only on a fresh start; after recreation with saved state no new request is
        // made, though a presenter is still created.
        if (savedInstanceState == null) {
            val intent = intent
            if (intent != null) {
                if (DisplayUtils.isNetworkConnected(this)) {
                    // Missing extras become empty strings before they reach loadSummary.
                    val id = intent.getStringExtra("assessmentId") ?: ""
                    val csEndPoint = intent.getStringExtra("policyURL") ?: ""
                    assessmentPresenter.loadSummary(id, csEndPoint)
                } else {
                    // When offline, no request is made and only a message dialog is shown.
                    DialogHelper.getInstance().showMessageDialog(
                        this, resources.getString(R.string.error_connectivity_quizzes),
                        DialogHelper.DialogType.OTHERS, false
                    )
                }

            }
        }
    }


    /**
     * Echoes the incoming assessmentId extra, which is null if it was never supplied, back to the
     * caller with RESULT_OK.
     */
    private fun finishWithResult() {
        val assessmentResultIntent = Intent()
        assessmentResultIntent.putExtra(
            "assessmentId",
            intent.getStringExtra("assessmentId")
        )
        setResult(Activity.RESULT_OK, assessmentResultIntent)
        finish()
    }


    override fun onValueSubmitted(value: String?) {}

    override fun onDismiss() {
        finishWithResult()
    }

    /**
     * finishWithResult has already called finish(); super.onBackPressed then runs its default back
     * handling.
     */
    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    /**
     * The ProgressBar is built once, centred with wrap-content size, and reused; show adds it to
     * rootFrame and hide removes it.
     */
    private fun showProgress(show: Boolean) {
        if (progressBar == null) {
            progressBar = ProgressBar(this)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            progressBar?.layoutParams = params
        }
        if (show) {
            binding.rootFrame.addView(progressBar)
        } else {
            binding.rootFrame.removeView(progressBar)
        }
    }

    /**
     * Reads the theme_mode extra on every call and overwrites themeMode; the LIGHT default is
     * returned only when there is no intent.
     */
    override fun getScreen(): ReaderTheme {
        val intent = intent
        if (intent != null) {
            themeMode = intent.getSerializableExtra("theme_mode") as ReaderTheme
        }
        return themeMode
    }

    /**
     * The rapid-view flag is set before setAssessment, so the base activity receives an assessment
     * already marked.
     */
    override fun showAssessment(assessment: CiteAssessment) {
        assessment.isRapidViewQuestion = true
        assessment2 = assessment
        setAssessment(assessment)
        showProgress(false)
    }

    override fun showError(errorMessage: String) {
        DialogHelper.getInstance().showMessageDialog(
            this, errorMessage,
            DialogHelper.DialogType.OTHERS, false
        )
        showProgress(false)
    }

    override fun showLoading() {
        showProgress(true)
    }

    override fun hideLoading() {
        showProgress(false)
    }

    override fun onMediaMetaDataReady(mediaMetaData: MediaMetaData?) {

    }

    override fun onUploadComplete(entryId: String?, fileName: String?, finalUrl: String?) {

    }
}
