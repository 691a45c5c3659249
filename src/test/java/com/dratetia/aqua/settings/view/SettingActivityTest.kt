/*
 * Adds an account with a token directly through AccountManager, so SettingActivity opens with a
 * signed-in account. The test then drives logout through the confirmation dialog and polls until
 * the activity starts its next screen. The account count is checked only after that wait.
 */
package com.dratetia.aqua.settings.view

import android.accounts.Account
import android.accounts.AccountManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServedAppTest
import testing.SignedInReader

/**
 * Settings: Logout asks for confirmation; confirming removes the signed-in account and returns
 * to the start screen.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : ServedAppTest() {
    @Test
    fun logoutRemovesTheAccountAndReturnsToStart() {
        val am = AccountManager.get(app)
        val account = Account("reader1", app.getString(R.string.auth_account_type))
        am.addAccountExplicitly(account, null, null)
        am.setAuthToken(account, "pi", "token-1")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.layoutLogout).performClick()
        // The click's dialog is shown through the main looper; idling first lets getLatestDialog
        // find it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(true, dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is captured into next as the
        // wait ends.
        SignedInReader.waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(SplashScreenActivity::class.java.name, next!!.component!!.className)
        // Zero accounts of that type remain after the confirmed logout.
        assertEquals(0, am.getAccountsByType(account.type).size)
    }
}
