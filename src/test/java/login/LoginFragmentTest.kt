package login

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import auth.AuthAccountManager
import auth.env.Environment2
import auth.env.EnvironmentConfig
import auth.login.viewmodel.AuthTestServer
import com.dratetia.auth.AuthenticationActivity
import com.melvivik.android.readerplus.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader

/**
 * The native sign-in form (LoginFragment in AuthenticationActivity): filled in and sent, it signs reader1 in at the
 * stand-in identity server. J64: eight taps on the logo offer the environments, and the one chosen is kept.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        AuthTestServer.configure(server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        EnvironmentConfig.initialize(app, 0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun signInScreen(): Activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get().also { idle() }

    @Test
    fun theFilledFormSignsIn() {
        val activity = signInScreen()
        val button = activity.findViewById<Button>(R.id.sign_in_enable)
        assertEquals(app.getString(R.string.auth_sign_in), button.text.toString())
        assertFalse(button.isEnabled)
        activity.findViewById<EditText>(R.id.et_username).setText("reader1")
        activity.findViewById<EditText>(R.id.et_password).setText("Reader#2024")
        assertTrue(button.isEnabled)
        button.performClick()
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("reader1", AuthAccountManager.activeAccount!!.name)
        assertEquals("u-1001", AuthAccountManager.userIdentityId)
    }

    @Test
    fun logoTapsOfferTheEnvironmentsAndTheChoiceIsKept() {
        val activity = signInScreen()
        val logo = activity.findViewById<View>(R.id.img_logo)
        val spinner = activity.findViewById<Spinner>(R.id.environment_selection_spinner)
        repeat(7) { logo.performClick() }
        assertEquals(View.GONE, spinner.visibility)
        logo.performClick()
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(listOf("PROD", "STG", "QA", "PRE-PROD", "DEV"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // the user picks DEV in the drop-down
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 4, 4L)
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())
        // kept for the next start; the local server setting still wins over DEV's host
        EnvironmentConfig.initialize(app)
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())
        assertEquals(4, app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).getInt("CurrentEnvironment", -1))
        assertEquals(server.baseUrl(), EnvironmentConfig.apiBaseUrl)
    }
}
