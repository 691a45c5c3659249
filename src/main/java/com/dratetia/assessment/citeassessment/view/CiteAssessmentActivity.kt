/*
 * Hosts one assessment inside the shared assessment container screen, reading the assessment,
 * course id and reader theme from its launch intent extras. The companion builds those extras and
 * the launch intent, so its keys must match the ones read in getScreen and loadContent. Both
 * dismissal and back navigation report RESULT_OK to the caller, and captured media metadata is
 * handed to the upload service.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.assessment2.ReaderTheme
import app.assessment2.UiUtils
import app.journal.AssessmentContainerActivity
import com.dratetia.assessment.common.view.ViewCallbacks
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.models.Assessment

class CiteAssessmentActivity : AssessmentContainerActivity(), ViewCallbacks {
    /**
     * Defaults to light and is replaced whenever the launch intent carries extras.
     */
    private var themeMode = ReaderTheme.LIGHT

    override fun initViews() {}

    /**
     * The menu is refreshed on every submission, but the action bar title and state change only
     * for a non-empty value.
     */
    override fun onValueSubmitted(value: String?) {
        invalidateOptionsMenu()
        if (!TextUtils.isEmpty(value)) {
            UiUtils.setActionBarTitle(this, value)
            UiUtils.setActionBarState(this, true)
        }
    }

    override fun onDismiss() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun getScreen(): ReaderTheme {
        intent.extras?.let {
            // Expects the enum stored by createArguments under the same key; the cast is to a
            // non-null type.
            themeMode = it["theme_mode"] as ReaderTheme
        }
        return themeMode
    }

    override fun loadContent() {
        intent.extras?.let {
            val assessment =
                it.getParcelable<Assessment>("assessment_data")

            // The course id is used as the page title, defaulting to an empty string when absent.
            setPageTitle(it.getString("course_id", ""))
            setAssessment(assessment)
        }
    }

    override fun onMediaMetaDataReady(mediaMetaData: MediaMetaData?) {
        MediaUploadService.enqueue(this, mediaMetaData)
    }

    override fun onUploadComplete(entryId: String?, capturedId: String?, description: String?) {
    }

    companion object {

        /**
         * The keys written here are the ones getScreen and loadContent read back. The theme
         * travels as a Serializable.
         */
        fun createArguments(
            assessment: Assessment,
            courseId: String,
            themeMode: ReaderTheme
        ): Bundle {
            val args = Bundle()
            args.putParcelable("assessment_data", assessment)
            args.putString("course_id", courseId)
            args.putSerializable("theme_mode", themeMode)
            return args
        }

        fun createIntent(context: Context, args: Bundle): Intent {
            val intent = Intent(context, CiteAssessmentActivity::class.java)
            intent.putExtras(args)
            return intent
        }
    }
}
