package com.dratetia.assessment.mediashare.solbevo.view

import android.widget.TextView
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.MediaShareAssessment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * J49: a video quiz assignment opened in the assessment host starts the video quiz screen, which
 * loads the quiz and shows its quiz widget under the quiz's title.
 */
@RunWith(RobolectricTestRunner::class)
class MCQSolbeVoActivityTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun theHostOpensTheQuizScreenWhichShowsTheQuiz() {
        AssessmentSession(server).initialize()
        val assessment = MediaShareAssessment().apply {
            courseId = "course-1"; assessmentId = "vq-waves"; assignmentId = "vq-waves"; assessmentTitle = "Waves"
            type = "solbevo"; quizStatus = "not_started"; itemId = "item-1"
        }
        val host = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(
            RuntimeEnvironment.getApplication(), CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))).setup().get()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(5, started.requestCode)

        val quiz = Robolectric.buildActivity(MCQSolbeVoActivity::class.java, started.intent).setup().get()
        assertNotNull(await { quiz.supportFragmentManager.findFragmentById(R.id.container) })
        assertEquals("WAVES VIDEO QUIZ", quiz.findViewById<TextView>(R.id.text_assessment_toolbar_title).text.toString())
    }
}
