package com.melvivik.vegareader.view

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.network.ServiceUrls
import app.reader2.ReaderViewModel
import app.util5.BookShelfUtility
import com.google.gson.JsonParser
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import data.maintenance.ReaderManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * J20: a downloaded EPUB title opened from the bookshelf shows its first page, labelled "1", and pages on.
 */
@RunWith(RobolectricTestRunner::class)
class ReadBookTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        app.getSharedPreferences(ServiceUrls.PREFERENCES, 0).edit()
            .putString(ServiceUrls.BASE_URL_SETTING, server.baseUrl()).commit()
        ServiceUrls.setEnvironment(app, "PROD")
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
    }

    @After
    fun stop() = server.stop()

    private fun signIn(): String {
        val form = """{"username":"reader1","password":"Reader#2024"}""".toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "login/webcredentials").post(form).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data") }
        val am = AccountManager.get(app)
        val account = Account("reader1", app.getString(R.string.auth_account_type))
        am.addAccountExplicitly(account, null, null)
        am.setUserData(account, "pi.userIdentityId", answer.get("userId").asString)
        am.setUserData(account, "pi.timestampExpiry", (System.currentTimeMillis() + 3_600_000).toString())
        am.setAuthToken(account, "pi", answer.get("access_token").asString)
        return answer.get("userId").asString
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The book text the reader's page view shows, as it was loaded into its WebView. */
    private fun shownText(reader: Activity): String? {
        val holder = reader.findViewById<FrameLayout>(R.id.frameHolder)
        fun webViews(v: View): List<WebView> = when (v) {
            is WebView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
            else -> emptyList()
        }
        return webViews(holder).mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }.firstOrNull()
    }

    /** reader1's sample [title] as the download job leaves it (its package under [names]), opened from the shelf. */
    private fun openReader(names: List<String>, title: String = "sample-epub"): VegaReaderActivity {
        val userId = signIn()
        server.grantTitle("reader1", title)
        val shelf = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        shelf.registerPageListener()
        shelf.requestBookshelf()
        val books = BookShelfRepository(app)
        waitFor { books.getBooksForUser(userId).any { it.bookId == title } }
        val row = books.getBooksForUser(userId).single { it.bookId == title }
        val epub = File(BookShelfUtility().getBookDownloadPath(app, row.bookId), row.bookId + ".zip")
        ZipOutputStream(epub.outputStream()).use { zip ->
            for (name in names) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(javaClass.classLoader!!.getResourceAsStream("stubdata/$title/$name")!!.readBytes())
            }
        }
        // the TOC the download fetches with the package
        val toc = File(epub.parentFile, "toc.json")
        toc.writeBytes(OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/toc?productId=$title").build())
            .execute().use { it.body!!.bytes() })
        books.addBook(row.bookId, row.id, true, epub.path, toc.path)

        // the bookshelf's open, its observer starting the reader, and the reader's extraction run as the system runs it
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        shelf.openBook(row.id, false, false)
        waitFor { shelf.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(host, shelf.getReaderConfigLiveData().value!!, 333))
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val extractor = Robolectric.buildService(EpubExtractorService::class.java).create()
        EpubExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(extractor.get(), Intent().putExtra(EpubExtractorService.BOOK_INFO,
                BookInfo().apply { bookId = row.bookId; bookFile = epub }).putExtra("operation", "extract"))
        waitFor { reader.isFinishing || ViewModelProvider(reader).get(ReaderViewModel::class.java).isBookControllerSet }
        extractor.destroy()
        return reader
    }

    @Test
    fun aDownloadedTitleShowsItsFirstPageAndPagesOn() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
            "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml"))
        waitFor { shownText(reader) != null }
        assertTrue(shownText(reader)!!.contains("Light travels at about 300,000 km per second."))
        val label = reader.findViewById<TextView>(R.id.gotoTextView)
        assertEquals("1", label.text.toString())

        reader.findViewById<View>(R.id.readerViewNextPageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", label.text.toString())
    }

    @Test
    fun aPackageWithoutPagesClosesTheReader() {
        val reader = openReader(listOf("mimetype", "META-INF/container.xml"))
        waitFor { reader.isFinishing }
        assertTrue(reader.isFinishing)
    }
}
