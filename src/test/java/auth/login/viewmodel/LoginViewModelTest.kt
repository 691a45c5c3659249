package auth.login.viewmodel

import android.accounts.AccountManager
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
        viewModel.postFlowStep(1)
        viewModel.setLoading(true)
        idle()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the view model's IO work has posted a value that passes. */
    private fun <T> await(live: MutableLiveData<T>, done: (T?) -> Boolean): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done(live.value)) return live.value
            Thread.sleep(20)
        }
        throw AssertionError("no value in time, last: ${live.value}")
    }

    @Test
    fun signInStoresTheAccountAndReportsSuccess() {
        server.enqueue(AuthTestServer.json(AuthTestServer.LOGIN_OK).addHeader("Set-Cookie", "PiAuthSession=abc; Path=/"))

        viewModel.signIn("ann", "secret")

        val intent = await(viewModel.getAuthStatusIntent()) { it != null }!!
        assertEquals(AccountStatus.LOGIN_SUCCESS.name, intent.getStringExtra("auth_account_status_type"))
        val request = server.takeRequest()
        assertEquals("/v1/piapi/login/webcredentials", request.path)
        val form = request.body.readUtf8()
        assertTrue(form, form.contains("username=ann") && form.contains("grant_type=password") && form.contains("client_id=client-1"))
        val account = AuthAccountManager.activeAccount!!
        assertEquals("ann", account.name)
        assertEquals("tok-1", AccountManager.get(app).peekAuthToken(account, "pi"))
        assertEquals("[PiAuthSession=abc; Path=/]|", AccountManager.get(app).getUserData(account, "pi.cookies"))
        assertEquals(105, viewModel.getStatusCode().value)
    }
}
