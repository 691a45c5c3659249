/*
 * Drives the account screens of AuthenticationActivity against a StubServer. The server is started
 * per test and its URL is stored in the auth prefs before EnvironmentConfig reads them.
 * createAccount opens the screen the way PiAuthenticator.addAccount does, fills every field and
 * sends the form. The tests then read the stored identity ids back from AccountManager, follow the
 * terms link into the WebView, and check the child form's password rule.
 */
package app.childaccount

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import auth.AuthAccountManager
import auth.core.PiAuthenticator
import auth.env.EnvironmentConfig
import auth.login.viewmodel.LoginViewModel
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.AuthenticationActivity
import com.melvivik.android.readerplus.R
import net.ellazo.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The create-account screen, opened as an account is added with "launch_create_account", under the app's own
 * sign-in set-up (ETextApplication's environment URLs), creates an adult account at the stand-in and signs it in.
 * Accounts made there take ids that no user of the stand-in holds: reader1 still signs in after two.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAccountFragmentTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Port 0 lets the system choose a free port; baseUrl reports the one that was actually
        // bound.
        server = StubServer.start(0)
        // commit writes synchronously, so the URL is stored before EnvironmentConfig.initialize
        // reads it on the next line.
        app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).edit()
            .putString("ApiBaseUrl", server.baseUrl()).commit()
        EnvironmentConfig.initialize(app)
        // Runs before each test, so no session state carries over from an earlier test.
        SessionManager.reset()
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Screens.online(app)
    }

    @After
    fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Fills in the create-account screen, opened as the app opens it, for an instructor and sends it. */
    private fun createAccount(userName: String, email: String) {
        val options = Bundle().apply { putBoolean("launch_create_account", true) }
        // The bundle's KEY_INTENT is the intent the app would launch, carrying the
        // launch_create_account option.
        val intent = PiAuthenticator(app).addAccount(null, app.getString(R.string.auth_account_type), "pi", null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.first_name).setText("Nora")
        activity.findViewById<EditText>(R.id.last_name).setText("Newman")
        activity.findViewById<EditText>(R.id.email_address).setText(email)
        activity.findViewById<EditText>(R.id.confirm_email_address).setText(email)
        activity.findViewById<EditText>(R.id.user_name).setText(userName)
        activity.findViewById<EditText>(R.id.password).setText("Welcome#2025")
        val role = activity.findViewById<Spinner>(R.id.user_role_spinner)
        role.onItemSelectedListener!!.onItemSelected(role, null, 1, 1L)  // Instructor, who names an institution
        val institution = activity.findViewById<AutoCompleteTextView>(R.id.institution)
        // Typing "State" starts an institution lookup at the server; the suggestions arrive
        // asynchronously, hence the wait for exactly one.
        institution.setText("State")
        SignedInReader.waitFor { institution.adapter?.count == 1 }
        assertEquals("Sample State University", institution.adapter.getItem(0))
        // The listener is called directly with a throwaway ListView as parent, choosing suggestion
        // 0.
        institution.onItemClickListener.onItemClick(ListView(activity), null, 0, 0L)
        val country = activity.findViewById<Spinner>(R.id.country_spinner)
        country.onItemSelectedListener!!.onItemSelected(country, null, 1, 1L)
        // The create button is asserted enabled only once the terms box is ticked and every field
        // is filled.
        activity.findViewById<CheckBox>(R.id.agreeTermsCheck).performClick()
        val create = activity.findViewById<Button>(R.id.create_account)
        assertTrue(create.isEnabled)
        create.performClick()
        // The activity finishes after the account is created and signed in.
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** The identity id that the sign-in stored for the account named [name]. */
    private fun idOf(name: String): String? =
        AccountManager.get(app).getUserData(Account(name, app.getString(R.string.auth_account_type)), "pi.userIdentityId")

    @Test
    fun instructorAccountsAreCreatedAndSignedInAndTheOtherUsersKeepTheirs() {
        createAccount("nora2", "nora@example.com")
        assertEquals("nora2", AuthAccountManager.activeAccount!!.name)
        createAccount("nora3", "nora3@example.com")
        val ids = listOf(idOf("nora2")!!, idOf("nora3")!!)
        // The new ids must carry the "u-" prefix, differ from each other, and avoid u-1001 and
        // u-1002, which the server's existing users hold.
        assertTrue(ids.all { it.startsWith("u-") } && ids[0] != ids[1] && ids.none { it in setOf("u-1001", "u-1002") })
        // reader1 still signs in on the sign-in screen
        val signIn = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        idle()
        signIn.findViewById<EditText>(R.id.et_username).setText("reader1")
        signIn.findViewById<EditText>(R.id.et_password).setText("Reader#2024")
        signIn.findViewById<Button>(R.id.sign_in_enable).performClick()
        SignedInReader.waitFor { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        // reader1 keeps its own id after the two creations.
        assertEquals("u-1001", idOf("reader1"))
    }

    @Test
    fun theTermsOfUseLinkOpensTheTermsPage() {
        val options = Bundle().apply { putBoolean("launch_create_account", true) }
        val intent = PiAuthenticator(app).addAccount(null, app.getString(R.string.auth_account_type), "pi", null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        idle()
        val agree = activity.findViewById<TextView>(R.id.agreeTerms_text)
        val text = agree.text as Spanned
        // Exactly one clickable span must cover the text "Terms of Use"; it is clicked with the
        // TextView as the widget.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "Terms of Use" }.onClick(agree)
        idle()
        val url = shadowOf(activity.findViewById<WebView>(R.id.auth_web_view)).lastLoadedUrl
        // Only the end of the URL is checked, so the host taken from the environment config does
        // not matter; the URL doubles as the failure message.
        assertTrue(url, url.endsWith("/PearsonEULA_en.html"))
    }

    @Test
    fun aChildAccountTakesAnOrdinaryPassword() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        idle()
        // Posting the step directly skips the earlier steps of the flow.
        ViewModelProvider(activity)[LoginViewModel::class.java].postFlowStep(13)  // choose the account type
        idle()
        activity.findViewById<View>(R.id.btn_create_child_account).performClick()
        idle()
        activity.findViewById<EditText>(R.id.password).setText("Welcome2025")
        // A password without a special character, unlike "Welcome#2025" above, leaves no error on
        // the child form.
        assertNull(activity.findViewById<TextInputLayout>(R.id.password_layout).error)
    }
}
