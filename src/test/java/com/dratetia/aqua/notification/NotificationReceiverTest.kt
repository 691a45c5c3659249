/*
 * Calls NotificationReceiver.onReceive directly with a hand-built Intent and inspects
 * NotificationManager through Robolectric shadows. The id extra becomes the notification id,
 * notificationContent its text, and bookShelfEntityId an extra on the intent its tap starts.
 */
package com.dratetia.aqua.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.dratetia.aqua.auth.view.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Reading reminder: the broadcast posts a notification with the reminder's text whose tap opens
 * the start screen with the title to open.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {
    @Test
    fun reminderIsPostedAndOpensTheTitle() {
        val app = RuntimeEnvironment.getApplication()
        // The id extra 7 is the key that getNotification(7) looks up below, so the two must match.
        NotificationReceiver().onReceive(app, Intent().putExtra("id", 7)
            .putExtra("notificationContent", "Time to read chapter 3").putExtra("bookShelfEntityId", "book-42"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).getNotification(7)
        assertEquals("Time to read chapter 3", shadowOf(posted).contentText)
        // savedIntent unwraps the PendingIntent into the Intent that a tap would start.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, opens.component!!.className)
        assertEquals("book-42", opens.getStringExtra("bookShelfEntityId"))
    }
}
