/*
 * Posts a reminder notification built from the extras of a received broadcast. onReceive hands the
 * intent straight to showNotification. That method reads the text, id and due date. It wraps a
 * SplashScreenActivity launch carrying the bookshelf entry id and due date in a PendingIntent, and
 * attaches it to a notification on a fixed channel id. On API 26 and above the channel is
 * registered before notify, because a notification posted to an unregistered channel is not shown
 * there.
 */
package com.dratetia.aqua.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.view.SplashScreenActivity

/**
 * Sends a notification to the user when a broadcast is received.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, intent)
    }

    private fun showNotification(context: Context, intent: Intent) {
        // Missing extras fall back to empty text, id 0 and the current time, so broadcasts without
        // an id all share notification 0.
        val notificationContent: String = intent.getStringExtra("notificationContent") ?: ""
        val notificationId: Int = intent.getIntExtra("id", 0)
        val notificationDueDate: Long = intent.getLongExtra("notificationDueDate", System.currentTimeMillis())
        val launcherIntent = Intent(context, SplashScreenActivity::class.java)
        launcherIntent.putExtra("bookShelfEntityId", intent.getStringExtra("bookShelfEntityId"))
        launcherIntent.putExtra("notificationDueDate", notificationDueDate)
        // CLEAR_TASK together with NEW_TASK discards the app's existing task, so tapping always
        // starts a fresh task at the splash screen.
        launcherIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // With FLAG_UPDATE_CURRENT, a PendingIntent for the same request code keeps its identity
        // but takes the newest extras, so the latest entity id and due date win.
        val pendingIntentFlag = if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, notificationId, launcherIntent, pendingIntentFlag)
        // This channel id must match the one registered below, or the notification is dropped on
        // API 26 and above.
        val builder = NotificationCompat.Builder(context, "com.melvivik.android.readerplus_notification_channel_1")
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, com.zaltero.sdk.R.mipmap.ic_launcher))
                .setContentTitle(context.resources.getString(R.string.application_name))
                .setContentText(notificationContent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationContent))
                .setSmallIcon(R.drawable.ic_pearson_icon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(4)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    "com.melvivik.android.readerplus_notification_channel_1",
                    context.resources.getString(R.string.application_name), NotificationManager.IMPORTANCE_DEFAULT)
            // Re-creating an existing channel updates its name and description but not its
            // importance.
            channel.description = notificationContent
            notificationManager.createNotificationChannel(channel)
        }
        // Posting again with an id that is already shown replaces that notification instead of
        // adding a second one.
        notificationManager.notify(notificationId, builder.build())
    }
}
