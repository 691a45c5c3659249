package app.childaccount

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import auth.AuthAccountManager
import auth.core.PiAuthenticator
import auth.env.EnvironmentConfig
import com.dratetia.auth.AuthenticationActivity
import com.melvivik.android.readerplus.R
import net.ellazo.SessionManager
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
import testing.Screens
import testing.SignedInReader

/**
 * J07: the create-account screen, opened as an account is added with "launch_create_account", under the app's own
 * sign-in set-up (ETextApplication's environment URLs), creates an adult account at the stand-in and signs it in.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAccountFragmentTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).edit()
            .putString("ApiBaseUrl", server.baseUrl()).commit()
        EnvironmentConfig.initialize(app)
        SessionManager.reset()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Screens.online(app)
    }

    @After
    fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anInstructorAccountIsCreatedAndSignedIn() {
        val options = Bundle().apply { putBoolean("launch_create_account", true) }
        val intent = PiAuthenticator(app).addAccount(null, app.getString(R.string.auth_account_type), "pi", null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.first_name).setText("Nora")
        activity.findViewById<EditText>(R.id.last_name).setText("Newman")
        activity.findViewById<EditText>(R.id.email_address).setText("nora@example.com")
        activity.findViewById<EditText>(R.id.confirm_email_address).setText("nora@example.com")
        activity.findViewById<EditText>(R.id.user_name).setText("nora2")
        activity.findViewById<EditText>(R.id.password).setText("Welcome#2025")
        val role = activity.findViewById<Spinner>(R.id.user_role_spinner)
        role.onItemSelectedListener!!.onItemSelected(role, null, 1, 1L)  // Instructor, who names an institution
        val institution = activity.findViewById<AutoCompleteTextView>(R.id.institution)
        institution.setText("State")
        SignedInReader.waitFor { institution.adapter?.count == 1 }
        assertEquals("Sample State University", institution.adapter.getItem(0))
        institution.onItemClickListener.onItemClick(ListView(activity), null, 0, 0L)
        val country = activity.findViewById<Spinner>(R.id.country_spinner)
        country.onItemSelectedListener!!.onItemSelected(country, null, 1, 1L)
        activity.findViewById<CheckBox>(R.id.agreeTermsCheck).performClick()
        val create = activity.findViewById<Button>(R.id.create_account)
        assertTrue(create.isEnabled)
        create.performClick()
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("nora2", AuthAccountManager.activeAccount!!.name)
        assertTrue(AuthAccountManager.userIdentityId!!.startsWith("u-"))
    }
}
