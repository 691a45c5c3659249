package app.bookshelf

import android.app.job.JobScheduler
import androidx.lifecycle.ViewModelProvider
import app.auth.GlsLogin
import app.auth.SessionPrefs
import app.bookshelf.data.BookShelfRepository
import app.util5.BookShelfUtility
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import security.CryptoProvider
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File

/**
 * Download: a title on the shelf (READER_PLUS) is fetched with the CDN token into the book's
 * folder and handed to the EPUB extraction job. The job itself runs under JobScheduler, which
 * Robolectric schedules but does not run, so unpacking and the row's downloaded flag are not
 * reached here. The sign-in token handed to the job is stored encrypted, under a fresh cipher text at each download. A PDF title is saved as its PDF (the extraction hands it on as is). A title the CDN has no package for is reported not available, and stays not downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadBookTest : ServedAppTest() {
    @Test
    fun aShelfTitleIsDownloadedAndQueuedForExtraction() {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, "sample-epub")
        viewModel.downloadBooks(id)
        val zip = File(BookShelfUtility().getBookFolderPath(app, "sample-epub"), "sample-epub.zip")
        val jobs = app.getSystemService(JobScheduler::class.java)
        SignedInReader.waitFor { jobs.allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        assertTrue(zip.length() > 0)
        assertTrue(jobs.allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name })
    }

    @Test
    fun eachDownloadStoresTheTokenUnderAFreshCipherText() {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, "sample-epub")
        val jobs = app.getSystemService(JobScheduler::class.java)
        viewModel.downloadBooks(id)
        SignedInReader.waitFor { jobs.allPendingJobs.isNotEmpty() }
        val first = EpubExtractorService.getSDKEpubAccessToken(app)
        jobs.cancelAll()
        // the shelf opened again: a new model downloads the title again
        ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java).downloadBooks(id)
        SignedInReader.waitFor { jobs.allPendingJobs.isNotEmpty() }
        val second = EpubExtractorService.getSDKEpubAccessToken(app)
        assertNotEquals(first, second)
        assertEquals(GlsLogin.decodeGabToken(SessionPrefs.getGabToken(app)), CryptoProvider.decrypt(second))
    }

    @Test
    fun aPdfTitleIsSavedAsItsPdfForExtraction() {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, "sample-pdf")
        viewModel.downloadBooks(id)
        val jobs = app.getSystemService(JobScheduler::class.java)
        SignedInReader.waitFor { jobs.allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        val folder = BookShelfUtility().getBookFolderPath(app, "sample-pdf")
        assertEquals("%PDF-", File(folder, "sample-pdf.pdf").readBytes().decodeToString(endIndex = 5))
        assertFalse(File(folder, "sample-pdf.zip").exists())
    }

    @Test
    fun aTitleTheCdnLacksIsReportedNotAvailable() {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, "sample-cite")  // an online title: the CDN has no package for it
        viewModel.downloadBooks(id)
        SignedInReader.waitFor { viewModel.getErrorLiveData().value != null }
        assertEquals(app.getString(R.string.this_title_is_not_available), viewModel.getErrorLiveData().value?.description)
        assertTrue(viewModel.progressLiveData.value!!.error)
        assertEquals(0, BookShelfRepository(app).getBookById(id)!!.isBookDownloaded)
    }
}
