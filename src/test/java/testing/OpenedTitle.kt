package testing

import android.app.Activity
import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.reader2.ReaderViewModel
import app.util5.BookShelfUtility
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.view.ComponentContainerActivity
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import data.maintenance.ReaderManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import stubs.server.StubServer
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A sample title of the stand-in server opened in the reader from reader1's shelf, its pages set up. */
object OpenedTitle {
    /**
     * reader1's sample [title] as the download job leaves it (a package zipped from [names] with its TOC, a PDF as it
     * is), opened from the shelf; an online (CITE) title's pages stand unpacked in its folder, and the shelf fetches its
     * TOC on opening; [source] is the shelf's entitlement source (outside READER_PLUS, e.g. ETEXT, the book is searched
     * at the search service, not in its local index); [downloaded]: the app's own download ran first, which stores the
     * title's TOC as it keeps it (a PDF course's media baskets filtered by role).
     */
    fun open(app: Application, server: StubServer, names: List<String>, title: String = "sample-epub",
             source: String = "READER_PLUS", downloaded: Boolean = false): VegaReaderActivity {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)   // room for the download
        val userId = SignedInReader.signIn(app, server)
        server.grantTitle("reader1", title, "institutional", source)
        val shelf = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        shelf.registerPageListener()
        shelf.requestBookshelf()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isNotEmpty() }
        val row = books.getBooksForUser(userId).single()
        if (downloaded) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))   // past the download button's debounce
            shelf.downloadBooks(row.id)
            SignedInReader.waitFor { app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        }
        val pdf = title == "sample-pdf"
        val epub = File(BookShelfUtility().getBookDownloadPath(app, row.bookId), row.bookId + if (pdf) ".pdf" else ".zip")
        fun sample(name: String) = javaClass.classLoader!!.getResourceAsStream("stubdata/$title/$name")!!.readBytes()
        val online = row.courseType == "ETEXT2_CITE"
        if (online) names.forEach { File(epub.parentFile, it).writeBytes(sample(it)) }
        else if (pdf) epub.writeBytes(sample("sample.pdf"))
        else ZipOutputStream(epub.outputStream()).use { zip ->
            for (name in names) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(sample(name))
            }
        }
        if (online || pdf) books.updateWhenDownloadComplete(row.bookId, row.id, true, if (online) epub.parent else epub.path)
        else books.addBook(row.bookId, row.id, true, epub.path, File(epub.parentFile, "toc.json")
            .apply { writeText(URL(server.baseUrl() + "api/toc?productId=$title").readText()) }.path)

        // the bookshelf's open, its observer starting the reader, and the reader's extraction run as the system runs it
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (online) runBlocking { shelf.openIfBookDownloaded(books.getBookById(row.id)!!) } else shelf.openBook(row.id, false, false)
        SignedInReader.waitFor { shelf.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(host, shelf.getReaderConfigLiveData().value!!, 333))
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val extractor = Robolectric.buildService(EpubExtractorService::class.java).create()
        if (!pdf) EpubExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(extractor.get(), Intent().putExtra(EpubExtractorService.BOOK_INFO,
                BookInfo().apply { bookId = row.bookId; bookFile = epub }).putExtra("operation", "extract"))
        SignedInReader.waitFor { reader.isFinishing || ViewModelProvider(reader).get(ReaderViewModel::class.java).isBookControllerSet }
        extractor.destroy()
        return reader
    }

    /**
     * The contents tab as the reader opens it on a phone (its own screen): the rows' texts, then a tap on [title], whose
     * page goes back to the reader as the screen's result.
     */
    fun openFromContents(reader: VegaReaderActivity, title: String): List<String> {
        reader.openToolOnActivity(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
        val started = shadowOf(reader).nextStartedActivityForResult
        val toc = Robolectric.buildActivity(ComponentContainerActivity::class.java, started.intent).setup().get()
        val root = toc.findViewById<ViewGroup>(android.R.id.content)
        fun rows(): List<TextView> {
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            return Screens.views(root).filterIsInstance<TextView>()
        }
        SignedInReader.waitFor { rows().any { it.text.toString() == title } }
        val shown = rows().map { it.text.toString() }
        var row: View = rows().firstOrNull { it.text.toString() == title } ?: return shown
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        shadowOf(reader).receiveResult(started.intent, shadowOf(toc).resultCode, shadowOf(toc).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        return shown
    }

    /** The sample EPUB's and PXE's package files. */
    val epub = listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx", "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml")
    val pxe = listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx", "OPS/section1.xhtml")
}
