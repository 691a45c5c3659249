package app.bookshelf

import android.accounts.Account
import android.accounts.AccountManager
import android.app.job.JobScheduler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.data.BookShelfRepository
import app.network.ServiceUrls
import app.util5.BookShelfUtility
import com.google.gson.JsonParser
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.android.readerplus.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * J15 download: a title on the shelf (READER_PLUS) is fetched with the CDN token into the book's
 * folder and handed to the EPUB extraction job. The job itself runs under JobScheduler, which
 * Robolectric schedules but does not run, so unpacking and the row's downloaded flag are not
 * reached here.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadBookTest {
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
    fun aShelfTitleIsDownloadedAndQueuedForExtraction() {
        val userId = signIn()
        server.grantTitle("reader1", "sample-epub")
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        waitFor { books.getBooksForUser(userId).isNotEmpty() }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        viewModel.downloadBooks(books.getBooksForUser(userId).single().id)
        val zip = File(BookShelfUtility().getBookFolderPath(app, "sample-epub"), "sample-epub.zip")
        val jobs = app.getSystemService(JobScheduler::class.java)
        waitFor { jobs.allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        assertTrue(zip.length() > 0)
        assertTrue(jobs.allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name })
    }
}
