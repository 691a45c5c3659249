package app.mediashare

import android.content.Intent
import android.os.Bundle
import android.view.View as AndroidView
import android.widget.EditText
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.gallery.view.GalleryActivity
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.mediashare.service.kalturaupload.UploadService
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary
import com.dratetia.assessment.models.MediaShareAssessment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.Screens
import java.io.File

/**
 * J48: the assignment opened in the assessment host lists its upload places; two photos added
 * from them (the gallery, then the upload screen, where an untitled one is refused) reach the
 * background upload service. A video goes through the upload authorization, the section's upload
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
    fun twoPhotosAddedFromTheListReachTheUploadService() {
        AssessmentSession(server).initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        val assessment = MediaShareAssessment().apply {
            courseId = "course-1"; assessmentId = "ms-waves"; assignmentId = "ms-waves"; assessmentTitle = "Waves around you"; type = "mediashare"
        }
        val host = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(
            app, CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))).setup().get()
        val addImage = await {
            Screens.views(Screens.laidOut(host)).firstOrNull { it.id == R.id.upload_icon && "Add image" in Screens.texts(it.parent as AndroidView) }
        } ?: error("no image upload place: " + Screens.texts(Screens.laidOut(host)) + " " + Screens.views(Screens.laidOut(host)).map { it.javaClass.simpleName }
            + " dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { Screens.texts(it.window!!.decorView) })
        assertTrue(Screens.texts(host.findViewById(R.id.container)).any { it.contains("Waves around you") })

        for (title in listOf("Ripples", "Breakers")) {
            addImage.performClick()
            val toGallery = shadowOf(host).nextStartedActivityForResult
            val gallery = Robolectric.buildActivity(GalleryActivity::class.java, toGallery.intent).setup().get()
            val photo = File(app.cacheDir, "$title.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            gallery.onMediaSelected(GalleryItem.MediaType.IMAGE, photo.toURI().toString(), photo.path)
            val toUpload = shadowOf(gallery).nextStartedActivityForResult
            val upload = Robolectric.buildActivity(MediaActivity::class.java, toUpload.intent).setup().get()
            val send = await { upload.findViewById<AndroidView>(R.id.upload_video) }!!
            send.performClick()
            assertFalse(upload.isFinishing)
            upload.findViewById<EditText>(R.id.video_title).setText(title)
            send.performClick()
            assertEquals(true, await { upload.isFinishing.takeIf { it } })
            shadowOf(gallery).receiveResult(toUpload.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
            shadowOf(host).receiveResult(toGallery.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        }
        val records = MediaUploadService.getRecords(app)
        assertEquals(listOf("Ripples", "Breakers"), records.map { it.mediaTitle })
        assertTrue(records.all { it.assessmentId == "ms-waves" && it.signedUrl.startsWith(server.baseUrl() + "uploads/") })
        for (record in records) {
            val service = Robolectric.buildService(MediaUploadService::class.java).create()
            UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service.get(), Intent())
            await { record.takeIf { it.submissionStatus == MediaMetaData.SubmissionStatus.COMPLETED } }
                ?: error("not uploaded: ${record.mediaTitle} ${record.uploadStatus} ${record.submissionStatus}")
            service.destroy()
        }
    }

    @Test
    fun aVideoIsAuthorizedAndPostedToTheMediaService() {
        val (_, view) = upload("Video", true)
        assertNotNull(view.ready!!.transcoderefId)
        assertEquals("Video", view.ready!!.mediaType)
    }
}
