/*
 * Tests how ExtractorSource builds an ExoPlayer media source. With captions it returns a
 * MergingMediaSource: the video's ExtractorMediaSource, then one SingleSampleMediaSource per
 * caption whose file type it recognises. With no captions it returns the ExtractorMediaSource
 * alone. Request headers are written into the shared HTTP data source factory. Negative start and
 * duration values are replaced, while the end position is kept as given.
 */
package com.dratetia.aquila.media.video.source

import android.net.Uri
import android.os.Parcel
import com.dratetia.aquila.media.Caption
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A video's caption files play beside it, each in its own format and language. */
@RunWith(RobolectricTestRunner::class)
class ExtractorSourceTest {

    /**
     * Builds a Caption through its Parcelable creator, so the fields are written in the order
     * Caption.CREATOR reads them: id, URI, label, index. If the creator's read order changes, this
     * helper produces wrong captions.
     */
    private fun caption(id: String, url: String, label: String, index: Int): Caption {
        val p = Parcel.obtain()
        p.writeString(id); p.writeParcelable(Uri.parse(url), 0); p.writeString(label); p.writeInt(index)
        p.setDataPosition(0)
        return Caption.CREATOR.createFromParcel(p).also { p.recycle() }
    }

    /**
     * One factory serves every test; the captions test reads its default request properties back
     * after createMediaSource.
     */
    private val factory = DefaultHttpDataSourceFactory("test", DefaultBandwidthMeter())
    private val video = Uri.parse("https://media.invalid/clip.mp4")

    @Test
    fun captionsAreMergedWithTheVideo() {
        val source = ExtractorSource("v1", null, video, listOf(
            caption("c1", "https://media.invalid/en.vtt", "en", 1),
            caption("c2", "https://media.invalid/fr.srt", "fr", 2),
            caption("c3", "https://media.invalid/x.txt", "de", 0)),
            headers = mapOf("Cookie" to "a=b"))

        val media = source.createMediaSource(RuntimeEnvironment.getApplication(), factory) as MergingMediaSource

        // the video first, then one text track per caption of a known type
        assertEquals(3, media.mediaSources.size)
        // Three sources for three captions: the video, then en.vtt and fr.srt, while x.txt adds
        // none. Each caption's label becomes the language of its text format.
        assertEquals(video, (media.mediaSources[0] as ExtractorMediaSource).uri)
        val vtt = media.mediaSources[1] as SingleSampleMediaSource
        assertEquals("text/vtt", vtt.format.sampleMimeType)
        assertEquals("en", vtt.format.language)
        assertEquals("application/x-subrip", (media.mediaSources[2] as SingleSampleMediaSource).format.sampleMimeType)
        // request headers reach the HTTP source
        assertEquals("a=b", factory.defaultRequestProperties.snapshot["Cookie"])
    }

    @Test
    fun withoutCaptionsTheVideoPlaysAlone() {
        val media = ExtractorSource("v1", null, video, null).createMediaSource(RuntimeEnvironment.getApplication(), factory)
        assertTrue(media is ExtractorMediaSource)
    }

    @Test
    fun negativeTimesAreClearedAndKept() {
        // A start of -5 is replaced by the large negative value asserted below, a duration of -3
        // becomes 0, and an end of 9000 is kept.
        val source = ExtractorSource("v1", null, video, null, startPosition = -5L, durationMs = -3L, endPosition = 9000L)
        assertEquals(-9223372036854775807L, source.startPosition)
        assertEquals(0L, source.durationMs)
        assertEquals(9000L, source.endPosition)
    }
}
