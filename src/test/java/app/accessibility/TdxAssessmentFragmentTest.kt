package app.accessibility

import android.os.Looper
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.TdxAssessment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.Screens.texts
import java.time.Duration

/**
 * J47: a TDX assignment opened in the assessment host shows the TDX screen, whose presenter loads
 * the question's activity from the TDX engine and lists its cards: the question's title and its
 * statement.
 */
@RunWith(RobolectricTestRunner::class)
class TdxAssessmentFragmentTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aQuestionLoadsIntoTheAssessmentScreen() {
        AssessmentSession(server).initialize()
        val assessment = TdxAssessment().apply {
            courseId = "course-1"; assessmentId = "asm-waves"; userId = "u-1001"; questionsCount = 2
            isPlayerNextAssessment = true
            activityUrls = listOf("asm-waves/item-1")
        }
        val intent = CiteAssessmentActivity.createIntent(RuntimeEnvironment.getApplication(),
            CiteAssessmentActivity.createArguments(assessment, "course-1", ReaderTheme.LIGHT))
        val activity = Robolectric.buildActivity(CiteAssessmentActivity::class.java, intent).setup().visible().get()

        var shown = texts(activity.window.decorView)
        var tries = 0
        while (shown.none { "What does a wave carry?" in it } && tries++ < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            shown = texts(activity.window.decorView)
        }
        assertTrue(shown.toString(), shown.any { "What does a wave carry?" in it })
        assertTrue(shown.toString(), shown.any { "What a wave carries" in it })
    }
}
