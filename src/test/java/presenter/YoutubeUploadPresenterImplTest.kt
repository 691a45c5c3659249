package presenter

import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube
import com.dratetia.assessment.models.MediaShareAssessment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * J48's YouTube link as the YouTube upload screen drives it: the video is looked up by its id, then
 * posted to the assignment's section, and the posted medium's id comes back in the metadata.
 */
@RunWith(RobolectricTestRunner::class)
class YoutubeUploadPresenterImplTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private class View : YoutubeUploadPresenter.YoutubeUploadView {
        var video: YouTube? = null
        var uploaded: MediaMetaData? = null
        override fun isViewAttached() = true
        override fun showProgress(on: Boolean) {}
        override fun showYoutubeDetails(youtubeInfo: YouTube?) { video = youtubeInfo }
        override fun onUploadMetaData(metaData: MediaMetaData) { uploaded = metaData }
    }

    @Test
    fun aLinkIsLookedUpThenPostedToTheSection() {
        AssessmentSession(server).initialize()
        val view = View()
        val presenter = YoutubeUploadPresenterImpl(view)
        presenter.setAssessment(MediaShareAssessment().apply { courseId = "course-1"; assessmentId = "ms-1"; assignmentId = "ms-1" })

        presenter.requestVideoInfo("abc123", "key")
        assertEquals("Video abc123", await { view.video }!!.title)

        val summary = MediaSummary().apply {
            mediaType = "YOUTUBE"; assignmentId = "ms-1"; sectionId = "course-1"; userId = "u-1001"; mediaTitle = "Video abc123"
            mediaDetails = MediaDetails().apply { orginalUrl = "https://www.youtube.com/watch?v=abc123" }
        }
        presenter.uploadMedia(summary)
        val metaData = await { view.uploaded }!!
        assertNotNull(metaData.mediaId)
        assertEquals("Video abc123", metaData.mediaTitle)
    }
}
