package com.dratetia.aqua.auth.view

import android.accounts.Account
import android.accounts.AccountManager
import android.provider.Settings
import auth.AuthAccountManager
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.repository.ResourceDataRepository
import com.melvivik.android.readerplus.R
import auth.core.PiAuthenticator
import app.config.SyncConfigurator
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
import testing.SignedInReader

/**
 * The manifest's application (ETextApplication) starts, and its launcher waits for the session and routes:
 * signed out to sign-in, signed in to the dashboard; a resource download that the app's stop cut short is marked paused.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val accountType get() = app.getString(R.string.auth_account_type)

    @Before
    fun deviceId() {
        // every real device has an id; the host leaves it unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    /** The signed-in splash screen starts the annotation sync; forgotten as sign-out does, so the next test starts signed out. */
    @After
    fun signOut() = SyncConfigurator.clearConfiguration(app)

    private fun launch(done: (SplashScreenActivity) -> Boolean): SplashScreenActivity {
        val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        SignedInReader.waitFor { done(activity) }
        return activity
    }

    @Test
    fun signedOutAsksTheAuthenticatorForTheSignInScreen() {
        assertTrue(app is ETextApplication)
        val am = shadowOf(AccountManager.get(app))
        am.addAuthenticator(accountType)
        launch { am.peekNextAddAccountOptions() != null }
        // no account: the splash screen asked AccountManager to add one; the app's authenticator answers
        // that request with the sign-in screen
        assertEquals("app", am.peekNextAddAccountOptions()!!.getString("key.source"))
        assertEquals(0, AccountManager.get(app).getAccountsByType(accountType).size)
        val answer = PiAuthenticator(app).addAccount(null, accountType, ETextApplication.AUTH_TOKEN_TYPE, null, null)
        val signIn = answer.getParcelable<android.content.Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthenticationActivity::class.java.name, signIn.component!!.className)
    }

    @Test
    fun anAuthenticatorErrorAtSignInClosesTheStartScreen() {
        val am = shadowOf(AccountManager.get(app))
        val activity = launch { am.peekNextAddAccountOptions() != null }
        // the sign-in ends, but no authenticator answers for the type: the future reports an AuthenticatorException
        am.addAccount(Account("reader1", accountType))
        SignedInReader.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInOpensTheDashboard() {
        val am = AccountManager.get(app)
        val account = Account("reader1", accountType)
        am.addAccountExplicitly(account, null, null)
        am.setUserData(account, "pi.userIdentityId", "user-1")
        am.setAuthToken(account, ETextApplication.AUTH_TOKEN_TYPE, "at-1")
        AuthAccountManager.setAuthCompleted(true)
        val activity = launch { it.isFinishing || shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MojoDashboardActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aResourceDownloadCutShortIsPausedAtTheNextStart() {
        val resources = ResourceDataRepository.getInstance(app)
        val row = resources.insertResources(Resources(bookId = "sample-epub", resourceId = "handout", resourceUIStatus = 1, resourceDownloadStatus = 2))!!
        shadowOf(AccountManager.get(app)).addAuthenticator(accountType)
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(4, resources.getResourcesByRowId(row.toInt())!!.resourceDownloadStatus)
    }
}
