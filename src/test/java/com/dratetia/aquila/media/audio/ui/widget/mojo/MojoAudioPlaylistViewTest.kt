/*
 * Exercises MojoAudioPlaylistView, a playlist with a player header, on an activity from Screens.
 * The first test feeds an AudioPlaylist through updatePlaylist and taps RecyclerView rows to
 * expand a chapter and a module and pick a track. It then checks the view item types and the id
 * passed to onTrackSelected. The header tests instead pass an AudioPlayer built with
 * java.lang.reflect.Proxy, whose handler answers calls by method name, and check the header's seek
 * bar or the player methods its buttons call. A last test checks that AnimatedPulseView keeps an
 * AnimationDrawable when told to pulse twice.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.ui.expandable.ExpandableTrackAdapter.ViewType2
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module
import listener2.DelegatingPlaybackCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.PlaybackSpeed
import java.lang.reflect.Proxy
import testing.Screens

/** Playlist: tapping a chapter, then its module, expands its tracks; tapping a track asks to play it. */
@RunWith(RobolectricTestRunner::class)
class MojoAudioPlaylistViewTest {

    @Test
    fun tappingAChapterExpandsItsTracksAndTappingATrackPlaysIt() {
        val activity = Screens.activity()
        val view = MojoAudioPlaylistView(activity, null)
        activity.setContentView(view)
        val selected = mutableListOf<String>()
        // DelegatingPlaybackCallback is subclassed so that only onTrackSelected needs overriding;
        // the mediaId of each call is collected.
        view.setEventListener(object : DelegatingPlaybackCallback() {
            override fun onTrackSelected(mediaId: String, startPosition: Long) {
                selected += mediaId
            }
        })
        // One chapter holds one module with two tracks, so the fully expanded list has five rows,
        // counting the player row.
        val tracks = listOf(Item("t1", "Track 1", listOf("https://cdn.example/t1.mp3"), null),
            Item("t2", "Track 2", listOf("https://cdn.example/t2.mp3"), null))
        val playlist = AudioPlaylist("p1", "Book",
            listOf(Chapter("c1", "Chapter 1", null, null, listOf(Module("m1", "Module 1", null, null, tracks)))), null)
        view.updatePlaylist(playlist, null, false, false, false, null, null, null, 0L, 0L, null,
            PlayerTheme.LIGHT, false, false, false)
        val list = view.findViewById<RecyclerView>(R.id.mojoPlaylistRecyclerView)
        // Taps the row at an adapter position, or a view inside it by id. A RecyclerView creates
        // view holders only during layout. The helper therefore idles the looper, then measures
        // and lays out the list itself at 1080 by 4000 pixels, tall enough for all five rows,
        // before asking for the holder.
        fun tap(position: Int, id: Int? = null) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            (if (id == null) row else row.findViewById<android.view.View>(id)).performClick()
        }

        // Position 0 is the player row. Tapping position 1 expands the chapter and shows its
        // module at 2; tapping that shows the tracks at 3 and 4.
        tap(1)
        tap(2)
        assertEquals(listOf(ViewType2.Player, ViewType2.Chapter, ViewType2.Module, ViewType2.Track, ViewType2.Track),
            view.getViewItems()!!.map { it.type })

        // The tap goes to the track's container view, not the row itself; position 4 is "Track 2",
        // whose id is expected as "t2::0".
        tap(4, R.id.trackItemContainer)
        assertEquals(listOf("t2::0"), selected)
    }

    @Test
    fun theHeaderPlayersBarShowsThePlayedShareOfTheTrack() {
        val activity = Screens.activity()
        val view = MojoAudioPlaylistView(activity, null)
        activity.setContentView(view)
        // The proxy stores whatever listener the view registers, and when the view calls connect
        // it replays a title through onMetadataChanged.
        var listener: AudioPlayer.PlaybackListener? = null
        // A track of 2:00 paused at 0:30: the players give the length as position, the elapsed time as duration.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, args ->
            when (m.name) {
                "setListener" -> { listener = args[0] as AudioPlayer.PlaybackListener?; null }
                "connect" -> listener?.onMetadataChanged(MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Track 1").build())
                "getPosition" -> 120_000L
                "getDuration" -> 30_000L
                "getQueue" -> PlaybackSpeed.NORMAL
                "getPlaybackState" -> PlaybackStateCompat.STATE_PAUSED
                "isPlaying", "equals" -> false
                "hashCode" -> 0
                else -> null
            }
        } as AudioPlayer
        // A null playlist with a player, so only the header is exercised.
        view.updatePlaylist(null, player, false, false, false, null, null, null, 0L, 0L, null,
            PlayerTheme.LIGHT, false, false, false)
        shadowOf(Looper.getMainLooper()).idle()

        val header = view.findViewById<View>(R.id.mojoPlayerViewHeader)
        // 250 is 30 000 out of 120 000 in thousandths, so the test expects the bar to show
        // getDuration divided by getPosition.
        assertEquals(250, header.findViewById<SeekBar>(R.id.progressBar).progress)
    }

    @Test
    fun theHeaderPlayersPreviousAndNextSkipToThePreviousAndTheNextTrack() {
        val activity = Screens.activity()
        val view = MojoAudioPlaylistView(activity, null)
        activity.setContentView(view)
        val calls = mutableListOf<String>()
        // Every call's method name is recorded. Methods with primitive return types get non-null
        // answers, because a Proxy handler that returns null for a primitive return type throws
        // NullPointerException. The same holds for equals and hashCode, which Proxy also routes
        // here.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            when (m.name) {
                "getPosition", "getDuration" -> 0L
                "getQueue" -> PlaybackSpeed.NORMAL
                "getPlaybackState" -> PlaybackStateCompat.STATE_PLAYING
                "isPlaying", "equals" -> false
                "hashCode" -> 0
                else -> null
            }
        } as AudioPlayer
        view.updatePlaylist(null, player, false, false, false, null, null, null, 0L, 0L, null,
            PlayerTheme.LIGHT, false, false, false)
        shadowOf(Looper.getMainLooper()).idle()

        val header = view.findViewById<MojoAudioPlayerView>(R.id.mojoPlayerViewHeader)
        // Calls made while the view bound the player are dropped, so only the two clicks are
        // judged.
        calls.clear()
        header.clickPrevious()
        header.clickNext()
        // skipToNext is the player's 10 s forward, clearListeners its stop.
        assertEquals(listOf("skipToPrevious", "skipToNextTrack"),
            calls.filter { it.startsWith("skip") || it == "clearListeners" })
    }

    @Test
    fun aRowPulsingAgainKeepsItsPulseAnimation() {
        // The same pulsing state is set twice, and the drawable must still be an AnimationDrawable
        // afterwards.
        val pulse = AnimatedPulseView(Screens.activity())
        pulse.setPulsing(true, false)
        pulse.setPulsing(true, false)
        assertTrue(pulse.drawable is AnimationDrawable)
    }
}
