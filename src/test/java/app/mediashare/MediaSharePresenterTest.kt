package app.mediashare

import android.os.Bundle
import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary
import com.dratetia.assessment.models.MediaShareAssessment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * J48 as the upload screen drives it: the first upload creates the submission, then a photo gets
 * its signed upload URL, and a video goes through the upload authorization, the section's upload
 * settings and the AWS media call.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSharePresenterTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private class View : MediaShareView.UploadView {
        var ready: MediaMetaData? = null
        var error = false
        override fun isActive() = true
        override fun setLoading(loading: Boolean) {}
        override fun showError(title: Int, message: Int) { error = true }
        override fun showSaved() {}
        override fun onMediaReady(metaData: MediaMetaData) { ready = metaData }
        override fun logEvent(bundle: Bundle) {}
        override fun startUpload(loading: Boolean, mediaType: String) {}
    }

    private fun upload(type: String, video: Boolean): Pair<MediaShareAssessment, View> {
        AssessmentSession(server).initialize()
        val view = View()
        val presenter = MediaSharePresenter(view)
        val assessment = MediaShareAssessment().apply { courseId = "course-1"; assessmentId = "ms-1"; assignmentId = "ms-1" }
        presenter.setAssessment(assessment)
        val summary = MediaSummary().apply { mediaType = type; assignmentId = "ms-1"; sectionId = "course-1"; userId = "u-1001"; mediaTitle = "Waves" }
        if (video) presenter.submitMedia(summary, "/sdcard/waves.mp4", "Waves") else presenter.uploadMedia(summary, "/sdcard/waves.png", "Waves")
        await { view.ready ?: if (view.error) error("server error") else null }
        return assessment to view
    }

    @Test
    fun aPhotoGetsItsSubmissionAndSignedUrl() {
        val (assessment, view) = upload("Image", false)
        assertNotNull(assessment.submissionId)
        assertEquals(assessment.submissionId, view.ready!!.submissionId)
        assertTrue(view.ready!!.signedUrl.startsWith(server.baseUrl() + "uploads/"))
    }

    @Test
    fun aVideoIsAuthorizedAndPostedToTheMediaService() {
        val (_, view) = upload("Video", true)
        assertNotNull(view.ready!!.transcoderefId)
        assertEquals("Video", view.ready!!.mediaType)
    }
}
