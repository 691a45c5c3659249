package app.bookshelf2

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.SessionPrefs
import app.config2.RemoteConfigManager
import app.redeem2.PolicyFragment
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.dratetia.aqua.settings.view.ActivityRedeem
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.ServedAppTest
import testing.SignedInReader

/**
 * The profile sheet of the dashboard (its profile icon), for a signed-in reader with a subscription:
 * it shows the user and opens the legal pages and the redeem screen, where a code is redeemed for the user; it lists the account's
 * devices at the backend, this device last; "chat with us" dials support for a subscriber.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsFragmentTest : ServedAppTest() {
    @Before
    fun thisDevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    private fun openSheet(
        dashboard: ActivityController<MojoDashboardActivity> = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup()
    ): Pair<MojoDashboardActivity, ProfileSettingsFragment> {
        val activity = dashboard.get()
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        shelf.requireView().findViewById<View>(R.id.profile_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = shelf.childFragmentManager.findFragmentByTag("ProfileSettingsFragment") as ProfileSettingsFragment
        SignedInReader.waitFor { sheet.requireView().findViewById<TextView>(R.id.txtName).text.toString() == "Ada Reader" }
        return activity to sheet
    }

    @Test
    fun theSheetShowsTheUserAndOpensItsPages() {
        SignedInReader.signInSubscriber(app, server)
        val (activity, sheet) = openSheet()
        val view = sheet.requireView()
        assertEquals("Ada Reader", view.findViewById<TextView>(R.id.txtName).text.toString())
        view.findViewById<View>(R.id.lytLegal).performClick()
        view.findViewById<View>(R.id.txtPrivacyNotice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = sheet.childFragmentManager.findFragmentById(R.id.linksContainer) as PolicyFragment
        assertEquals(app.getString(R.string.privacy_notice_profile), page.requireArguments().getString("launchType"))
        view.findViewById<View>(R.id.lytRedeem).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityRedeem::class.java.name, intent.component!!.className)
        // a code the backend holds is redeemed for the user that the sign-in's GLS step named
        server.addRedeemCode("CODE-1234", "sample-pdf")
        SignedInReader.waitFor { SessionPrefs.getUserId(app).isNotEmpty() }
        val redeem = Robolectric.buildActivity(ActivityRedeem::class.java, intent).setup().get()
        redeem.findViewById<EditText>(R.id.edit_redeem_code).setText("CODE-1234")
        redeem.findViewById<View>(R.id.btn_check_code).performClick()
        val message = redeem.findViewById<TextView>(R.id.text_redeem_err)
        SignedInReader.waitFor { message.text.isNotEmpty() }
        assertEquals(app.getString(R.string.redeem_success_msg), message.text.toString())
    }

    @Test
    fun theSheetListsTheAccountsDevicesThisOneLast() {
        SignedInReader.signInSubscriber(app, server)
        // another device of the account, registered at the backend
        SignedInReader.call(app, server, "dm/devices", """{"deviceId":"tablet-7"}""")
        val (_, sheet) = openSheet()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView)
        val description = sheet.requireView().findViewById<TextView>(R.id.txtDeviceDescription)
        // the devices are stored a moment before their limit: the list is drawn again once both are
        SignedInReader.waitFor { (list.adapter as DeviceAdapter?)?.devices?.size == 2 && description.text.isNotEmpty() }
        assertEquals(listOf("tablet-7", "this-device"), (list.adapter as DeviceAdapter).devices.map { it.deviceId })
        assertTrue(description.text.contains("3"))
    }

    @Test
    fun chatWithUsDialsSupportForASubscriber() {
        SignedInReader.signInSubscriber(app, server)
        val (activity, sheet) = openSheet()
        sheet.requireView().findViewById<View>(R.id.txtChatWithUs).performClick()
        val dial = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        assertEquals("tel:1-800-555-0100", dial.dataString)
    }

    @Test
    fun aForcedUpdateArrivingAfterTheSheetWentIsLeftToTheDashboard() {
        SignedInReader.signInSubscriber(app, server)
        val dashboard = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup()
        val (_, sheet) = openSheet(dashboard)
        val config = RemoteConfigManager.remoteConfig1!!
        config.setDefaultsAsync(mapOf<String, Any>("forceUpdateConfig_Android" to
            """{"forced":true,"session_purge":false,"version":"9.0.0","soft_upgrade_version":"","session_purge_soft_update":false}"""))
        try {
            // back on the dashboard the sheet fetches the config again; a rotation replaces the sheet before it answers
            dashboard.pause().resume()
            dashboard.recreate()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            config.setDefaultsAsync(mapOf<String, Any>("forceUpdateConfig_Android" to ""))
        }
        assertFalse(sheet.isAdded)
    }
}
