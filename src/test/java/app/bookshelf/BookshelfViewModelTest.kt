package app.bookshelf

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.data.BookShelfRepository
import app.network.ServiceUrls
import com.google.gson.JsonParser
import com.melvivik.android.readerplus.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * J12 the bookshelf: the titles the backend lists for the signed-in user are fetched with the
 * user's token and stored as the home screen's rows (one per title, not downloaded yet).
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfViewModelTest {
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

    /** Signs reader1 in at the identity stand-in and stores the account as the sign-in screen would. */
    private fun signIn(): String {
        val form = """{"username":"reader1","password":"Reader#2024"}""".toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "login/webcredentials").post(form).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data") }
        val userId = answer.get("userId").asString
        val am = AccountManager.get(app)
        val account = Account("reader1", app.getString(R.string.auth_account_type))
        am.addAccountExplicitly(account, null, null)
        am.setUserData(account, "pi.userIdentityId", userId)
        am.setUserData(account, "pi.timestampExpiry", (System.currentTimeMillis() + 3_600_000).toString())
        am.setAuthToken(account, "pi", answer.get("access_token").asString)
        return userId
    }

    @Test
    fun theUsersShelfIsStored() {
        val userId = signIn()
        server.grantTitle("reader1", "sample-epub")
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        val end = System.currentTimeMillis() + 30_000
        while (books.getBooksForUser(userId).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val row = books.getBooksForUser(userId).single()
        assertEquals("sample-epub", row.bookId)
        assertEquals(0, row.isBookDownloaded)
    }
}
