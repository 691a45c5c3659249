/*
 * Runs the authentication activity under Robolectric against test servers. It covers a sign-in
 * through the login screen that finishes the activity with the account and token as its result,
 * the hidden environment switch opened by tapping the logo, and the sign-in help step kept across
 * recreation. The idle helper runs posted main-looper work after each step, so fragment
 * transactions are applied before views and fragments are looked up.
 */
package com.dratetia.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import auth.env.Environment2
import auth.env.EnvironmentConfig
import auth.login.viewmodel.AuthTestServer
import com.dratetia.etext.R
import app.auth3.SignInHelpFragment
import login.LoginFragment
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader

@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {

    /**
     * Started before each test and shut down after it, so every test has a fresh server.
     */
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = AuthTestServer.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun signInFromTheLoginScreenEndsTheFlow() {
        // the identity stand-in of stubs/server, reached through the app's own setting
        val identity = StubServer.start(0)
        AuthTestServer.configure(identity.baseUrl())
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
        assertTrue(fragment is LoginFragment)

        activity.findViewById<EditText>(R.id.et_username).setText("reader1")
        activity.findViewById<EditText>(R.id.et_password).setText("Reader#2024")
        activity.findViewById<View>(R.id.sign_in_enable).performClick()

        // The sign-in does not complete within the click, so the test waits until the activity is
        // finishing before reading its result.
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the typed user name as the account and a token from the identity
        // stub.
        assertEquals("reader1", shadowOf(activity).resultIntent.getStringExtra("authAccount"))
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("authtoken")!!.startsWith("at-"))
        identity.stop()
    }

    @Test
    fun logoTapsOpenTheEnvironmentSwitch() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        idle()
        val logo = activity.findViewById<View>(R.id.img_logo)
        val spinner = activity.findViewById<Spinner>(R.id.environment_selection_spinner)
        // Seven taps leave the spinner without an adapter; the eighth fills it with five
        // environments.
        repeat(7) { logo.performClick() }
        assertEquals(null, spinner.adapter)
        logo.performClick()
        assertEquals(5, spinner.adapter.count)

        spinner.setSelection(2)
        idle()
        // Selecting position 2 picks QA and stores 2 in the auth preferences.
        assertEquals(Environment2.QA, EnvironmentConfig.getCurrentEnvironment())
        assertEquals(2, activity.getSharedPreferences("com.dratetia.auth.pref", 0).getInt("CurrentEnvironment", -1))
    }

    @Test
    fun turningTheDeviceKeepsTheSignInHelpStep() {
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        idle()
        controller.get().findViewById<View>(R.id.tv_sign_in_help).performClick()
        idle()
        // Recreating the activity, as a rotation does, must bring back the help fragment rather
        // than the login screen.
        controller.recreate()
        idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.view_container) is SignInHelpFragment)
    }
}
