/*
 * Runs the media-share assessment flows under Robolectric against a StubServer that each test
 * instance starts and stop() ends. Each screen test signs in through AssessmentSession and opens
 * CiteAssessmentActivity for an assessment. It then follows each recorded startActivityForResult
 * intent by building the next activity (GalleryActivity, then MediaActivity) and feeds results
 * back with receiveResult. Uploads run by calling UploadService's onHandleWork through reflection
 * and polling the stored record until its submission completes. The last test drives
 * MediaSharePresenter directly through the View stub.
 */
package app.mediashare

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View as AndroidView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StubServer
import testing.Screens
import java.io.File

/**
 * The assignment opened in the assessment host lists its upload places; two photos added
 * from them (the gallery, then the upload screen, where an untitled one is refused) reach the
 * background upload service; the list opened again renames one, comments on it (an empty comment
 * refused) and deletes the other. A YouTube link looked up from the gallery's YouTube entry becomes
 * a submission that the list shows. A video goes through the upload authorization, the section's upload
 * settings and the AWS media call.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSharePresenterTest {
    /**
     * A new server starts with each test instance, because JUnit builds one instance per test.
     */
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * This is an UploadView stub. Only showError and onMediaReady record anything, and they hold
     * the two outcomes upload() waits for.
     */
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

    /**
     * Drives the presenter with no screen. With video true it calls submitMedia with an .mp4 path,
     * otherwise uploadMedia with a .png path, then polls until the view reports the media as ready
     * or an error.
     */
    private fun upload(type: String, video: Boolean): Pair<MediaShareAssessment, View> {
        AssessmentSession(server).initialize()
        val view = View()
        val presenter = MediaSharePresenter(view)
        val assessment = MediaShareAssessment().apply { courseId = "course-1"; assessmentId = "ms-1"; assignmentId = "ms-1" }
        presenter.setAssessment(assessment)
        val summary = MediaSummary().apply { mediaType = type; assignmentId = "ms-1"; sectionId = "course-1"; userId = "u-1001"; mediaTitle = "Waves" }
        if (video) presenter.submitMedia(summary, "/sdcard/waves.mp4", "Waves") else presenter.uploadMedia(summary, "/sdcard/waves.png", "Waves")
        // On showError, the read lambda throws "server error", so a failure ends the wait at once
        // instead of polling on.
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
        // The list loads from the server after setup, so this polls the laid-out host for an
        // upload_icon whose parent shows "Add image". If none appears, the message lists the
        // visible texts, view class names and the latest dialog's texts.
        val addImage = await {
            Screens.views(Screens.laidOut(host)).firstOrNull { it.id == R.id.upload_icon && "Add image" in Screens.texts(it.parent as AndroidView) }
        } ?: error("no image upload place: " + Screens.texts(Screens.laidOut(host)) + " " + Screens.views(Screens.laidOut(host)).map { it.javaClass.simpleName }
            + " dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { Screens.texts(it.window!!.decorView) })
        assertTrue(Screens.texts(host.findViewById(R.id.container)).any { it.contains("Waves around you") })

        // Each pass repeats the whole path for one title: host to gallery to MediaActivity.
        // Results are then handed back in reverse order, first upload to gallery, then gallery to
        // host.
        for (title in listOf("Ripples", "Breakers")) {
            addImage.performClick()
            val toGallery = shadowOf(host).nextStartedActivityForResult
            val gallery = Robolectric.buildActivity(GalleryActivity::class.java, toGallery.intent).setup().get()
            // A small file written to the cache dir serves as the photo; onMediaSelected gets only
            // its URI and path.
            val photo = File(app.cacheDir, "$title.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            gallery.onMediaSelected(GalleryItem.MediaType.IMAGE, photo.toURI().toString(), photo.path)
            val toUpload = shadowOf(gallery).nextStartedActivityForResult
            val upload = Robolectric.buildActivity(MediaActivity::class.java, toUpload.intent).setup().get()
            val send = await { upload.findViewById<AndroidView>(R.id.upload_video) }!!
            // The first click has no title and must be refused, so the screen stays open. After
            // the title is set, the second click must finish it.
            send.performClick()
            assertFalse(upload.isFinishing)
            upload.findViewById<EditText>(R.id.video_title).setText(title)
            send.performClick()
            // takeIf { it } gives null while isFinishing is false, so await keeps polling until
            // finish() has been called.
            assertEquals(true, await { upload.isFinishing.takeIf { it } })
            shadowOf(gallery).receiveResult(toUpload.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
            shadowOf(host).receiveResult(toGallery.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        }
        // takeLast(2) keeps the two newest records, and the assertion expects them in the order
        // they were added.
        val records = MediaUploadService.getRecords(app).takeLast(2)
        assertEquals(listOf("Ripples", "Breakers"), records.map { it.mediaTitle })
        // Each record's signedUrl is expected to point under this server's "uploads/" path.
        assertTrue(records.all { it.assessmentId == "ms-waves" && it.signedUrl.startsWith(server.baseUrl() + "uploads/") })
        for (record in records) {
            // Each record gets a fresh service. isAccessible lets the test call the declared
            // onHandleWork with an empty Intent, and the await then polls the same record object,
            // expecting the service to update it in place.
            val service = Robolectric.buildService(MediaUploadService::class.java).create()
            UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service.get(), Intent())
            await { record.takeIf { it.submissionStatus == MediaMetaData.SubmissionStatus.COMPLETED } }
                ?: error("not uploaded: ${record.mediaTitle} ${record.uploadStatus} ${record.submissionStatus}")
            service.destroy()
        }

        // opened again, the list shows both; the first is renamed and commented, the second deleted
        val list = Robolectric.buildActivity(CiteAssessmentActivity::class.java, host.intent).setup().visible().get()
        // Counts only views with the id that are shown, so hidden or recycled copies in the
        // laid-out tree are skipped.
        val shown = { id: Int -> Screens.views(Screens.laidOut(list)).filter { it.id == id && it.isShown } }
        val names = { shown(R.id.submission_name).map { (it as TextView).text.toString() } }
        // Clicks the overflow icon of card number card and checks the popup's edit entry. It then
        // calls the menu's click listener directly with the chosen item.
        fun choose(card: Int, item: Int) {
            await { shown(R.id.over_flow_Icon).getOrNull(card) }!!.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            assertEquals("Edit submission", popup.menu.findItem(R.id.action_edit).title.toString())
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        // Two names must be shown, and toSet().size of 2 shows they differ.
        assertEquals(2, await { names().takeIf { it.size == 2 } }!!.toSet().size)
        choose(0, R.id.action_edit)
        await { list.findViewById<EditText>(R.id.video_title)?.takeIf { it.isShown } }!!.setText("Ripples on a pond")
        list.findViewById<AndroidView>(R.id.upload_video).performClick()
        await { names().takeIf { "Ripples on a pond" in it } } ?: error("not renamed: " + names())

        shown(R.id.add_comment).first().performClick()
        val comment = await { list.findViewById<EditText>(R.id.comments_edittext)?.takeIf { it.isShown } }!!
        val send = list.findViewById<AndroidView>(R.id.send_button)
        // Send must stay disabled while the comment field is empty.
        assertFalse(send.isEnabled)
        comment.setText("Lovely light")
        send.performClick()
        val comments = list.findViewById<RecyclerView>(R.id.comments_recycler_view)
        await { Screens.texts(comments).takeIf { texts -> texts.any { "Lovely light" in it } } } ?: error("no comment: " + Screens.texts(comments))
        // Exactly one author label is expected, so the new comment appears once and is not
        // duplicated.
        assertEquals(1, Screens.texts(comments).count { it == "Ada Reader" })
        // Back closes the comment view and returns to the submission list.
        list.onBackPressed()

        // The renamed card may move in the list, so the card to delete is found by name rather
        // than by position.
        val other = await { names().takeIf { it.size == 2 } }!!.indexOfFirst { it != "Ripples on a pond" }
        choose(other, R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Ripples on a pond"), await { names().takeIf { it.size == 1 } })
    }

    @Test
    fun aYouTubeLinkFromTheGalleryIsSubmittedAndListed() {
        AssessmentSession(server).initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        val assessment = MediaShareAssessment().apply {
            courseId = "course-1"; assessmentId = "ms-waves"; assignmentId = "ms-waves"; assessmentTitle = "Waves around you"; type = "mediashare"
        }
        val host = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(
            app, CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))).setup().get()
        await { Screens.views(Screens.laidOut(host)).firstOrNull { it.id == R.id.upload_icon && "Add video" in Screens.texts(it.parent as AndroidView) } }!!
            .performClick()
        val toGallery = shadowOf(host).nextStartedActivityForResult
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, toGallery.intent).setup().get()
        // The YouTube choice passes the literal text "null" for both URI and path, since there is
        // no local file.
        gallery.onMediaSelected(GalleryItem.MediaType.YOU_TUBE, "null", "null")
        val toUpload = shadowOf(gallery).nextStartedActivityForResult
        val upload = Robolectric.buildActivity(MediaActivity::class.java, toUpload.intent).setup().visible().get()
        val link = await { upload.findViewById<EditText>(R.id.youtube_video_link) }!!
        link.setText("https://www.youtube.com/watch?v=abc123")
        // The IME done action sends the link. The title field is then expected to hold "Video
        // abc123" before the submit button is shown.
        link.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val send = await { upload.findViewById<AndroidView>(R.id.title_submit_video).takeIf { it.isShown } }!!
        assertEquals("Video abc123", upload.findViewById<EditText>(R.id.youtube_video_title).text.toString())
        send.performClick()
        assertEquals(true, await { upload.isFinishing.takeIf { it } })
        shadowOf(gallery).receiveResult(toUpload.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
        shadowOf(host).receiveResult(toGallery.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        // last() takes the newest record, the one this submission added.
        val record = MediaUploadService.getRecords(app).last()
        assertEquals("Video abc123", record.mediaTitle)
        val service = Robolectric.buildService(MediaUploadService::class.java).create()
        UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service.get(), Intent())
        await { record.takeIf { it.submissionStatus == MediaMetaData.SubmissionStatus.COMPLETED } }
            ?: error("not submitted: ${record.uploadStatus} ${record.submissionStatus}")
        service.destroy()
        val list = Robolectric.buildActivity(CiteAssessmentActivity::class.java, host.intent).setup().visible().get()
        val names = { Screens.views(Screens.laidOut(list)).filter { it.id == R.id.submission_name && it.isShown }.map { (it as TextView).text.toString() } }
        // The reopened list must show exactly this one submission name.
        assertEquals(listOf("Video abc123"), await { names().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aVideoIsAuthorizedAndPostedToTheMediaService() {
        // Goes through the presenter alone: submitMedia with type "Video", waiting for
        // onMediaReady.
        val (_, view) = upload("Video", true)
        // The metadata from the media call must carry a transcoderefId and keep the "Video" type.
        assertNotNull(view.ready!!.transcoderefId)
        assertEquals("Video", view.ready!!.mediaType)
    }
}
