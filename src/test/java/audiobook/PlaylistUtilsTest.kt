/*
 * Checks PlaylistUtils on a one-chapter playlist and on the PlaybackSpeed steps. buildTrackList
 * returns a pair: the flattened tracks and the title of the entry whose id it is given. The tracks
 * are checked for id, position, album, https URL and the playlist's shared request headers.
 */
package audiobook

import app.playback2.PlaybackSpeed
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The playlist rules that audio playback rests on: the track queue built from chapters, modules and items; the speed steps. */
@RunWith(RobolectricTestRunner::class)
class PlaylistUtilsTest {

    @Test
    fun tracksFollowChaptersThenModulesThenItems() {
        // The three URLs are scheme-relative, plain http and https, and all three must come out as
        // https.
        val playlist = DLEAudioPlaylistData(
            "book-1", "Book",
            listOf(
                DLEChapterData(
                    "c1", "Chapter 1", listOf("//cdn.example/c1.mp3"),
                    modules = listOf(
                        DLEAudioModule("m1", "Module 1", listOf("http://cdn.example/m1.mp3")),
                        DLEAudioModule("m2", "Module 2", items = listOf(DLEAudioItem("i1", "Item 1", listOf("https://cdn.example/i1.mp3")))),
                    ),
                ),
            ),
            requestHeadersForAllTracks = mapOf("Authorization" to "token"),
        )

        // The id i1 picks which entry's title comes back as the pair's second value.
        val built = PlaylistUtils.buildTrackList(playlist, "i1")
        val tracks = built.first
        val title = built.second

        assertEquals(listOf("c1::0", "m1::0", "i1::0"), tracks.map { it.id() })
        // Positions count from 1, not 0, in queue order.
        assertEquals(listOf(1, 2, 3), tracks.map { it.order })
        // Every track carries its chapter title; every URL is made https.
        assertEquals(listOf("Chapter 1", "Chapter 1", "Chapter 1"), tracks.map { it.album })
        assertEquals(listOf("https://cdn.example/c1.mp3", "https://cdn.example/m1.mp3", "https://cdn.example/i1.mp3"), tracks.map { it.uriString })
        // requestHeadersForAllTracks reaches the first track's extras unchanged.
        assertEquals(mapOf("Authorization" to "token"), tracks[0].extras)
        assertEquals("Item 1", title)
    }

    @Test
    fun speedStepsWrapAroundBothWays() {
        // TRIPLE steps forward to HALF and HALF steps back to TRIPLE, so the steps wrap at both
        // ends; an unknown id such as 42 falls back to NORMAL.
        assertEquals(PlaybackSpeed.HALF, PlaylistUtils.nextPlaybackSpeed(PlaybackSpeed.TRIPLE))
        assertEquals(PlaybackSpeed.TRIPLE, PlaylistUtils.previousPlaybackSpeed(PlaybackSpeed.HALF))
        assertEquals(PlaybackSpeed.NORMAL, PlaybackSpeed.byId(42))
    }
}
