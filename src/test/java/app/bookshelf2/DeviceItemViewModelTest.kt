package app.bookshelf2

import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import app.util5.AppPreferences
import com.dratetia.aqua.devicemanagement.model.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ServedAppTest
import testing.SignedInReader

/**
 * J55's swap rule: swapping out a listed device puts this device in its place at the backend and
 * drops it from the stored list; a device that the backend does not list is a swap error.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceItemViewModelTest : ServedAppTest() {
    @Before
    fun thisDevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    private fun call(path: String, body: String? = null) = SignedInReader.call(app, server, path, body)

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
}
