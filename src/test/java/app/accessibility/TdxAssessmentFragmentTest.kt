package app.accessibility

import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.assessment2.ReaderTheme
import app.coachmark.support.StickyItemEvent
import app.di.AssessmentSession
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.Screens
import testing.Screens.texts
import testing.Screens.views
import testing.SignedInReader.waitFor

/**
 * A TDX assignment opened in the assessment host shows the TDX screen, whose presenter loads
 * the question's activity from the TDX engine and lists its cards: the question's title, its
 * statement and its choices. A picked choice is checked and the engine's feedback shows; Next loads
 * the second question, whose blank takes a typed answer, and Next on the last one closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class TdxAssessmentFragmentTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /** The screen opened in the assessment host, once its first question shows. */
    private fun open(): CiteAssessmentActivity {
        AssessmentSession(server).initialize()
        Screens.online(RuntimeEnvironment.getApplication())
        val assessment = TdxAssessment().apply {
            courseId = "course-1"; assessmentId = "asm-waves"; userId = "u-1001"; questionsCount = 2
            isPlayerNextAssessment = true
            activityUrls = listOf("asm-waves/item-1", "asm-waves/item-2")
        }
        val intent = CiteAssessmentActivity.createIntent(RuntimeEnvironment.getApplication(),
            CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))
        val activity = Robolectric.buildActivity(CiteAssessmentActivity::class.java, intent).setup().visible().get()
        waitFor { texts(activity.window.decorView).any { "Energy" in it } }
        return activity
    }

    @Test
    fun aQuestionIsAnsweredAndTheAssignmentFinished() {
        val activity = open()
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), texts(root).any { "What does a wave carry?" in it })
        assertTrue(texts(root).toString(), texts(root).any { "What a wave carries" in it })
        assertTrue(texts(root).toString(), texts(root).any { "Question 1 of 2" in it })

        tap(root, "Energy")
        waitFor { ShadowDialog.getLatestDialog() != null }
        val feedback = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(feedback.toString(), "Correct" in feedback && feedback.any { "the answer is Energy" in it })
        ShadowDialog.getLatestDialog().dismiss()

        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Light's speed" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Question 2 of 2" in it })
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** A wrong answer's feedback offers a similar exercise, which shows the question again, open to a new answer. */
    @Test
    fun aCheckedQuestionOffersASimilarOne() {
        val activity = open()
        val root = activity.window.decorView
        tap(root, "Matter")
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Incorrect"))
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { views(root).any { it.id == R.id.try_similar_btn && it.isShown } }

        views(root).first { it.id == R.id.try_similar_btn }.performClick()
        waitFor { views(root).none { it.id == R.id.try_similar_btn } }
        tap(root, "Energy")
        waitFor { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Correct") }
    }

    /** Question 2's blank opens the math editor: a wrong typed answer shows its feedback, then a similar question's right one. */
    @Test
    fun aTypedAnswerIsChecked() {
        val activity = open()
        val root = activity.window.decorView
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Light's speed" in it } }

        type(root, "150000")
        waitFor { ShadowDialog.getLatestDialog() != null }
        val wrong = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(wrong.toString(), "Incorrect" in wrong && wrong.any { "the answer is 300000" in it })
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { views(root).any { it.id == R.id.try_similar_btn && it.isShown } }
        views(root).first { it.id == R.id.try_similar_btn }.performClick()
        waitFor { views(root).none { it.id == R.id.try_similar_btn } }

        type(root, "300000")
        waitFor { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Correct") }
    }

    /** Taps the blank that reads "Type your answer", types [digits] on the math editor's keys and taps its Done. */
    private fun type(root: View, digits: String) {
        val blank = views(root).filterIsInstance<TextView>().first { "Type your answer" in it.text.toString() }
        (blank.text as Spanned).getSpans(0, blank.text.length, ClickableSpan::class.java).first().onClick(blank)
        shadowOf(Looper.getMainLooper()).idle()
        val keys = com.dratetia.aries.R.id::class.java
        for (id in digits.map { keys.getField("keyDigit$it").getInt(null) } + com.dratetia.aries.R.id.done_btn) {
            views(root).first { it.id == id && it.isShown }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Help lists the question's learning aid; the picked aid opens on the question with its hint. */
    @Test
    fun helpOpensTheLearningAid() {
        val activity = open()
        activity.findViewById<View>(R.id.help_me_solve_this).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        views(sheet).filterIsInstance<TextView>().last { "Help me solve this" in it.text.toString() }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LearningAidActivity::class.java.name, started.component!!.className)

        val aid = Robolectric.buildActivity(LearningAidActivity::class.java, started).setup().visible().get()
        waitFor { texts(aid.window.decorView).any { "Hint" in it } }
        assertTrue(texts(aid.window.decorView).toString(), texts(aid.window.decorView).any { "Hint: the answer begins with \"E\"" in it })
    }

    /** The graph screen, recreated from its saved state (a rotation), still returns its card's positions and swaps its item's graphs back. */
    @Test
    fun theGraphScreenKeepsItsCardThroughARecreation() {
        val graph = GraphData().apply { sdGraphJson = "drawn"; interactionGraphData = "interaction" }
        EventBus.getDefault().postSticky(StickyItemEvent().apply {
            item = SingleDisplayItem().apply { assessmentDataList.add(graph) }; cardPosition = 2; viewPosition = 1 })
        val state = Bundle()
        Robolectric.buildActivity(GraphInteractionActivity::class.java).setup().saveInstanceState(state)
        val graphScreen = Robolectric.buildActivity(GraphInteractionActivity::class.java).setup(state).get()
        graphScreen.finishWithResult("points")
        val result = shadowOf(graphScreen).resultIntent
        assertEquals(listOf(2, 1), listOf(result.getIntExtra("card_position", -1), result.getIntExtra("view_position", -1)))
        assertEquals("interaction", graph.sdGraphJson)
    }

    /** Clicks the choice that shows [text] (the nearest clickable view holding it). */
    private fun tap(root: View, text: String) {
        var view: View = views(root).filterIsInstance<TextView>().first { text in it.text.toString() }
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }
}
