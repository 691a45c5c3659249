package app.accessibility

import android.view.View
import android.widget.TextView
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.TdxAssessment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import testing.Screens
import testing.Screens.texts
import testing.Screens.views
import testing.SignedInReader.waitFor

/**
 * J47: a TDX assignment opened in the assessment host shows the TDX screen, whose presenter loads
 * the question's activity from the TDX engine and lists its cards: the question's title, its
 * statement and its choices. A choice is picked; Next loads the second question, and Next on the
 * last one closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class TdxAssessmentFragmentTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aQuestionIsAnsweredAndTheAssignmentFinished() {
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
        val root = activity.window.decorView

        waitFor { texts(root).any { "Energy" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "What does a wave carry?" in it })
        assertTrue(texts(root).toString(), texts(root).any { "What a wave carries" in it })

        tap(root, "Energy")
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Light's speed" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Light's speed" in it })
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** Clicks the choice that shows [text] (the nearest clickable view holding it). */
    private fun tap(root: View, text: String) {
        var view: View = views(root).filterIsInstance<TextView>().first { text in it.text.toString() }
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }
}
