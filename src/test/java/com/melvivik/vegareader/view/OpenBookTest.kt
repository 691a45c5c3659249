package com.melvivik.vegareader.view

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.network.ServiceUrls
import app.util5.BookShelfUtility
import com.google.gson.JsonParser
import com.melvivik.android.readerplus.R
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
import stubs.server.StubServer
import java.io.File

/**
 * J19/J20: a title the user owns and has downloaded opens from the bookshelf in the reader.
 * The reader comes up from the bookshelf's intent; what its first page shows is not asserted yet (README).
 */
@RunWith(RobolectricTestRunner::class)
class OpenBookTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        app.getSharedPreferences(ServiceUrls.PREFERENCES, 0).edit()
            .putString(ServiceUrls.BASE_URL_SETTING, server.baseUrl()).commit()
        ServiceUrls.setEnvironment(app, "PROD")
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

    @Test
    fun aDownloadedTitleOpensAtItsFirstPage() {
        // the shelf as the bookshelf job stores it, then the title's package unpacked the way the download job leaves it
        val userId = signIn()
        server.grantTitle("reader1", "sample-epub")
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        waitFor { books.getBooksForUser(userId).isNotEmpty() }
        val row = books.getBooksForUser(userId).single()
        val folder = BookShelfUtility().getBookDownloadPath(app, row.bookId)
        for (name in listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
                "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml")) {
            File(folder, name).apply { parentFile!!.mkdirs() }
                .writeBytes(javaClass.classLoader!!.getResourceAsStream("stubdata/sample-epub/$name")!!.readBytes())
        }
        books.updateWhenDownloadComplete(row.bookId, row.bookId, true, folder)

        // the bookshelf's open, and its observer starting the reader
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        viewModel.openBook(row.id, false, false)
        waitFor { viewModel.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(shelf, viewModel.getReaderConfigLiveData().value!!, 333))
        val intent = shadowOf(shelf).nextStartedActivityForResult.intent
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VegaReaderActivity::class.java.name, intent.component!!.className)
        assertTrue(!reader.isFinishing)
    }
}
