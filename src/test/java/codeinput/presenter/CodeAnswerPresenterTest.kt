/*
 * Wires CodeAnswerPresenter to a stub view and the local stub server, initializing
 * AssessmentSession for that server before the presenter is made. The view records only the calls
 * that end loading. Two identical fetchAnswer calls are made back to back, and after the first end
 * arrives the test waits and drains the main looper again so that a second end would also be
 * counted.
 */
package codeinput.presenter

import android.os.Looper
import android.view.View
import app.assessment2.PlanType
import app.di.AssessmentSession
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader

/** A code question's answer fetched through AssessmentManager's services, its results handed to the view. */
@RunWith(RobolectricTestRunner::class)
class CodeAnswerPresenterTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun anAnswerFetchedAgainWhileTheFirstIsOutReachesTheViewOnce() {
        AssessmentSession(server).initialize()
        val results = mutableListOf<Boolean>()
        // The object is both a View and the ResultView, so the presenter gets a real view
        // instance.
        val view = object : View(RuntimeEnvironment.getApplication()), CodeAnswerContract.ResultView {
            override fun setLoading(loading: Boolean) { if (!loading) results.add(loading) }
            override fun onRequestFailed() {}
            override fun onError(errorResponse: ServerErrorResponse?) {}
            override fun showCompileResult(result: JsonElement?) {}
            override fun showAnswer(shownAnswer: ShowAnswer?) {}
        }
        val presenter = CodeAnswerPresenter(view)
        presenter.fetchAnswer("attempt-1", "activity-1", "q1", PlanType.ILP)
        presenter.fetchAnswer("attempt-1", "activity-1", "q1", PlanType.ILP)
        SignedInReader.waitFor { results.isNotEmpty() }
        // The half-second pause gives a late second reply time to arrive before counting.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results.size)
    }
}
