package com.dratetia.assessment.mediashare.solbevo.view

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.mediashare.solbevo.widget.VideoMcqQuestionCard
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.Screens
import java.time.Duration

/**
 * A video quiz assignment opened in the assessment host starts the video quiz screen, which
 * loads the quiz and shows its quiz widget under the quiz's title; the video stops at each question, both are
 * answered, and Submit quiz asks to submit and sends the quiz.
 */
@RunWith(RobolectricTestRunner::class)
class MCQSolbeVoActivityTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun theHostOpensTheQuizScreenWhereBothQuestionsAnsweredAreSubmitted() {
        AssessmentSession(server).initialize()
        val assessment = MediaShareAssessment().apply {
            courseId = "course-1"; assessmentId = "vq-waves"; assignmentId = "vq-waves"; assessmentTitle = "Waves"
            type = "solbevo"; quizStatus = "not_started"; itemId = "item-1"
        }
        val host = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(
            RuntimeEnvironment.getApplication(), CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))).setup().get()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(5, started.requestCode)

        val quiz = Robolectric.buildActivity(MCQSolbeVoActivity::class.java, started.intent).setup().visible().get()
        assertNotNull(await { quiz.supportFragmentManager.findFragmentById(R.id.container) })
        assertEquals("WAVES VIDEO QUIZ", quiz.findViewById<TextView>(R.id.text_assessment_toolbar_title).text.toString())

        // the video plays (the player's clock runs with the looper's) to each question's cue point, where its
        // choices show (Robolectric's view switcher keeps its only card hidden, so the choices are looked at)
        val card = { Screens.views(Screens.laidOut(quiz)).filterIsInstance<VideoMcqQuestionCard>().last() }
        val choices = { Screens.views(card()).filterIsInstance<CompoundButton>().filter { (it.parent as View).visibility == View.VISIBLE } }
        for (choice in listOf("Energy", "No")) {
            repeat(200) { if (choices().isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
            choices().first { choice in it.text.toString() }.performClick()
            card().findViewById<View>(R.id.action_submit).performClick()
        }
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        assertEquals(Screens.texts(dialog.window!!.decorView).toString(), "Submit quiz", dialog.findViewById<TextView>(R.id.vq_alert_title).text.toString())
        dialog.findViewById<View>(R.id.vq_alert_submit_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, await { quiz.isFinishing.takeIf { it } })
    }
}
