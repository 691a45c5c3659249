package com.dratetia.aqua.settings.view

import android.accounts.Account
import android.accounts.AccountManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.melvivik.android.readerplus.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.SignedInReader

/**
 * J53 settings: Logout asks for confirmation; confirming removes the signed-in account and returns
 * to the start screen.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = SignedInReader.serve(app)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun logoutRemovesTheAccountAndReturnsToStart() {
        val am = AccountManager.get(app)
        val account = Account("reader1", app.getString(R.string.auth_account_type))
        am.addAccountExplicitly(account, null, null)
        am.setAuthToken(account, "pi", "token-1")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.layoutLogout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(true, dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val end = System.currentTimeMillis() + 20_000
        var next = shadowOf(activity).nextStartedActivity
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(SplashScreenActivity::class.java.name, next!!.component!!.className)
        assertEquals(0, am.getAccountsByType(account.type).size)
    }
}
