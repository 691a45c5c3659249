/*
 * Drives a MediaCarouselView inside a test activity against a local stub server. It grants storage
 * write permission, gives the carousel one question whose only media item is a document served
 * under /docs on that server, and lays the screen out. It then clicks the placeholder card and
 * watches the newest dialog until it is no longer showing.
 */
package assessment.ui3

import android.Manifest
import android.app.Dialog
import android.view.View
import com.dratetia.assessment.R
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.Screens
import testing.Screens.views
import testing.SignedInReader.waitFor

/**
 * A question's media carousel shows a document as a card; a tap on it downloads the document
 * behind a progress dialog, which closes when the server names no file for it.
 */
@RunWith(RobolectricTestRunner::class)
class MediaCarouselViewTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aDocumentWithoutAFileNameEndsItsProgress() {
        // The permission is granted to the application before the view exists, so it already holds
        // when the click starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Screens.activity()
        val carousel = MediaCarouselView(activity)
        activity.setContentView(carousel)
        val document = MediaItem().apply { type = "Document"; source = server.baseUrl() + "/docs/notes.pdf" }
        // The document sits in the first assessment data entry of a single display item, the shape
        // setData reads.
        carousel.setData(SingleDisplayItem().apply { assessmentDataList.add(AssessmentData().apply { mediaItems = arrayListOf(document) }) })
        val root = Screens.laidOut(activity)

        // The card is found by id anywhere in the laid-out tree, so the tree from Screens.laidOut
        // must exist before the click.
        views(root).first { it.id == R.id.upload_placeholder_layout }.performClick()
        // Read straight after the click, so the progress dialog has to be the newest dialog shown
        // at that moment.
        val progress: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // waitFor polls until the dialog has closed; the assert after it checks that outcome
        // again.
        waitFor { !progress.isShowing }
        assertFalse(progress.isShowing)
    }
}
