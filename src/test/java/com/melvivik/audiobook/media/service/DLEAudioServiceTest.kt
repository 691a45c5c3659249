/*
 * Drives DLEAudioService through the session callback of a PlaybackManager built on the service,
 * and reads results back through a MediaControllerCompat bound to the service's session token.
 * setUp marks the app's process as foreground, fills the static playlist and tracks, creates the
 * service, and only then builds the controller and manager, because both need the created service.
 * State changes are posted to the main looper, so each test idles it before asserting. The tests
 * cover play and pause with their notification actions, the notification-tap broadcast, speed with
 * skip, removal of the network callback and a pause during buffering.
 */
package com.melvivik.audiobook.media.service

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.playback2.LocalPlayback
import app.playback2.PlaybackManager
import app.playback2.PlaybackSpeed
import android.support.v4.media.session.MediaSessionCompat
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import textdata.TextFields

/** Playback in the audio service, driven through its media session as the player views do. */
@RunWith(RobolectricTestRunner::class)
class DLEAudioServiceTest {

    private lateinit var service: DLEAudioService
    private lateinit var manager: PlaybackManager
    /**
     * The manager's callback is called directly in place of the controller's transport controls,
     * so commands skip any IPC.
     */
    private lateinit var session: MediaSessionCompat.Callback
    private lateinit var controller: MediaControllerCompat

    /**
     * Media ids take the chapter::index form, such as c1::0, which is what onPlayFromMediaId
     * selects by; the orders 1 and 2 put c2::0 after c1::0 on skip.
     */
    private fun track(id: String, order: Int) = DLEAudioTrack.create(
        id, order, "Author", "Chapter $order", "Book", Uri.parse("https://cdn.example/$id.mp3"), null, null)

    /**
     * Runs every task queued on the main looper, so posted state and notification updates are in
     * place before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // The service builds its session only while the app is in the foreground.
        val process = ActivityManager.RunningAppProcessInfo(context.packageName, 1, null)
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))

        DLEAudioService.currentPlaylist = TextFields().apply { label = "book-1"; value = "" }
        DLEAudioService.currentTracks = listOf(track("c1::0", 1), track("c2::0", 2))
        // Robolectric's create() runs onCreate; the non-null assertion on sessionToken relies on
        // the foreground process set up above.
        service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        controller = MediaControllerCompat(context, service.sessionToken!!)
        // The media session hands transport commands to the playback manager's session callback.
        manager = PlaybackManager(service, LocalPlayback(service, true), service)
        session = manager.sessionCallback
    }

    @Test
    fun playingATrackPublishesItsStateAndNotificationControls() {
        // The empty Bundle carries no extras, so the media id alone picks the track.
        session.onPlayFromMediaId("c1::0", Bundle())
        idle()

        val state = controller.playbackState
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.state)
        // The notification's previous / play-pause / next buttons: pause while playing.
        assertEquals(
            listOf(DLEAudioService.ACTION_SKIP_BACKWARD_CUSTOM, DLEAudioService.ACTION_PAUSE_CUSTOM, DLEAudioService.ACTION_SKIP_FORWARD_CUSTOM),
            state.customActions.map { it.action })
        // The shadow NotificationManager records every posted notification, so a non-empty list
        // shows that the media notification was posted.
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue("the service runs in the foreground with its media notification", notifications.isNotEmpty())

        // Pausing swaps the middle custom action from pause to play, which is checked at index 1
        // below.
        session.onPause()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
        assertEquals(DLEAudioService.ACTION_PLAY_CUSTOM, controller.playbackState.customActions[1].action)
    }

    @Test
    fun tappingTheNotificationBringsTheAppToTheFront() {
        // What the media notification's content intent sends (AudioNotificationManager.createContentIntent).
        val app = RuntimeEnvironment.getApplication()
        // The broadcast is limited to the app's package and carries the playlist id set in setUp.
        app.sendBroadcast(Intent("com.melvivik.audiobook.audio.SHOW_PLAYER").setPackage(app.packageName)
            .putExtra("dle.audio.PLAYLIST_ID", "book-1"))
        idle()
        // The receiver is expected to start the splash activity named here; if no activity was
        // started, nextStartedActivity is null and the assert fails.
        assertEquals("com.dratetia.aqua.auth.view.SplashScreenActivity", shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun speedAndNextTrackApplyToThePlayer() {
        session.onPlayFromMediaId("c1::0", Bundle())
        idle()
        // Speed arrives as a custom action whose bundle holds a serializable PlaybackSpeed;
        // because there is no idle between it and the skip, both must hold after a single idle.
        session.onCustomAction("dle.audio.CMD_CHANGE_SPEED", Bundle().apply { putSerializable("dle.audio.PARAM_SPEED", PlaybackSpeed.DOUBLE) })
        session.onSkipToNext()
        idle()

        assertEquals("c2::0", manager.mediaId)
        assertEquals(PlaybackSpeed.DOUBLE, manager.player.speed)
        // DOUBLE is published in the session's playback state as speed 2.
        assertEquals(2f, controller.playbackState.playbackSpeed)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
    }

    @Test
    fun aStoppedServiceNoLongerFollowsTheNetwork() {
        // The shadow ConnectivityManager keeps every registered network callback.
        val connectivity = shadowOf(service.getSystemService(ConnectivityManager::class.java))
        // Only callbacks whose class is nested in DLEAudioService are counted, so callbacks from
        // other components cannot change the counts.
        fun ours() = connectivity.networkCallbacks.filter { it.javaClass.enclosingClass == DLEAudioService::class.java }
        assertEquals(1, ours().size)
        // onDestroy is called directly, and it must unregister the single callback registered at
        // creation.
        service.onDestroy()
        assertEquals(0, ours().size)
    }

    @Test
    fun aPauseWhileTheTrackBuffersHoldsItUntilPlay() {
        // paused before the player reports ready, as a tap, a call or an unplugged headset can
        session.onPlayFromMediaId("c1::0", Bundle())
        // The pause arrives before any idle, while the play request may still be preparing the
        // track.
        session.onPause()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)

        // and played again before it is ready
        session.onPlayFromMediaId("c2::0", Bundle())
        // Play, pause and play are all queued before one idle, and the state must end as that last
        // play.
        session.onPause()
        session.onPlay()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
    }
}
