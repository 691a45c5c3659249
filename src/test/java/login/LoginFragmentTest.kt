/*
 * Signs in through AuthenticationActivity against a StubServer that is started fresh for each
 * test, with AuthTestServer pointing the auth code at it. The screens are driven by clicking views
 * and setting text directly. Steps that finish asynchronously are awaited with
 * SignedInReader.waitFor on the condition that marks their end, while posted main-thread work is
 * flushed with idle(). After each test the server stops and EnvironmentConfig goes back to
 * environment index 0, so an environment chosen in one test doesn't carry into the next.
 */
package login

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import auth.AuthAccountManager
import auth.LoginUiType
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
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.server.StubServer
import testing.SignedInReader

/**
 * The native sign-in form (LoginFragment in AuthenticationActivity): filled in and sent, it signs reader1 in at the
 * stand-in identity server. Eight taps on the logo offer the environments, and the one chosen is kept.
 * Its "Sign in help" resets a password by a text-message code; a refused password stays refused after the
 * Canadian retry; the Mojo login screen signs a staff user in through the web sign-on; declining the terms
 * asks first, in words, and Cancel keeps the terms.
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

    /**
     * setup() takes the activity through create, start, resume and visible, and the idle then runs
     * the work it posted, so its views can be looked up.
     */
    private fun signInScreen(): Activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get().also { idle() }

    @Test
    fun theFilledFormSignsIn() {
        val activity = signInScreen()
        val button = activity.findViewById<Button>(R.id.sign_in_enable)
        assertEquals(app.getString(R.string.auth_sign_in), button.text.toString())
        // The button stays disabled until both username and password hold text.
        assertFalse(button.isEnabled)
        activity.findViewById<EditText>(R.id.et_username).setText("reader1")
        activity.findViewById<EditText>(R.id.et_password).setText("Reader#2024")
        assertTrue(button.isEnabled)
        button.performClick()
        // Signing in completes after the click returns, so the test waits for the activity to
        // finish. It then expects RESULT_OK, and reader1 stored as the active account with
        // identity id u-1001.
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
        // Seven taps on the logo still leave the spinner hidden, and the eighth shows it.
        repeat(7) { logo.performClick() }
        assertEquals(View.GONE, spinner.visibility)
        logo.performClick()
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(listOf("PROD", "STG", "QA", "PRE-PROD", "DEV"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // the user picks DEV in the drop-down
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 4, 4L)
        // Position 4 is DEV in the list above (PROD 0, STG 1, QA 2, PRE-PROD 3, DEV 4), and
        // selecting it switches the current environment at once.
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())
        // kept for the next start; the local server setting still wins over DEV's host
        EnvironmentConfig.initialize(app)
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())
        // The choice is stored as the index itself, 4, under CurrentEnvironment in the
        // com.dratetia.auth.pref preferences.
        assertEquals(4, app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).getInt("CurrentEnvironment", -1))
        assertEquals(server.baseUrl(), EnvironmentConfig.apiBaseUrl)
    }

    @Test
    fun showingTheEnvironmentsKeepsTheCurrentOne() {
        // Index 2 is QA in the spinner's order. Eight taps show the spinner, and idling lets any
        // selection callback it posts run; that callback must not replace QA.
        EnvironmentConfig.initialize(app, 2)
        val activity = signInScreen()
        val logo = activity.findViewById<View>(R.id.img_logo)
        repeat(8) { logo.performClick() }
        idle()
        assertEquals(Environment2.QA, EnvironmentConfig.getCurrentEnvironment())
    }

    @Test
    fun aSpaceTypedInsideThePasswordStays() {
        val password = signInScreen().findViewById<EditText>(R.id.et_password)
        "Reader 2024".forEach { password.append(it.toString()) }
        // The text was appended one character at a time, so each character went through the
        // field's input filters on its own and the space arrived in the middle, as typed.
        assertEquals("Reader 2024", password.text.toString())
    }

    /**
     * Fills both fields and clicks Sign in without waiting, so each caller chooses what to wait
     * for.
     */
    private fun signIn(activity: Activity, user: String, password: String) {
        activity.findViewById<EditText>(R.id.et_username).setText(user)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<Button>(R.id.sign_in_enable).performClick()
    }

    @Test
    fun signInHelpResetsThePasswordByATextMessageCode() {
        val activity = signInScreen()
        val help = activity.findViewById<TextView>(R.id.tv_sign_in_help)
        assertEquals(View.VISIBLE, help.visibility)
        help.performClick()
        idle()
        activity.findViewById<RadioButton>(R.id.option_text_msg_radio).performClick()
        val phone = activity.findViewById<EditText>(R.id.phone_number)
        "5550100".forEach { phone.append(it.toString()) }
        val send = activity.findViewById<Button>(R.id.submit_email_phone_number)
        // After the seven digits typed one by one, the send button is expected to be enabled.
        assertTrue(send.isEnabled)
        send.performClick()
        SignedInReader.waitFor { activity.findViewById<View>(R.id.verification_code_text) != null }
        // The code is read back from the server under +15550100, the typed number with the +1
        // prefix, and entered as if the reader had received it.
        activity.findViewById<EditText>(R.id.verification_code_text).setText(server.lastCodeSentTo("+15550100"))
        activity.findViewById<View>(R.id.verify_code).performClick()
        SignedInReader.waitFor { activity.findViewById<View>(R.id.rlvAccount) != null }
        val accounts = activity.findViewById<RecyclerView>(R.id.rlvAccount)
        idle()
        // The RecyclerView creates no view holders until it is measured and laid out, so it gets
        // an exact 1080 px width and at most 1920 px of height before row 0 is read.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        accounts.layout(0, 0, 1080, accounts.measuredHeight)
        val account = accounts.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("reader1", account.findViewById<TextView>(R.id.account_name).text.toString())
        // Resetting from reader1's row leads to the new-password form, where both fields get the
        // same value before change_password is clicked.
        account.findViewById<View>(R.id.reset_account_password).performClick()
        SignedInReader.waitFor { activity.findViewById<View>(R.id.password_text) != null }
        activity.findViewById<EditText>(R.id.password_text).setText("Reader#2025")
        activity.findViewById<EditText>(R.id.confirm_password_text).setText("Reader#2025")
        activity.findViewById<View>(R.id.change_password).performClick()
        val done = activity.findViewById<View>(R.id.lytSuccessfull)
        // The success layout already exists, so the wait is on its visibility rather than on its
        // presence.
        SignedInReader.waitFor { done.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, done.visibility)
    }

    @Test
    fun aRefusedPasswordStaysRefusedAfterTheCanadianRetry() {
        val first = signInScreen()
        // A first successful sign-in makes reader1 the active account, which the refused attempt
        // must leave in place.
        signIn(first, "reader1", "Reader#2024")
        SignedInReader.waitFor { first.isFinishing }
        val activity = signInScreen()
        signIn(activity, "newpolicy", "Wrong#2024")
        val error = activity.findViewById<TextView>(R.id.tv_sign_in_error_msg)
        // Waiting on either outcome keeps the test from hanging if the activity finished instead
        // of showing the error.
        SignedInReader.waitFor { activity.isFinishing || error.visibility == View.VISIBLE }
        assertFalse(activity.isFinishing)
        assertEquals(app.getString(R.string.auth_sign_in_error), error.text.toString())
        assertEquals("reader1", AuthAccountManager.activeAccount!!.name)
    }

    @Test
    fun aStaffUserSignsInThroughTheWebSignOn() {
        // With LoginUiType.Mojo the activity shows LoginFragment3 instead of the native form.
        AuthTestServer.configure(server.baseUrl(), LoginUiType.Mojo)
        val activity = signInScreen() as AuthenticationActivity
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.view_container) is LoginFragment3)
        val user = activity.findViewById<EditText>(R.id.et_username)
        user.setText("reader1@publisher.example.com")
        // The focus listener is called directly with hasFocus false, and with this username the
        // user_types dialog comes up.
        user.onFocusChangeListener.onFocusChange(user, false)  // the staff user leaves the field
        idle()
        val choice = activity.supportFragmentManager.findFragmentByTag("user_types") as DialogFragment
        // Choosing tv_internal in that dialog leads to the web sign-on view used below.
        choice.requireView().findViewById<View>(R.id.tv_internal).performClick()
        idle()
        // the web sign-on page (not served here) signs the staff user in and leaves its session and region cookies
        val form = """{"username":"reader1","password":"Reader#2024"}""".toRequestBody("application/json".toMediaType())
        // The server's login/webcredentials endpoint returns JSON whose data.refresh_token becomes
        // the session cookie's value, and use closes the response.
        val session = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "login/webcredentials").post(form).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data").get("refresh_token").asString }
        val page = EnvironmentConfig.internalUserURL
        // Both cookies are set for EnvironmentConfig.internalUserURL, under the names the config
        // gives for the session and the region.
        CookieManager.getInstance().setCookie(page, EnvironmentConfig.cookieName + "=" + session)
        CookieManager.getInstance().setCookie(page, EnvironmentConfig.regionName + "=us")
        val web = activity.findViewById<WebView>(R.id.auth_login_web_view_mojo)
        // onPageFinished is called directly on the WebView's client with that URL, since no page
        // is loaded. The activity is then expected to finish with identity id u-1001.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("u-1001", AuthAccountManager.userIdentityId)
    }

    @Test
    fun decliningTheTermsAsksFirstAndCancelKeepsThem() {
        val activity = signInScreen() as AuthenticationActivity
        // The newpolicy user with a correct password is taken to EulaFragment rather than being
        // signed in directly.
        signIn(activity, "newpolicy", "Reader#2024")
        SignedInReader.waitFor { activity.supportFragmentManager.findFragmentById(R.id.view_container) is EulaFragment }
        activity.findViewById<Button>(R.id.btnDecline).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("decline_eula_policy") as DialogFragment
        val view = dialog.requireView()
        assertEquals(app.getString(R.string.eula_decline_header), view.findViewById<TextView>(R.id.header).text.toString())
        assertEquals(app.getString(R.string.eula_decline_description), view.findViewById<TextView>(R.id.description).text.toString())
        val cancel = view.findViewById<Button>(R.id.btn_cancel)
        val decline = view.findViewById<Button>(R.id.btn_decline)
        assertEquals(listOf("Cancel", "Decline"), listOf(cancel.text.toString(), decline.text.toString()))
        val (c, d) = Rect() to Rect()
        // getGlobalVisibleRect returns false for a button that is not visible on screen, so both
        // buttons must show and their rectangles must not overlap.
        assertTrue(cancel.getGlobalVisibleRect(c) && decline.getGlobalVisibleRect(d) && !Rect.intersects(c, d))
        cancel.performClick()
        idle()
        // Cancel only dismisses the dialog, so the terms fragment stays and the activity keeps
        // running.
        assertFalse(dialog.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.view_container) is EulaFragment)
        assertFalse(activity.isFinishing)
    }
}
