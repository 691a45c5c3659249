/*
 * Runs the media share REST clients against a local stub server that is stopped after each test.
 * The first test chains the calls a photo submission needs. A signed URL is fetched and bytes are
 * PUT to it with a plain OkHttp client. A document built from the URL's fields is posted, and its
 * returned id becomes the submission's media id before the submission list is read back. The
 * second test checks that an edited comment replaces the old text instead of adding another, and
 * that a deleted one leaves the list empty.
 */
package com.dratetia.assessment.mediashare.service

import app.di.AssessmentSession
import com.dratetia.assessment.mediashare.service.models.PostSubmission
import com.dratetia.assessment.mediashare.service.response.comments.Comment
import com.dratetia.assessment.mediashare.service.response.submissions.Document
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * A photo uploaded to a media share assignment (signed URL, the upload, the document and the
 * submission that holds it), listed back; and comments posted, edited and deleted; all through
 * AssessmentManager's media share clients.
 */
@RunWith(RobolectricTestRunner::class)
class MediaShareServicesTest {
    /**
     * JUnit makes a new instance for each test, so every test starts its own server, which stop()
     * closes.
     */
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aPhotoIsUploadedSubmittedAndListed() {
        val manager = AssessmentSession(server).initialize()
        // The MIME type is set on the session before the URL is requested; the same type is used
        // for the PUT body below.
        manager.sessionInfo.setMimeType("image/png")
        // blockingFirst() waits for the first value the RxJava stream emits, so each step finishes
        // before the next begins.
        val url = manager.mediaImageService.getImageUrlDetail("photo.png", "SUBMISSION", "sub-1").blockingFirst()
        // execute() runs synchronously and close() releases the response; the upload's response is
        // not checked.
        OkHttpClient().newCall(Request.Builder().url(url.signedUrl).put(byteArrayOf(1, 2, 3).toRequestBody("image/png".toMediaType())).build()).execute().close()

        val document = Document().apply { fileName = url.fileName; url.signedUrl.let { this.url = it }; title = "Waves"; sectionId = "course-1" }
        // The docId returned here is what links the submission to the uploaded document.
        val posted = manager.mediaImageService.postImageSubmission("course-1", document).blockingFirst()
        val submission = PostSubmission().apply {
            assignmentId = "ms-1"; sectionId = "course-1"; studentId = "u-1001"; mediaId = arrayOf(posted.docId); setSubmitted(true)
        }
        manager.mediaShareAggregationService.postMediaSubmission("course-1", submission).blockingFirst()

        val listed = manager.mediaShareAggregationService.getMediaShareSubmissions("course-1", "ms-1", 10, 0, "latest").blockingFirst()
        assertEquals(1, listed.size)
        // Exactly one submission is listed for ms-1 on course-1, and setSubmitted(true) shows as
        // isSubmitted.
        assertTrue(listed[0].isSubmitted)
    }

    @Test
    fun commentsArePostedEditedAndDeleted() {
        val comments = AssessmentSession(server).initialize().commentsService
        val posted = comments.postComment("course-1", Comment().apply { message = "Nice"; commentableId = "m-1"; commentableType = "media" }).blockingFirst()
        // Only the new message is sent; the comment is named by the id that postComment returned.
        comments.updateComment("course-1", posted.commentId, Comment().apply { message = "Nicer" }).blockingFirst()
        // A single entry shows the update replaced the text rather than adding a second comment.
        assertEquals(listOf("Nicer"), comments.getComments("course-1", "media", "m-1").blockingFirst().map { it.message })
        comments.deleteComment("course-1", posted.commentId).blockingFirst()
        assertTrue(comments.getComments("course-1", "media", "m-1").blockingFirst().isEmpty())
    }
}
