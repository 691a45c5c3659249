/*
 * Exercises PiAuthenticator.getAuthToken against the MockWebServer from AuthTestServer, with one
 * account whose stored cookie string holds PiAuthSession among other cookies. When the server
 * accepts the refresh, only that cookie is sent to the webtoken endpoint, the new token is stored
 * and the expired flag is cleared. When the server answers 401, the result reports failure with
 * the code and an intent for the sign-in activity, the active account is dropped, and the code is
 * broadcast locally.
 */
package auth.core

import android.accounts.Account
import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import auth.AccountStatus
import auth.AuthAccountManager
import auth.login.viewmodel.AuthTestServer
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PiAuthenticatorTest {

    private lateinit var server: MockWebServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The account type matches the type AuthTestServer initializes AuthAccountManager with.
     */
    private val account = Account("ann", AuthTestServer.ACCOUNT_TYPE)

    @Before
    fun setUp() {
        // start() points the app at this server and initializes AuthAccountManager before the
        // account is added.
        server = AuthTestServer.start()
        val am = AccountManager.get(app)
        am.addAccountExplicitly(account, null, null)
        // Of this cookie string, only PiAuthSession=abc is expected in the refresh request, so the
        // test also shows the other cookies are left out.
        am.setUserData(account, "pi.cookies", "x=1; PiAuthSession=abc; y=2")
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun expiredSessionIsRefreshedWithTheStoredCookie() {
        // The token must be marked expired before the call; the last assert shows the refresh
        // clears it.
        assertTrue(AuthAccountManager.isTokenExpired)
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))

        // The result bundle comes back from this call, so the refresh has finished by the time it
        // returns.
        val result = PiAuthenticator(app).getAuthToken(null, account, "pi", null)

        assertEquals("tok-1", result.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals(AccountStatus.REFRESH_TOKEN_SUCCESS.name, result.getString("auth_account_status_type"))
        val request = server.takeRequest()
        assertEquals("/v1/piapi/login/webtoken", request.path)
        assertEquals("PiAuthSession=abc", request.getHeader("Cookie"))
        assertEquals("tok-1", AccountManager.get(app).peekAuthToken(account, "pi"))
        assertFalse(AuthAccountManager.isTokenExpired)
    }

    @Test
    fun refusedRefreshRemovesTheAccountAndTellsTheApp() {
        val statuses = mutableListOf<Intent>()
        // Registered before the call so the broadcast sent while the refusal is handled is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                statuses.add(intent)
            }
        }, IntentFilter("com.dratetia.auth.refresh_authentication_status"))
        server.enqueue(AuthTestServer.json("""{"message":"expired"}""", 401))

        val result = PiAuthenticator(app).getAuthToken(null, account, "pi", null)

        assertEquals(AccountStatus.REFRESH_TOKEN_FAILURE.name, result.getString("auth_account_status_type"))
        assertEquals(401, result.getInt("auth_api_status_code"))
        val login = result.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals("com.dratetia.auth.AuthenticationActivity", login.component!!.className)
        assertNull(AuthAccountManager.activeAccount)
        // Local broadcasts are delivered through the main looper, so it is idled before the
        // receiver's list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(401, statuses.single().getIntExtra("auth_api_status_code", 0))
    }
}
