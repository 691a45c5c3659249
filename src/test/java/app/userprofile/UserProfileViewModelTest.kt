/*
 * Drives the profile view model after a real sign-in through LoginViewModel against a served back
 * end. One test checks the stored profile and subscription. Two seed a legacy preferences file and
 * database, then check that the details fetch either moves that shelf to the signed-in user or
 * only deletes it. One checks that logout removes the account, the registered device and posted
 * notifications. Each test calls signIn first, because the view model and the shelf are keyed by
 * the identity that AuthAccountManager holds afterwards. Rows left in process-wide databases are
 * deleted at the end so later tests start without them.
 */
package app.userprofile

import android.accounts.AccountManager
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.bookshelf.data.BookShelfRepository
import auth.AuthAccountManager
import auth.login.viewmodel.AuthTestServer
import auth.login.viewmodel.LoginViewModel
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import profile.UserProfileRepository
import testing.ServedAppTest
import testing.SignedInReader.waitFor

/**
 * The profile and subscription after sign-in, the legacy app's data moved over at that point, and sign-out:
 * reader1 signs in through the app's own sign-in (LoginViewModel) at the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileViewModelTest : ServedAppTest() {
    /**
     * One client serves every direct request the tests make to the server, outside the app's own
     * networking.
     */
    private val http = OkHttpClient()

    @Before
    fun identity() {
        // Runs before each test so LoginViewModel's requests reach the same server that the tests
        // seed with subscriptions and titles.
        AuthTestServer.configure(server.baseUrl())
    }

    /**
     * Returns the identity id that AuthAccountManager stores on success; profiles and shelf rows
     * are looked up by it.
     */
    private fun signIn(): String {
        val login = LoginViewModel(app)
        login.postFlowStep(1)
        // Idling the main looper runs what postFlowStep queued, so the flow is at step 1 before
        // the credentials go in.
        shadowOf(Looper.getMainLooper()).idle()
        login.signIn("reader1", "Reader#2024")
        // waitFor polls until the status intent holds a value; if sign-in stored no identity, the
        // !! on the next line fails the test.
        waitFor { login.getAuthStatusIntent().value != null }
        return AuthAccountManager.userIdentityId!!
    }

    /**
     * A body turns the request into a JSON POST, otherwise it is a GET; a token is sent as a
     * Bearer header and a cookie as given. It returns the status code and body text, and use
     * closes the response.
     */
    private fun call(path: String, body: String? = null, token: String? = null, cookie: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(server.baseUrl() + path)
        if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        cookie?.let { request.header("Cookie", it) }
        return http.newCall(request.build()).execute().use { it.code to it.body!!.string() }
    }

    @Test
    fun theProfileAndSubscriptionAreStoredAfterSignIn() {
        // Seeded before sign-in so the details fetched afterwards carry this status, tier and
        // granted title.
        server.setSubscription("reader1", "ACTIVE", "premium")
        server.grantTitle("reader1", "sample-epub")
        val userId = signIn()
        val profiles = UserProfileRepository(app).apply { clearProfiles() }  // a process-wide database
        val vm = UserProfileViewModel(app)
        var profile: UserProfileEntity? = null
        // observeForever keeps the LiveData active without a lifecycle owner. An emission can
        // arrive before the fetch completes, so the wait is on canLaunchCourse rather than on a
        // non-null profile.
        vm.getUserProfile(userId).observeForever { profile = it }
        vm.fetchUserDetails(false)
        waitFor { profile?.canLaunchCourse == true }
        assertEquals("Ada", profile!!.firstName)
        assertEquals(userId, profile!!.identityId)
        assertEquals("ACTIVE", profile!!.status)
        assertEquals("premium", profile!!.entitlementTier)
        assertEquals(true, profile!!.canLaunchCourse)
        // Deleted again so the next test does not read this profile.
        profiles.clearProfiles()
    }

    /** The legacy app's data as it left it: its signed-in user and one title on its shelf. */
    private fun legacyApp(user: String, glsId: String) {
        // commit writes synchronously, so the legacy user is on disk before sign-in and the fetch
        // look for it.
        app.getSharedPreferences("121Preferences", Context.MODE_PRIVATE).edit()
            .putString("current_user", """{"username":"$user"}""").commit()
        // The table gets every legacy column, though only six are filled below; the rest stay
        // null.
        val columns = listOf("ID", "ACTUAL_FILE_SIZE", "ALLOWED_ORIENTATION_MODES", "ALLOWED_PAGE_NAVIGATION", "AUTHOR",
            "BOOK_INDEX_STATUS", "BOOK_LOCAL_STATUS", "BOOK_THEME", "BOOK_TYPE", "COVER_IMAGE", "COVER_IMAGE_URL",
            "DOWNLOAD_PROGRESS", "ENCRYPTION_PASSWORD", "EPUB_URL", "FONT_SCALE", "GLSID", "HOST", "IS_TOOLTIP_CANCELLED",
            "LAST_PAGE_PERCENTAGE_SCROLLED", "LAST_READ_PAGE_INDEX", "LAST_READ_PAGE_URI", "LOCAL_CDN", "LOCAL_EPUB_FILE",
            "LOCAL_VERSION_BOOK_ID", "MEDIA_DOWNLOAD", "PATH", "REMOTE_VERSION_BOOK_ID", "TITLE")
        app.openOrCreateDatabase("readerplusv6", Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE RP_BOOK_INFO (${columns.joinToString()})")
            // Bound values fill ID, BOOK_TYPE, GLSID, TITLE, AUTHOR and EPUB_URL in that order;
            // the GLSID is the id the shelf is then queried by.
            execSQL("INSERT INTO RP_BOOK_INFO (ID, BOOK_TYPE, GLSID, TITLE, AUTHOR, EPUB_URL) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf(1, "pdf", glsId, "An Old Title", "Old Author", "https://cdn.example/old.pdf"))
            close()
        }
    }

    @Test
    fun theLegacyAppsShelfMovesToTheSameUserAndIsThenCleared() {
        // The legacy user equals the user who signs in, so the title is expected on that user's
        // shelf.
        legacyApp("reader1", "legacy-gls-7")
        val userId = signIn()
        UserProfileViewModel(app).fetchUserDetails(false)
        // the database goes first, then the legacy settings
        waitFor { "readerplusv6" !in app.databaseList() && app.getSharedPreferences("121Preferences", Context.MODE_PRIVATE).all.isEmpty() }

        // A "pdf" BOOK_TYPE is expected to arrive as course type ETEXT1_PDF, with the title not
        // marked as downloaded (0).
        val book = BookShelfRepository(app).getBookById("legacy-gls-7")!!
        assertEquals("An Old Title", book.title)
        assertEquals(userId, book.userIdentity)
        assertEquals("ETEXT1_PDF", book.courseType)
        assertEquals(0, book.isBookDownloaded)
        assertTrue(app.getSharedPreferences("121Preferences", Context.MODE_PRIVATE).all.isEmpty())
        // the shelf's database outlives the test (a process singleton): later tests read reader1's shelf
        BookShelfRepository(app).deleteUserBooks(userId, "legacy-gls-7")
    }

    @Test
    fun anotherUsersLegacyShelfIsClearedWithoutMoving() {
        // The legacy user differs from the one signing in, so the legacy database must be deleted
        // with nothing copied.
        legacyApp("someone-else", "legacy-gls-8")
        signIn()
        UserProfileViewModel(app).fetchUserDetails(false)
        waitFor { "readerplusv6" !in app.databaseList() }
        assertFalse("readerplusv6" in app.databaseList())
        assertEquals(null, BookShelfRepository(app).getBookById("legacy-gls-8"))
    }

    @Test
    fun signOutEndsTheSessionAndRemovesTheAccountDeviceAndNotifications() {
        signIn()
        val am = AccountManager.get(app)
        val account = AuthAccountManager.activeAccount!!
        val refresh = am.getUserData(account, "key.refreshToken")
        // Registers a device with the account's cached access token, so logout has a device to
        // remove; 200 confirms the registration.
        assertEquals(200, call("dm/devices", """{"deviceId":"device-1"}""", am.peekAuthToken(account, "pi")).first)
        val notifications = app.getSystemService(NotificationManager::class.java)
        notifications.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT))
        notifications.notify(7, NotificationCompat.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        // logout takes an Activity, so a bare one is built and set up to pass in.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        UserProfileViewModel(app).logout(activity)
        // Polls until both the account and every notification are gone, since logout completes
        // asynchronously.
        waitFor { am.getAccountsByType(account.type).isEmpty() && shadowOf(notifications).allNotifications.isEmpty() }

        assertEquals(0, am.getAccountsByType(account.type).size)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // (notifications are cleared after the server's sign-out returns) the server no longer knows the session, and the device is gone from the user's list
        assertEquals(401, call("login/webtoken", "{}", cookie = "PiAuthSession=$refresh").first)
        // A fresh direct sign-in yields a token for listing the user's devices without going
        // through the app.
        val token = JsonParser.parseString(call("login/webcredentials", """{"username":"reader1","password":"Reader#2024"}""").second)
            .asJsonObject.getAsJsonObject("data").get("access_token").asString
        val devices = JsonParser.parseString(call("dm/devices", token = token).second).asJsonObject.getAsJsonArray("devices")
        // The device list is the failure message, so a failing run shows what remained.
        assertFalse(devices.toString(), devices.toString().contains("device-1"))
    }
}
