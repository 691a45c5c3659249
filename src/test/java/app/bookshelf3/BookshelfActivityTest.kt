/*
 * Checks the forced-update path of the dashboard against the served backend. The remote config
 * default "forceUpdateConfig_Android" is filled with a JSON made by update. The dashboard is then
 * launched, and the test checks the dialog, the store intent and the account removal in that
 * order. A second test passes a table of inputs to RemoteConfigManager.parseForceUpdate directly.
 * The config default is shared between tests, so it is emptied after each one.
 */
package app.bookshelf3

import android.accounts.AccountManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import android.app.AlertDialog
import app.config2.RemoteConfigManager
import auth.AuthAccountManager
import auth.login.viewmodel.AuthTestServer
import auth.login.viewmodel.LoginViewModel
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.melvivik.android.readerplus.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServedAppTest
import testing.SignedInReader.waitFor

/**
 * A forced update from the remote config stops the home screen with a dialog whose button opens the store;
 * when the config also revokes sessions, the user is signed out first.
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfActivityTest : ServedAppTest() {
    @Before
    fun identity() {
        // Points the auth client at this test's server, so the sign-in below reaches the same
        // backend as ServedAppTest's server.
        AuthTestServer.configure(server.baseUrl())
    }

    @After
    fun noForcedUpdate() {
        // An empty value stops a forced update set by one test from showing its dialog in the
        // next.
        RemoteConfigManager.remoteConfig1!!.setDefaultsAsync(mapOf<String, Any>("forceUpdateConfig_Android" to ""))
    }

    /**
     * Only forced, session_purge and version vary; the soft-update fields always stay empty or
     * false.
     */
    private fun update(forced: Boolean, purge: Boolean, version: String) =
        """{"forced":$forced,"session_purge":$purge,"version":"$version","soft_upgrade_version":"","session_purge_soft_update":false}"""

    @Test
    fun aForcedUpdateThatRevokesTheSessionSignsOutAndOpensTheStore() {
        val login = LoginViewModel(app)
        login.postFlowStep(1)
        // Drains the main looper so the posted flow step is applied before signIn runs.
        shadowOf(Looper.getMainLooper()).idle()
        login.signIn("reader1", "Reader#2024")
        // A non-null auth status intent marks the end of the sign-in.
        waitFor { login.getAuthStatusIntent().value != null }
        // The type is read now because the account is expected to be gone by the end.
        val type = AuthAccountManager.activeAccount!!.type
        RemoteConfigManager.remoteConfig1!!.setDefaultsAsync(mapOf<String, Any>("forceUpdateConfig_Android" to update(true, true, "9.0.0")))

        // The config is set before launch, so the dashboard finds the forced update as it starts;
        // the dialog appears later, hence the wait.
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.force_update_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        var store: Intent? = null
        waitFor {
            // Other activities may start first, so started intents are drained until an
            // ACTION_VIEW one appears; the sequence ends at the first null.
            store = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            store != null
        }
        assertEquals("play.google.com", store!!.data!!.host)
        // The sign-out finishes asynchronously, after the store intent.
        waitFor { AccountManager.get(app).getAccountsByType(type).isEmpty() }
        assertEquals(0, AccountManager.get(app).getAccountsByType(type).size)
    }

    @Test
    fun onlyAForcedNewerVersionAsksForTheUpdate() {
        // Each pair is (ask for update, purge sessions). For example, forced true with purge true
        // and "9.0.0" gives true to true, while forced false gives false to false even with purge
        // true. "4.4.9" is rejected where "4.5.5" is accepted. Malformed JSON and null also give
        // false to false.
        assertEquals(true to true, RemoteConfigManager.parseForceUpdate(update(true, true, "9.0.0")))
        assertEquals(true to false, RemoteConfigManager.parseForceUpdate(update(true, false, "4.6")))
        assertEquals(true to false, RemoteConfigManager.parseForceUpdate(update(true, false, "4.5.5")))
        assertEquals(false to false, RemoteConfigManager.parseForceUpdate(update(false, true, "9.0.0")))
        assertEquals(false to false, RemoteConfigManager.parseForceUpdate(update(true, true, "4.4.9")))
        assertEquals(false to false, RemoteConfigManager.parseForceUpdate("not json"))
        assertEquals(false to false, RemoteConfigManager.parseForceUpdate(null))
    }
}
