/*
 * Posts a comment through the quiz client that the assessment session builds on a stub server,
 * then reads back the posts of that topic and of another.
 */
package com.dratetia.assessment.revelassessment.service

import app.di.AssessmentSession
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * A reply posted to a discussion topic of a shared writing activity shows among the topic's
 * posts, through AssessmentManager's quiz client.
 */
@RunWith(RobolectricTestRunner::class)
class DiscussionServicesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped after
     * it.
     */
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aReplyIsPostedToTheTopic() {
        val quiz = AssessmentSession(server).initialize().quizApiService
        quiz.submitComment("course-1", "asm-1", "act-1", "topic-1", "post-1", "published", CommentSubmission("I agree")).blockingFirst()
        val posts = quiz.getPosts("course-1", "asm-1", "act-1", "topic-1", "published").blockingFirst().posts
        assertEquals(listOf("I agree"), posts.single().comments.map { it.message })
        // A second topic stays empty, so the reply is kept only under the topic it was sent to.
        assertEquals(0, quiz.getPosts("course-1", "asm-1", "act-1", "topic-2", "published").blockingFirst().posts.size)
    }
}
