package app.bookshelf

import android.app.job.JobScheduler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf2.HomeCardAdapter
import app.mojo.BookCardView
import app.util5.BookShelfUtility
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.melvivik.android.readerplus.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.bookshelf.data.BookShelfRepository
import app.bookshelf.data.MultimediaRepository
import app.util5.MultimediaExtractor
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File

/**
 * Extra content: a title's download stores its TOC; the downloaded title's card offers its media in the info
 * sheet (add-multimedia, BookShelfFragment.addMultimedia), which lists the TOC's media basket as Room multimedia rows
 * and downloads it into the book's folder, the sheet's status line showing that more content is downloading until
 * the title's media status is stored.
 */
@RunWith(RobolectricTestRunner::class)
class ExtraContentTest : ServedAppTest() {
    private lateinit var home: MojoDashboardActivity
    private lateinit var cardId: String

    /** The media status that the home screen's card holds (the row's isExtraContentInitiated, which labels its sheet). */
    private fun mediaStatus() = (home.findViewById<RecyclerView>(R.id.homeList).adapter as HomeCardAdapter)
        .findCardById(cardId)!!.let { it.anyData as BookShelfEntity }.isExtraContentInitiated

    /**
     * reader1's downloaded [title] on the home screen: its card's info sheet (from the card's menu) and the sheet's
     * add-multimedia button, tapped; gives the sheet's status line.
     */
    private fun addMultimedia(title: String, file: String): TextView {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, title)
        cardId = id
        viewModel.downloadBooks(id)
        // the title's download ends handed to extraction, which Robolectric doesn't run: its end is recorded here
        SignedInReader.waitFor { app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        BookShelfRepository(app).updateWhenDownloadComplete(title, id, true, File(BookShelfUtility().getBookFolderPath(app, title), file).path)
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get().also { home = it }
        SignedInReader.waitFor { Screens.views(activity.findViewById(R.id.homeList)).any { it is BookCardView && it.itemData.isBookDownloaded } }
        val card = Screens.views(activity.findViewById(R.id.homeList)).filterIsInstance<BookCardView>().single()
        card.findViewById<View>(R.id.ivMore).performClick()
        val menu = card.popUpDialog!!
        menu.performItemClick((0 until menu.listView!!.adapter.count).single { menu.listView!!.adapter.getItemId(it) == 2L })
        shadowOf(Looper.getMainLooper()).idle()
        val add = card.infoFragment!!.requireView().findViewById<TextView>(R.id.addMultimediaTextView)
        assertEquals(View.VISIBLE to app.getString(R.string.manage_multimedia), add.visibility to add.text.toString())
        add.performClick()
        return card.infoFragment!!.requireView().findViewById(R.id.downloadExtraProgressInfo)
    }

    @Test
    fun aTitlesMediaIsListedAndDownloadedIntoItsFolder() {
        // a PDF title's TOC holds its media basket (its pages come from the PDF)
        val status = addMultimedia("sample-pdf", "sample-pdf.pdf")
        // while it downloads, the sheet's status line says so
        SignedInReader.waitFor { status.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.downloading_more), status.text.toString())
        val media = MultimediaRepository(app)
        val done = MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
        SignedInReader.waitFor { media.getMultiMedia("sample-pdf", "").any { it.downloadStatus == done } }
        // the TOC's chapters are listed too, with no media of their own (count 0)
        val row = media.getMultiMedia("sample-pdf", "").single { it.count > 0 }
        assertEquals("Media" to 1, row.title to row.count)
        assertEquals(done, row.downloadStatus)
        val files = File(MultimediaExtractor().getChapterMultimediaDir(app, "sample-pdf")).listFiles()!!
        assertEquals(listOf(204L), files.map { it.length() })
        // once it is downloaded, the status line goes
        SignedInReader.waitFor { status.visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, status.visibility)
        // its only file stored, the title reads downloaded (the TOC's chapters with no media aside)
        SignedInReader.waitFor { mediaStatus() == done }
        assertEquals(done, mediaStatus())
    }

    @Test
    fun aTitleWithNoMediaShowsNoDownload() {
        // the title's status is stored at once (nothing to download), and the sheet's status line goes
        val status = addMultimedia("sample-pxe", "sample-pxe.zip")
        shadowOf(Looper.getMainLooper()).idle()
        SignedInReader.waitFor { status.visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, status.visibility)
        // with nothing to fetch it reads downloaded: the sheet offers no "Add multimedia"
        SignedInReader.waitFor { mediaStatus() != MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value }
        assertEquals(MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value, mediaStatus())
        val add = status.rootView.findViewById<TextView>(R.id.addMultimediaTextView)
        assertEquals(app.getString(R.string.manage_multimedia), add.text.toString())
    }
}
