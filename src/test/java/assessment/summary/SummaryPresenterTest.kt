/*
 * Runs SummaryPresenter against a StubServer wired in by AssessmentSession. Loading a known
 * assessment hands the view a CiteAssessment with its item ids, quiz type and an attempt id, and a
 * second load gets the same attempt id. An unknown id reaches showError instead. The test View
 * only records what the presenter passes it, and await polls until that value is set.
 */
package assessment.summary

import app.di.AssessmentSession
import app.di.AssessmentSession.Companion.await
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * Taking a CITE assessment opens (or resumes) an attempt at the ACS service through
 * AssessmentManager's client, and the summary becomes the assessment the question pages walk.
 */
@RunWith(RobolectricTestRunner::class)
class SummaryPresenterTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Loading callbacks are ignored; only the delivered assessment or error message is kept.
     */
    private class View : AssessmentContract.AssessmentView {
        var assessment: CiteAssessment? = null
        var error: String? = null
        override fun showAssessment(assessment: CiteAssessment) { this.assessment = assessment }
        override fun showError(message: String) { error = message }
        override fun showLoading() {}
        override fun hideLoading() {}
    }

    @Test
    fun anAttemptIsOpenedAndResumed() {
        AssessmentSession(server).initialize()
        val first = View()
        SummaryPresenter(first).loadSummary("asm-waves", "policy")
        val taken = await { first.assessment }!!
        assertEquals(listOf("item-1", "item-2"), taken.itemIds)
        assertEquals("practice", taken.tdxQuizType)
        assertNotNull(taken.attemptId)

        // A fresh view and presenter on the same server: an equal attempt id shows the open
        // attempt was resumed rather than a new one opened.
        val again = View()
        SummaryPresenter(again).loadSummary("asm-waves", "policy")
        assertEquals(taken.attemptId, await { again.assessment }!!.attemptId)
    }

    @Test
    fun anUnknownAssessmentShowsTheServerError() {
        AssessmentSession(server).initialize()
        val view = View()
        SummaryPresenter(view).loadSummary("no-such", "policy")
        // Only that a message arrives is checked, not its text.
        assertNotNull(await { view.error })
    }
}
