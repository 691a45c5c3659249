package com.dratetia.aqua.auth.view

import android.accounts.Account
import android.accounts.AccountManager
import android.provider.Settings
import android.view.View
import app.util5.AppPreferences
import auth.AuthAccountManager
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.mojo.MojoDashboardActivity
import app.config.SyncConfigurator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.SignedInReader

/**
 * Companion apps: this build is Reader Plus (bool is_reader_plus), so after sign-in the splash
 * screen recommends no other app: it stores the choice to stay, shows none of the nudges and opens
 * the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
class CompanionAppNudgeTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The signed-in splash screen starts the annotation sync; forgotten as sign-out does, so the next test starts signed out. */
    @After
    fun signOut() = SyncConfigurator.clearConfiguration(app)

    @Test
    fun readerPlusStaysAndRemembersIt() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        val am = AccountManager.get(app)
        val account = Account("reader1", app.getString(com.melvivik.android.readerplus.R.string.auth_account_type))
        am.addAccountExplicitly(account, null, null)
        am.setUserData(account, "pi.userIdentityId", "user-1")
        am.setAuthToken(account, ETextApplication.AUTH_TOKEN_TYPE, "at-1")
        AuthAccountManager.setAuthCompleted(true)
        assertFalse(AppPreferences.isContinueEtextEnabled(app))
        val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(AppPreferences.isContinueEtextEnabled(app))
        for (nudge in listOf(R.id.flRecommendToMojo, R.id.flPushToMojo, R.id.flRecommendToReaderPlus)) {
            assertNotEquals(View.VISIBLE, activity.findViewById<View>(nudge).visibility)
        }
        assertEquals(MojoDashboardActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
