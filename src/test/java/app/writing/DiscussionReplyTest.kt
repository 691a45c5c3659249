package app.writing

import android.os.Bundle
import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.revelassessment.model.quiz.Response
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * J50 (discussion): a reply written on the writer screen (its WritingPresenter) shows under the post
 * it answers when the conversation screen loads the topic (its DiscussionPresenter), signed with
 * the writer's name.
 */
@RunWith(RobolectricTestRunner::class)
class DiscussionReplyTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aReplyShowsUnderItsPostInTheConversation() {
        AssessmentSession(server).initialize()
        val asset = AssignmentAsset().apply { courseId = "course-1"; assessmentId = "asm/asm-1"; activityId = "act/act-1" }
        val topic = Bundle().apply {
            putParcelable("ASSIGNMENT", asset); putString("topicId", "topic-1"); putString("BOOK_STATUS", "published")
        }
        var replied: Boolean? = null
        WritingPresenter.create(object : SubmissionContract.SubmissionView {
            override fun showActivity(activity: Activity?, itemIndex: WritingMode?, responseItemMap: Bundle?) {}
            override fun showEmpty() { replied = true }
            override fun showResponse(writingOperation: WritingMode?) {}
            override fun showResult(writingOperation: WritingMode?, responseId: Response?, assignmentId: AssignmentAsset?) {}
            override fun showLoading() { replied = false }
            override fun showSubmission(submissionId: WritingMode?) {}
        }).onReplyItem("post-1", ConversationItemImpl.createDraft("I agree"), topic)
        assertEquals(true, await { replied })

        var posts: List<ConversationItem>? = null
        var failed = false
        DiscussionPresenter(object : DiscussionContract.DiscussionView {
            override fun showError() { failed = true }
            override fun showItem(item: CiteWritingDisplayItem?) {}
            override fun showItemResponse(item: CiteWritingDisplayItem?, responseId: WritingMode?) {}
            override fun showPosts(activity: List<ConversationItem>?) { posts = activity }
            override fun showProgress(itemIndex: Int) {}
            override fun showResponse(planInstance: WritingMode?) {}
        }).loadDiscussion(topic, 1)
        await { posts ?: if (failed) error("the topic's posts did not load") else null }
        val post = posts!!.single()
        assertEquals("post-1", post.id)
        val reply = post.replies.single()
        assertEquals("I agree", reply.content)
        assertEquals("Ada Reader", reply.authorName)
    }
}
