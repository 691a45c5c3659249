/*
 * Tests device registration, swapping and account-abuse notices through the dashboard and
 * DeviceItemViewModel against the served backend. Before each test, the device's ANDROID_ID is
 * fixed so backend listings can be searched for "this-device". The call helper reads or writes the
 * backend's device endpoints directly, both to set up other devices and to check results.
 * Threat-level tests turn on LaunchDarkly flags inside try blocks and reset them to null in
 * finally, so a flag does not carry into other tests. In each flow the test waits, by polling, for
 * the stored device list, the dialog fragment's view or the started intent before acting.
 */
package app.bookshelf2

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.data.BookShelfRepository
import app.util5.AppPreferences
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.google.android.material.textfield.TextInputLayout
import com.launchdarkly.sdk.android.LDClient
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.devicemanagement.model.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testing.ServedAppTest
import testing.SignedInReader
import java.time.Duration

/**
 * Devices, from the dashboard: the shelf registers this device; at the account's device limit a title that needs a
 * registered device opens device management, where the device disconnected makes room for this one; an account
 * the backend warns about (threat level 1, its flag on) is warned once and changes its password, and is told again
 * when moved on to level 2; one it acted on (threat level 2, its flag on) is told, and its OK signs it out to the sign-in.
 * The swap rule: swapping out a listed device puts this device in its place at the backend and
 * drops it from the stored list; a device that the backend does not list is a swap error.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceItemViewModelTest : ServedAppTest() {
    @Before
    fun thisDevice() {
        // Every assertion below looks for this id in the backend's device list.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    /**
     * With a body, the body is sent to the path, as the device registrations do; without one, the
     * answer's text is returned for checks.
     */
    private fun call(path: String, body: String? = null) = SignedInReader.call(app, server, path, body)

    @Test
    fun aSwapPutsThisDeviceInTheChosenOnesPlace() {
        SignedInReader.signIn(app, server)
        // tablet-7 must be registered at the backend for the swap to find it.
        call("dm/devices", """{"deviceId":"tablet-7"}""")
        // The stored list holds two devices, so a successful swap leaves one, phone-2.
        AppPreferences.setDevices(app, listOf(Devices("tablet-7"), Devices("phone-2")))
        val model = ViewModelProvider.AndroidViewModelFactory(app).create(DeviceItemViewModel::class.java)
        model.swapDevice("tablet-7")
        // The swap runs asynchronously; the shrinking stored list shows it finished.
        SignedInReader.waitFor { AppPreferences.getDevices(app)?.size == 1 }
        assertEquals(listOf("phone-2"), AppPreferences.getDevices(app)!!.map { it.deviceId })
        val listed = call("dm/devices")
        assertTrue(listed, "this-device" in listed && "tablet-7" !in listed)

        val events = mutableListOf<DeviceItemViewModel.UiEvent>()
        // observeForever needs no lifecycle owner, and the list keeps events in arrival order.
        model.events.observeForever { events += it }
        // unknown-9 was never registered, so exactly one DEVICE_SWAPPED_ERROR is expected and
        // nothing else.
        model.swapDevice("unknown-9")
        SignedInReader.waitFor { events.isNotEmpty() }
        assertEquals(listOf(DeviceItemViewModel.UiEvent.DEVICE_SWAPPED_ERROR), events)
    }

    @Test
    fun theShelfRegistersThisDevice() {
        SignedInReader.signInSubscriber(app, server)
        Robolectric.buildActivity(MojoDashboardActivity::class.java).setup()
        // Registration happens as the dashboard starts, so the stored flag is polled.
        SignedInReader.waitFor { AppPreferences.isDeviceRegisterState(app) }
        assertTrue(AppPreferences.isDeviceRegisterState(app))
        assertTrue("this-device" in SignedInReader.call(app, server, "dm/devices"))
    }

    @Test
    fun atTheDeviceLimitATitleOpensDeviceManagementToSwapOneOut() {
        val userId = SignedInReader.signInSubscriber(app, server)
        // Three other devices are registered first; the test waits until the stored list holds all
        // three before asking for the download.
        listOf("tablet-1", "tablet-2", "phone-3").forEach { SignedInReader.call(app, server, "dm/devices", """{"deviceId":"$it"}""") }
        server.grantTitle("reader1", "sample-epub", "directToConsumerSubscription")
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isNotEmpty() && AppPreferences.getDevices(app)?.size == 3 }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // Downloading the subscription title is what leads to device management here.
        activity.bookshelfViewModel.downloadBooks(books.getBooksForUser(userId).single().id)
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        // A holder at adapter position 2 means at least three rows are laid out; waitFor returns
        // the list once the lambda yields it.
        val list = SignedInReader.waitFor("the device management sheet's rows") {
            (shelf.childFragmentManager.findFragmentByTag("DeviceManagementFragment") as DeviceManagementFragment?)?.view
                ?.findViewById<RecyclerView>(com.dratetia.aqua.R.id.deviceList)?.takeIf { it.findViewHolderForAdapterPosition(2) != null }
        }
        // The row is found by device id, not by position, so list order does not matter.
        val row = (list.adapter as DeviceAdapter).devices.indexOfFirst { it.deviceId == "tablet-1" }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(com.dratetia.aqua.R.id.btnDisconnect).performClick()
        // Disconnecting tablet-1 lets this device register; the backend list then shows the swap.
        SignedInReader.waitFor { AppPreferences.isDeviceRegisterState(app) }
        val listed = SignedInReader.call(app, server, "dm/devices")
        assertTrue(listed, "this-device" in listed && "tablet-1" !in listed)
    }

    @Test
    fun anAccountTheBackendActedOnIsSignedOut() {
        SignedInReader.signInSubscriber(app, server)
        server.setThreatLevel("reader1", 2)
        // The alert needs both the backend's level 2 and this flag on.
        LDClient.setFlag("mobile-enable-account-abuse-level2", true)
        try {
            val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
            // the shelf's own device check answers first (its event and the threat level's share one LiveData)
            SignedInReader.waitFor { AppPreferences.getDevices(app) != null }
            // A plain VIEW intent is started under 333, and its result is delivered at once, which
            // triggers the dashboard's threat-level check.
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW), 333)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
            // The returned value is the dialog's view, available once the fragment has created it.
            val alert = SignedInReader.waitFor("the alert") { shelf.childFragmentManager.findFragmentByTag("SuspiciousActivityDialog")?.view }
            assertEquals(app.getString(R.string.mojo_fishing_activity_header), alert.findViewById<TextView>(R.id.tvHeader).text.toString())
            alert.findViewById<View>(R.id.btnOkay).performClick()
            var splash: Intent? = null
            SignedInReader.waitFor {
                // Each poll takes started intents off the queue until a splash intent appears; the
                // elvis keeps the one already found, since the queue no longer holds it.
                splash = splash ?: generateSequence { shadowOf(activity).nextStartedActivity }
                    .firstOrNull { it.component?.className == SplashScreenActivity::class.java.name }
                splash != null
            }
            // CLEAR_TASK makes the sign-in screen replace the dashboard's task.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, splash!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val accounts = { AccountManager.get(app).getAccountsByType(app.getString(R.string.auth_account_type)) }
            // Sign-out removes the app's accounts asynchronously, so the count is polled.
            SignedInReader.waitFor { accounts().isEmpty() }
            assertTrue(accounts().isEmpty())
        } finally {
            LDClient.setFlag("mobile-enable-account-abuse-level2", null)
        }
    }

    @Test
    fun aWarnedAccountIsToldOnceChangesItsPasswordAndIsToldAgainAtLevelTwo() {
        SignedInReader.signInSubscriber(app, server)
        server.setThreatLevel("reader1", 1)
        // Level 1 shows its warning only while this flag is on.
        LDClient.setFlag("mobile-enable-account-abuse-level1", true)
        try {
            val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
            // the shelf's own device check answers first (its event and the threat level's share one LiveData)
            SignedInReader.waitFor { AppPreferences.getDevices(app) != null }
            // the reader returns to the shelf (BookshelfActivity's request code 333): the account's threat level is checked
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW), 333)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
            val warning = SignedInReader.waitFor("the warning") { shelf.childFragmentManager.findFragmentByTag("PasswordWarningDialogFragment")?.view }
            assertEquals(app.getString(R.string.mojo_everything_good), warning.findViewById<TextView>(R.id.tvHeader).text.toString())
            // The backend's account status for this device must record that the warning was shown,
            // so it is not shown again.
            SignedInReader.waitFor("the warning recorded") {
                SignedInReader.call(app, server, "dm/accountstatus/devices/this-device").takeIf { "\"hasUserWarningDisplayed\":true" in it }
            }
            warning.findViewById<View>(R.id.btnChangePassword).performClick()
            val change = SignedInReader.waitFor("the password change") { shelf.childFragmentManager.findFragmentByTag("ChangePasswordDialog")?.view }
            // Both fields get the same password so they match.
            for (field in listOf(R.id.layoutEditTextNewPassword, R.id.layoutEditTextConfirmNewPassword))
                change.findViewById<TextInputLayout>(field).editText!!.setText("New.Password.2024")
            change.findViewById<View>(R.id.btnSave).performClick()
            // The success dialog shows that the backend accepted the new password.
            SignedInReader.waitFor("the success message") { shelf.childFragmentManager.findFragmentByTag("SuccessDialogFragment") }
            // the same account moved on to level 2: its warning is a new one, not yet displayed
            server.setThreatLevel("reader1", 2)
            // Level 2 has its own flag; the level 1 warning already recorded does not stop this
            // new alert.
            LDClient.setFlag("mobile-enable-account-abuse-level2", true)
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW), 333)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            SignedInReader.waitFor("level 2's alert") { shelf.childFragmentManager.findFragmentByTag("SuspiciousActivityDialog")?.view }
        } finally {
            // Both flags are reset, whichever step failed.
            LDClient.setFlag("mobile-enable-account-abuse-level1", null)
            LDClient.setFlag("mobile-enable-account-abuse-level2", null)
        }
    }
}
