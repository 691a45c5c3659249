package testing

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.core.app.JobIntentService
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.bookshelf3.hasStoredFlag
import app.config.SyncConfigurator
import app.network.ServiceUrls
import app.userprofile.UserProfileViewModel
import com.dratetia.aqua.database.ETextDatabase
import com.google.gson.JsonParser
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.server.StubServer
import java.time.Duration

/** The tests' shared set-up against the stand-in server: the app pointed at it, and reader1 signed in there. */
object SignedInReader {
    /**
     * Starts the stand-in server and points the app's settings at it. The app's databases start empty, as on a
     * fresh install (their singletons outlive the earlier tests' apps in this JVM), and the device has an id. The
     * screens' view models and the app's job services get this test's app (AndroidViewModelFactory.getInstance and
     * JobIntentService's enqueuers keep the first one they are given).
     */
    fun serve(app: Context): StubServer {
        ETextDatabase.getDatabase(app).clearAllTables()
        VegaReaderDataBase.getDatabase(app).clearAllTables()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val server = StubServer.start(0)
        app.getSharedPreferences(ServiceUrls.PREFERENCES, 0).edit()
            .putString(ServiceUrls.BASE_URL_SETTING, server.baseUrl()).commit()
        ServiceUrls.setEnvironment(app, "PROD")
        return server
    }

    /**
     * Stops the server. A download's extraction listener would outlive this test's app and hear the next test's
     * extractions, so the extractor's listeners go too; so does a sign-in's annotation sync set-up (its callback
     * would hand the next test's downloads this test's missing token, and they would be refused), as sign-out does.
     */
    fun stop(server: StubServer) {
        server.stop()
        SyncConfigurator.clearConfiguration(RuntimeEnvironment.getApplication())
        (EpubExtractorService::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }

    /** Signs reader1 in at the server and stores the account as the sign-in screen would; gives the user's id. */
    fun signIn(app: Context, server: StubServer): String {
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

    /** Signs reader1 in with an active subscription, its profile stored as the splash screen leaves it; gives the user's id. */
    fun signInSubscriber(app: Application, server: StubServer): String {
        val userId = signIn(app, server)
        server.setSubscription("reader1", "ACTIVE", "STANDARD")
        UserProfileViewModel(app).fetchUserDetails(false)
        waitFor { app.hasStoredFlag() }
        return userId
    }

    /** The token the sign-in stored for reader1's account. */
    fun token(app: Context): String {
        val am = AccountManager.get(app)
        return am.peekAuthToken(am.getAccountsByType(app.getString(R.string.auth_account_type)).single(), "pi")
    }

    /** Calls the server at [path] with reader1's token (a POST of [body] when given); gives the answer's body. */
    fun call(app: Context, server: StubServer, path: String, body: String? = null): String {
        val request = Request.Builder().url(server.baseUrl() + path).header("X-Authorization", token(app))
        if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
        return OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
    }

    /**
     * Signs reader1 in, grants [title] (through the bookshelf's entitlement [source]) and loads the shelf through the
     * app's view model; gives the model and the title's shelf row id.
     */
    fun loadShelf(app: Application, server: StubServer, title: String, source: String = "READER_PLUS"): Pair<BookshelfViewModel, String> {
        val userId = signIn(app, server)
        server.grantTitle("reader1", title, "institutional", source)
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        waitFor { books.getBooksForUser(userId).isNotEmpty() }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        return viewModel to books.getBooksForUser(userId).single().id
    }

    /** Runs the main looper until value() gives a value, for at most 30 seconds; gives it, or fails naming [what]. */
    fun <T : Any> waitFor(what: String, value: () -> T?): T {
        waitFor { value() != null }
        return value() ?: throw AssertionError("timed out waiting for $what")
    }

    /** Runs the main looper until done() holds, for at most 30 seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

/** A test class whose every test has the app pointed at a fresh stand-in server ([SignedInReader.serve]), stopped after it. */
abstract class ServedAppTest {
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected lateinit var server: StubServer

    @Before
    fun serve() {
        server = SignedInReader.serve(app)
    }

    @After
    fun stopServing() = SignedInReader.stop(server)
}
