/*
 * Checks that times in milliseconds are formatted as mm:ss, or h:mm:ss from an hour up, and that a
 * negative time gives empty text. Also checks that YouTube links or bare IDs give the video ID,
 * and that only addresses with a scheme become absolute URIs.
 */
package app.assessment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeFormatterTest {

    @Test
    fun playbackTimesAndTheirFallback() {
        assertEquals("00:00", TimeFormatter.format(null, 0, "00:00"))
        // 65_400 ms is 65 whole seconds once the 400 ms are dropped, which gives 1 min 5 s, shown
        // as "01:05".
        assertEquals("01:05", TimeFormatter.format(null, 65_400, "00:00"))
        // 3_661_000 ms is 1 h 1 min 1 s; the hour is shown unpadded.
        assertEquals("1:01:01", TimeFormatter.format(null, 3_661_000, "00:00"))
        assertEquals("", TimeFormatter.format(-1))
        assertEquals("02:00", TimeFormatter.formatTime(null, 120_000, ""))
    }

    @Test
    fun youTubeIdsAndAbsoluteAddresses() {
        assertEquals("dQw4w9WgXcQ", TimeFormatter.extractVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=3"))
        assertEquals("dQw4w9WgXcQ", TimeFormatter.extractVideoId("https://youtu.be/dQw4w9WgXcQ"))
        assertEquals("dQw4w9WgXcQ", TimeFormatter.extractVideoId("dQw4w9WgXcQ"))
        // An address that is not a YouTube watch or short link gives null.
        assertNull(TimeFormatter.extractVideoId("https://example.com/video.mp4"))
        // A relative path has no scheme, so it gives null rather than a URI.
        assertNull(TimeFormatter.toAbsoluteUri("media/video.mp4"))
        assertEquals("https", TimeFormatter.toAbsoluteUri("https://cdn.example/v.mp4")!!.scheme)
    }
}
