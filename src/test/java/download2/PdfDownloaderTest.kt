/*
 * Enqueues a PDF URL with an Authorization header and reads the request back by the returned id
 * from Robolectric's DownloadManager shadow, which records requests rather than downloading them.
 * The test then checks the request's title, header and file name.
 */
package download2

import android.app.DownloadManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The exported notebook PDF is handed to the download manager with the export's headers.
 */
@RunWith(RobolectricTestRunner::class)
class PdfDownloaderTest {

    @Test
    fun exportedNotesPdfIsEnqueuedWithItsHeaders() {
        val context = RuntimeEnvironment.getApplication()
        val id = PdfDownloader.enqueueDownload(context, "http://127.0.0.1:1/exports/notes.pdf",
            mapOf("Authorization" to "Bearer t"), null, null, null)

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals("Downloading PDF", request.title.toString())
        // first throws when no Authorization header pair is present, so a missing header fails the
        // test.
        assertEquals("Bearer t", request.requestHeaders.first { it.first == "Authorization" }.second)
        assertEquals("notes.pdf", request.uri.lastPathSegment)
    }
}
