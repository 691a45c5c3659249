/*
 * Runs LoginViewModel flows against the MockWebServer from AuthTestServer, queuing one canned
 * reply per expected request in the order the view model sends them. Each test starts a call,
 * pumps the main looper through await until the watched LiveData holds the wanted value, and only
 * then reads the recorded requests with takeRequest, which returns them in arrival order. Flows
 * covered are sign-in, Canadian and staff single sign-on, policy acceptance, account creation with
 * a phone code, and password reset by SMS. Each checks both what was sent and the status code or
 * flow step posted.
 */
package auth.login.viewmodel

import android.accounts.AccountManager
import android.content.Context
import android.net.ConnectivityManager
import auth.env.EnvironmentConfig
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.login.model.CookieInfo
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.robolectric.RuntimeEnvironment
import auth.AccountStatus
import auth.AuthAccountManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    private lateinit var server: MockWebServer
    private lateinit var app: Application
    private lateinit var viewModel: LoginViewModel

    @Before
    fun setUp() {
        server = AuthTestServer.start()
        app = RuntimeEnvironment.getApplication()
        viewModel = LoginViewModel(app)
        // Every test begins at flow step 1, and idle() delivers that post before the test body
        // runs.
        viewModel.postFlowStep(1)
        idle()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the view model's IO work has posted a value that passes. */
    private fun <T> await(live: MutableLiveData<T>, done: (T?) -> Boolean): T? {
        // The 30-second limit turns a flow that never posts into a failure naming the last value,
        // not a hung test.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            // Each pass delivers values that background work posted to the main thread; the short
            // sleep gives that work time to advance between passes.
            idle()
            if (done(live.value)) return live.value
            Thread.sleep(20)
        }
        throw AssertionError("no value in time, last: ${live.value}")
    }

    @Test
    fun signInStoresTheAccountAndReportsSuccess() {
        // This Set-Cookie value is what the account's pi.cookies data later holds, wrapped in
        // brackets and followed by a bar.
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK).addHeader("Set-Cookie", "PiAuthSession=abc; Path=/"))

        viewModel.signIn("ann", "secret")

        val intent = await(viewModel.getAuthStatusIntent()) { it != null }!!
        assertEquals(AccountStatus.LOGIN_SUCCESS.name, intent.getStringExtra("auth_account_status_type"))
        val request = server.takeRequest()
        assertEquals("/v1/piapi/login/webcredentials", request.path)
        val form = request.body.readUtf8()
        // form is the assertion message, so a failure prints the whole request body.
        assertTrue(form, form.contains("username=ann") && form.contains("grant_type=password") && form.contains("client_id=client-1"))
        val account = AuthAccountManager.activeAccount!!
        assertEquals("ann", account.name)
        assertEquals("tok-1", AccountManager.get(app).peekAuthToken(account, "pi"))
        assertEquals("[PiAuthSession=abc; Path=/]|", AccountManager.get(app).getUserData(account, "pi.cookies"))
        assertEquals(105, viewModel.getStatusCode().value)
    }

    @Test
    fun lockedAccountAndOfflineDeviceAreReported() {
        server.enqueue(AuthTestServer.json("""{"message":"account locked"}""", 401))
        viewModel.signIn("ann", "secret")
        val failure = await(viewModel.getAuthStatusIntent()) { it != null }!!
        assertEquals(AccountStatus.LOGIN_FAILURE.name, failure.getStringExtra("auth_account_status_type"))
        assertEquals(401, failure.getIntExtra("login_status_code", 0))
        assertEquals(128, viewModel.getStatusCode().value)

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With null capabilities on the active network the device counts as offline for the second
        // attempt.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        viewModel.signIn("ann", "secret")
        assertEquals(109, await(viewModel.getStatusCode()) { it == 109 })
        // Only the locked attempt reached the server; the offline one ended at status 109 without
        // a request.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun canadianSsoSignInRetriesARefusedLogin() {
        // Replies in request order: the refused login, a reply setting ssosession for the lookup
        // by loginname, one setting PiAuthSession for the HEAD session call, then the token.
        server.enqueue(AuthTestServer.json("""{"message":"bad credentials"}""", 401))
        server.enqueue(MockResponse().addHeader("Set-Cookie", "ssosession=S1"))
        server.enqueue(MockResponse().addHeader("Set-Cookie", "PiAuthSession=P1"))
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))

        viewModel.signIn("ann", "Secret")

        // The awaited intent must carry auth_is_canadian_user set to true, not just be any intent.
        val intent = await(viewModel.getAuthStatusIntent()) { it?.getBooleanExtra("auth_is_canadian_user", false) == true }!!
        assertEquals(AccountStatus.LOGIN_SUCCESS.name, intent.getStringExtra("auth_account_status_type"))
        // The first request is the refused login and is skipped.
        server.takeRequest()
        val info = server.takeRequest()
        assertEquals("ann", info.requestUrl!!.queryParameter("loginname"))
        val session = server.takeRequest()
        assertEquals("HEAD", session.method)
        assertEquals("/v1/piapi/canada/session/client-1/YOUR_SITE_ID", session.requestUrl!!.encodedPath)
        // The ssosession value S1 from the lookup reply is passed on as the key parameter.
        assertEquals("S1", session.requestUrl!!.queryParameter("key"))
        val refresh = server.takeRequest()
        assertEquals("/v1/piapi/login/webtoken", refresh.path)
        // The refresh sends the PiAuthSession cookie that the HEAD call's reply set.
        assertEquals("PiAuthSession=P1", refresh.getHeader("Cookie"))
    }

    @Test
    fun staffSsoRefreshesWithTheWebSessionCookies() {
        // Initialized again so EnvironmentConfig's URLs come from the stored test server setting.
        EnvironmentConfig.initialize(app)
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))

        viewModel.refreshWebToken(CookieInfo("rt-7", "us"), app)

        // A timed takeRequest is used because refreshWebToken runs in the background and no
        // LiveData is awaited first.
        val first = server.takeRequest(30, TimeUnit.SECONDS)!!
        assertEquals("/v1/piapi/login/webtoken", first.path)
        // The first call sends the given refresh token rt-7 as PearsonExtSSOSession with the
        // region cookie; the second reuses refresh_token ref-1 from the first reply as
        // PiAuthSession.
        assertEquals(listOf("PearsonExtSSOSession=rt-7", "routingRegion=us"), first.headers.values("Cookie"))
        assertTrue(first.body.readUtf8().contains("refresh=true"))
        val second = server.takeRequest(30, TimeUnit.SECONDS)!!
        assertEquals(listOf("PiAuthSession=ref-1", "routingRegion=us"), second.headers.values("Cookie"))
    }

    @Test
    fun policyBlockedLoginShowsTheTermsThenAcceptOrDecline() {
        // The policy list is a JSON string inside the escrow reply's value field, hence the
        // escaped quotes.
        val policies = """{\"policyId\":[{\"url\":\"https://host/terms\",\"description\":\"Terms\"}]}"""
        // The 403 carries ticket T-1 in its message, and that ticket names the escrow path fetched
        // next.
        server.enqueue(AuthTestServer.json("""{"status":"error","message":"T-1"}""", 403))
        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"ticket":"T-1","value":"$policies"}}"""))
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))

        viewModel.signIn("ann", "secret")
        await(viewModel.getFlowStep()) { it == 12 }
        // run discards the refused login and returns the second request, the escrow fetch.
        assertEquals("/v1/piapi/tokens/escrow/T-1", server.run { takeRequest(); takeRequest() }.path)
        assertEquals("https://host/terms", viewModel.getPolicyIds()[0].getUrl())

        // Accepting sends escrowTicket=T-1 and completes the sign-in, which is why ann is the
        // active account afterwards.
        viewModel.acceptEulaPolicies()
        val accepted = await(viewModel.getAuthStatusIntent()) { it != null }!!
        assertEquals(AccountStatus.POLICY_ACCEPTED.name, accepted.getStringExtra("auth_account_status_type"))
        assertTrue(server.takeRequest().body.readUtf8().contains("escrowTicket=T-1"))
        assertEquals("ann", AuthAccountManager.activeAccount!!.name)

        viewModel.declineEulaPolicies()
        // The await waits for code 1001 because the accepted intent is still the LiveData's
        // current value.
        val declined = await(viewModel.getAuthStatusIntent()) { it?.getIntExtra("auth_api_status_code", 0) == 1001 }!!
        assertEquals(AccountStatus.POLICY_DECLINED.name, declined.getStringExtra("auth_account_status_type"))
        assertEquals(1, await(viewModel.getFlowStep()) { it == 1 })
    }

    @Test
    fun createAccountVerifiesTheMobileThenSignsIn() {
        // Reused later because account creation also begins with its own escrow request.
        val escrow = """{"status":"ok","data":{"createAccountEscrow":"E-1"}}"""
        server.enqueue(AuthTestServer.json(escrow))
        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"value":"bob@host.com","exists":true}}"""))
        viewModel.checkEmailAvailability("bob@host.com")
        assertEquals(112, await(viewModel.getStatusCode()) { it == 112 })
        // The availability check makes two requests: the escrow, then the lookup carrying the
        // address as value.
        assertEquals("bob@host.com", server.run { takeRequest(); takeRequest() }.requestUrl!!.queryParameter("value"))

        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"ownerId":"o-1","formattedPhoneNumber":"+1 555"}}"""))
        viewModel.sendCreateAccountOtpTo("5551234", "+001")
        await(viewModel.getFlowStep()) { it == 4 }
        val otp = server.takeRequest()
        // The escrowToken header carries E-1 from the escrow reply of the availability check.
        assertEquals("E-1", otp.getHeader("escrowToken"))
        assertEquals("+5551234", otp.requestUrl!!.queryParameter("phoneNumber"))
        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"resetPwLinksData":{"accountInfos":[]}}}"""))
        viewModel.verifyOtp("123456")
        // An empty accountInfos list still ends at status 124.
        assertEquals(124, await(viewModel.getStatusCode()) { it == 124 })
        assertEquals("123456", server.takeRequest().requestUrl!!.queryParameter("code"))

        server.enqueue(AuthTestServer.json(escrow))
        server.enqueue(AuthTestServer.json("""{"data":"created"}""", 201))
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK))
        // Creation sends three requests in order: escrow, the account as a JSON body, then the
        // password sign-in as user name bob.
        viewModel.createAccount(CreateAccount("Bob", "Lee", "bob@host.com", "bob", "pw", "US", "student", "", "etext", "client-1", "en_US", false, false, "", false))
        val intent = await(viewModel.getAuthStatusIntent()) { it != null }!!
        assertEquals(AccountStatus.LOGIN_SUCCESS.name, intent.getStringExtra("auth_account_status_type"))
        server.takeRequest()
        assertTrue(server.takeRequest().body.readUtf8().contains("\"userName\":\"bob\""))
        assertTrue(server.takeRequest().body.readUtf8().contains("username=bob"))
    }

    @Test
    fun createAccountReportsAServerErrorPage() {
        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"createAccountEscrow":"E-1"}}"""))
        // An HTML page with status 500, not JSON, ends at status 111.
        server.enqueue(MockResponse().setResponseCode(500).setBody("<html><body>Internal Server Error</body></html>"))
        viewModel.createAccount(CreateAccount("Bob", "Lee", "bob@host.com", "bob", "pw", "US", "student", "", "etext", "client-1", "en_US", false, false, "", false))
        assertEquals(111, await(viewModel.getStatusCode()) { it == 111 })
    }

    @Test
    fun forgottenPasswordIsResetThroughAnSmsCode() {
        // An input that is not an e-mail address ends at status 101 and sends no request.
        viewModel.sendPasswordResetEmail("not-an-email")
        assertEquals(101, await(viewModel.getStatusCode()) { it == 101 })
        assertEquals(0, server.requestCount)

        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"ownerId":"o-9","formattedPhoneNumber":"+1 555"}}"""))
        viewModel.sendResetPasswordOtp("+001", "5551234", false)
        await(viewModel.getFlowStep()) { it == 4 }
        assertEquals("+5551234", server.takeRequest().requestUrl!!.queryParameter("phoneNumber"))

        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{"resetPwLinksData":{"accountInfos":[{"userName":"ann","resetUrl":"https://host/reset-pw/RT-5?x=1","lastLoginStatus":"today"}]}}}"""))
        viewModel.verifyOtp("4321")
        await(viewModel.getFlowStep()) { it == 10 }
        // The ownerId o-9 from the SMS reply goes out with the code.
        assertEquals("o-9", server.takeRequest().requestUrl!!.queryParameter("ownerId"))
        val account = viewModel.getResetPasswordInfo().accountInfos[0]

        server.enqueue(AuthTestServer.json("""{"status":"ok","data":{}}"""))
        viewModel.setAccountInfo(account)
        viewModel.createNewPassword("N3wpass", "N3wpass")
        assertEquals(118, await(viewModel.getStatusCode()) { it == 118 })
        val reset = server.takeRequest()
        assertEquals("/v1/piapi/login/resetpassword/RT-5", reset.requestUrl!!.encodedPath)
        assertEquals("ann", reset.requestUrl!!.queryParameter("username"))
    }
}
