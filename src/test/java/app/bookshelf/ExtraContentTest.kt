package app.bookshelf

import android.app.job.JobScheduler
import app.bookshelf.data.BookShelfRepository
import app.bookshelf.data.MultimediaRepository
import app.util5.MultimediaExtractor
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File

/**
 * J16 extra content: a title's download stores its TOC, whose media basket the card's add-multimedia action
 * (BookShelfFragment.addMultimedia) lists as Room multimedia rows and downloads into the book's folder.
 */
@RunWith(RobolectricTestRunner::class)
class ExtraContentTest : ServedAppTest() {
    @Test
    fun aTitlesMediaIsListedAndDownloadedIntoItsFolder() {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, "sample-pxe")
        viewModel.downloadBooks(id)
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBookById(id)?.tocChapters != null }
        viewModel.downloadMoreContent(id)
        val media = MultimediaRepository(app)
        val done = MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
        SignedInReader.waitFor { media.getMultiMedia("sample-pxe", "").any { it.downloadStatus == done } }
        // the TOC's chapters are listed too, with no media of their own (count 0)
        val row = media.getMultiMedia("sample-pxe", "").single { it.count > 0 }
        assertEquals("Media" to 1, row.title to row.count)
        assertEquals(done, row.downloadStatus)
        val files = File(MultimediaExtractor().getChapterMultimediaDir(app, "sample-pxe")).listFiles()!!
        assertEquals(listOf(204L), files.map { it.length() })
        // the title's own download ends (handed to extraction) before the next test downloads
        SignedInReader.waitFor { app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
    }
}
