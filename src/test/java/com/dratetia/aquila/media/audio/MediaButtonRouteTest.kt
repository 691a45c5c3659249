/*
 * Checks the route a media button press takes: exactly one receiver in the app's package answers
 * ACTION_MEDIA_BUTTON, and handing it a play key press starts DLEAudioService. The receiver is
 * invoked directly with the same intent, and the started service is read back from Robolectric's
 * record of the application.
 */
package com.dratetia.aquila.media.audio

import android.content.Intent
import android.view.KeyEvent
import com.melvivik.audiobook.media.notification.CustomMediaButtonReceiver
import com.melvivik.audiobook.media.service.DLEAudioService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A media button press with no active session goes to one receiver, which starts the one media button service. */
@RunWith(RobolectricTestRunner::class)
class MediaButtonRouteTest {

    @Test
    fun aMediaButtonStartsOneService() {
        val app = RuntimeEnvironment.getApplication()
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY))
        // queryBroadcastReceivers reads manifest declarations, so a second receiver for this
        // action in the package would make the count 2.
        assertEquals(1, app.packageManager.queryBroadcastReceivers(press, 0).size)

        CustomMediaButtonReceiver().onReceive(app, press)

        // nextStartedService returns the first service start the shadow recorded; its component
        // class must be the audio service.
        assertEquals(DLEAudioService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
