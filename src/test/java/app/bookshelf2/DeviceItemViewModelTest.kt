package app.bookshelf2

import android.accounts.AccountManager
import android.provider.Settings
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.data.BookShelfRepository
import app.bookshelf3.hasStoredFlag
import app.userprofile.UserProfileViewModel
import app.util5.AppPreferences
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.dratetia.aqua.devicemanagement.model.Devices
import com.melvivik.android.readerplus.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import stubs.server.StubServer
import testing.SignedInReader
import java.time.Duration

/**
 * J55 from the dashboard: the shelf registers this device; at the account's device limit a title that needs a
 * registered device opens device management, where the device disconnected makes room for this one.
 * J55's swap rule: swapping out a listed device puts this device in its place at the backend and
 * drops it from the stored list; a device that the backend does not list is a swap error.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceItemViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = SignedInReader.serve(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    @After
    fun stop() = server.stop()

    private fun call(path: String, body: String? = null): String {
        val am = AccountManager.get(app)
        val token = am.peekAuthToken(am.getAccountsByType(app.getString(R.string.auth_account_type)).single(), "pi")
        val request = Request.Builder().url(server.baseUrl() + path).header("X-Authorization", token)
        if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
        return OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
    }

    @Test
    fun aSwapPutsThisDeviceInTheChosenOnesPlace() {
        SignedInReader.signIn(app, server)
        call("dm/devices", """{"deviceId":"tablet-7"}""")
        AppPreferences.setDevices(app, listOf(Devices("tablet-7"), Devices("phone-2")))
        val model = ViewModelProvider.AndroidViewModelFactory(app).create(DeviceItemViewModel::class.java)
        model.swapDevice("tablet-7")
        SignedInReader.waitFor { AppPreferences.getDevices(app)?.size == 1 }
        assertEquals(listOf("phone-2"), AppPreferences.getDevices(app)!!.map { it.deviceId })
        val listed = call("dm/devices")
        assertTrue(listed, "this-device" in listed && "tablet-7" !in listed)

        val events = mutableListOf<DeviceItemViewModel.UiEvent>()
        model.events.observeForever { events += it }
        model.swapDevice("unknown-9")
        SignedInReader.waitFor { events.isNotEmpty() }
        assertEquals(listOf(DeviceItemViewModel.UiEvent.DEVICE_SWAPPED_ERROR), events)
    }

    /** Reader1 with a subscription, signed in as the splash screen leaves it (the profile stored). */
    private fun subscriber(): String {
        val userId = SignedInReader.signIn(app, server)
        server.setSubscription("reader1", "ACTIVE", "STANDARD")
        UserProfileViewModel(app).fetchUserDetails(false)
        SignedInReader.waitFor { app.hasStoredFlag() }
        return userId
    }

    @Test
    fun theShelfRegistersThisDevice() {
        subscriber()
        Robolectric.buildActivity(MojoDashboardActivity::class.java).setup()
        SignedInReader.waitFor { AppPreferences.isDeviceRegisterState(app) }
        assertTrue(AppPreferences.isDeviceRegisterState(app))
        assertTrue("this-device" in call("dm/devices"))
    }

    @Test
    fun atTheDeviceLimitATitleOpensDeviceManagementToSwapOneOut() {
        val userId = subscriber()
        listOf("tablet-1", "tablet-2", "phone-3").forEach { call("dm/devices", """{"deviceId":"$it"}""") }
        server.grantTitle("reader1", "sample-epub", "directToConsumerSubscription")
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isNotEmpty() && AppPreferences.getDevices(app)?.size == 3 }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        activity.bookshelfViewModel.downloadBooks(books.getBooksForUser(userId).single().id)
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        val sheet = { (shelf.childFragmentManager.findFragmentByTag("DeviceManagementFragment") as DeviceManagementFragment?)?.view }
        SignedInReader.waitFor { sheet()?.findViewById<RecyclerView>(com.dratetia.aqua.R.id.deviceList)?.findViewHolderForAdapterPosition(2) != null }
        val list = sheet()!!.findViewById<RecyclerView>(com.dratetia.aqua.R.id.deviceList)
        val row = (list.adapter as DeviceAdapter).devices.indexOfFirst { it.deviceId == "tablet-1" }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(com.dratetia.aqua.R.id.btnDisconnect).performClick()
        SignedInReader.waitFor { AppPreferences.isDeviceRegisterState(app) }
        val listed = call("dm/devices")
        assertTrue(listed, "this-device" in listed && "tablet-1" !in listed)
    }
}
