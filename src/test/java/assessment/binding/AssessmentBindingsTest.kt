/*
 * Inflates generated view bindings under an AppCompat theme and checks three things: the included
 * and nested views they expose are present, inflating with attachToParent true puts the root under
 * the given parent, and bind on a layout lacking a required view throws a NullPointerException
 * naming the missing id.
 */
package assessment.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssessmentBindingsTest {

    /**
     * AppCompat views in these layouts need an AppCompat theme to inflate.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun layoutsHoldEveryViewTheirBindingsNeed() {
        val recorder = AudioRecorderBinding.inflate(inflater)
        assertNotNull(recorder.visualizer)
        assertNotNull(recorder.assessmentToolbarLayout.root)
        assertNotNull(recorder.progressBar.root)

        val parent = FrameLayout(context)
        val aids = LearningAidContainerBinding.inflate(inflater, parent, true)
        assertEquals(parent, aids.root.parent)

        assertNotNull(CiteAssessmentSummaryBinding.inflate(inflater, null, false).circularProgress.root)
    }

    @Test
    fun aMissingViewIsReportedByItsId() {
        // An empty FrameLayout holds none of the binding's views; the toolbar layout's id is the
        // one the message must report.
        val error = runCatching { AudioRecorderBinding.bind(FrameLayout(context)) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertTrue(error!!.message!!.endsWith("id/assessment_toolbar_layout"))
    }
}
