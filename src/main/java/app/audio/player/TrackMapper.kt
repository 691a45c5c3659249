/*
 * Converts playlist data into the ordered LinkedList of Track objects the player plays, together
 * with the title of the entry that a given track id points at. toTracks walks a nested
 * AudioPlaylist of chapters, modules and module items, while toNewTracks walks the flat item list
 * of a NewAudioPlaylist. Both build track ids the same way and fall back to the playlist's request
 * headers when an entry has none. nextPlaybackSpeed is a separate helper that steps through a
 * fixed cycle of speeds.
 */
package app.audio.player

import android.net.Uri
import android.util.Pair
import app.media3.UrlNormalizer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.NewAudioPlaylist
import java.util.LinkedList
import playback.PlaybackSpeed

class TrackMapper {
    companion object {
        /**
         * Returns an android.util.Pair with the tracks as first and the matched title, or null, as
         * second. The order is a chapter's own urls, then for each of its modules the module urls
         * followed by each item's urls, chapter after chapter. For example, chapter c1 with two
         * urls and module m1 with one url give c1::0 as number 1, c1::1 as 2 and m1::0 as 3.
         */
        fun toTracks(
            audioPlaylist: AudioPlaylist,
            trackIdToPlay: String?
        ): Pair<LinkedList<Track>, String?> {
            val tracks = LinkedList<Track>()
            // A running 1-based number over the whole playlist, never reset per chapter or module,
            // unlike the per-source index inside the track id.
            var trackIdCount = 1
            // Set when trackIdToPlay starts with a chapter, module or item id, and a later match
            // overwrites an earlier one. The check sits inside the url loops, so an entry without
            // urls never supplies the title.
            var currentTrackTitle: String? = null
            val parentHeaders = audioPlaylist.requestHeaders

            // chapters must not be null, or the !! throws NullPointerException.
            for (chapter in audioPlaylist.chapters!!) {
                // urls of the chapter itself
                if (!chapter.urls.isNullOrEmpty()) {
                    var totalUrls = 0
                    for (url in chapter.urls!!) {
                        // A prefix test, so a trackIdToPlay of c1::1 selects chapter c1's title.
                        if (trackIdToPlay != null && trackIdToPlay.startsWith(chapter.id)) {
                            currentTrackTitle = chapter.getTitle()
                        }

                        val uri = Uri.parse(UrlNormalizer.normalizeUrl(url))
                        val trackId = "${chapter.id}::$totalUrls"
                        totalUrls++
                        val trackTitle = chapter.getTitle()
                        // Chapter tracks use the chapter id as parent id and the chapter title as
                        // both title and album. Their headers come from the chapter, or else from
                        // the playlist.
                        tracks.add(
                            Track.createWithExtras(
                                trackId,
                                trackIdCount,
                                chapter.id,
                                trackTitle,
                                chapter.getTitle(),
                                uri,
                                if (chapter.requestHeaders != null) chapter.requestHeaders else parentHeaders
                            )
                        )
                        trackIdCount++
                    }
                }

                // When module and item tracks have no headers of their own, they fall back to the
                // playlist's headers, not the chapter's.
                chapter.modules?.forEach { module ->
                    val headers = module.getRequestHeaders()

                    // Counts urls within this module only, which gives m1::0, m1::1 and so on.
                    var totalUrls = 0
                    if (!module.getUrls().isNullOrEmpty()) {

                        for (url in module.getUrls()!!) {
                            if (trackIdToPlay != null && trackIdToPlay.startsWith(
                                    module.id
                                )
                            ) {
                                currentTrackTitle = module.getTitle()
                            }
                            val uri = Uri.parse(UrlNormalizer.normalizeUrl(url))

                            val trackTitle = module.getTitle()

                            // track has its own title and parent title for album
                            val trackId = "${module.id}::$totalUrls"
                            tracks.add(
                                Track.createWithExtras(
                                    trackId,
                                    trackIdCount,
                                    module.id,
                                    trackTitle,
                                    chapter.getTitle(),
                                    uri,
                                    headers ?: parentHeaders
                                )
                            )
                            totalUrls++
                            trackIdCount++
                        }
                    }

                    if (!module.items.isNullOrEmpty()) {

                        // Item tracks carry module.id as their parent id and chapter.getTitle() as
                        // their album. Only the track id and title come from the item.
                        for ((i, uri) in module.items!!.withIndex()) {

                            // The loop variable uri holds the item, which module.items!![i] reads
                            // again. itemCount restarts at 0 for each item, and an item whose urls
                            // is null makes the !! throw.
                            for ((itemCount, url) in uri.urls!!.withIndex()) {
                                val trackTitle = module.items!![i].title
                                val headers = module.items!![i].requestHeaders
                                if (trackIdToPlay != null && trackIdToPlay.startsWith(
                                        module.items!![i].id
                                    )
                                ) {
                                    currentTrackTitle = trackTitle
                                }
                                // Item track ids use the item's id, while the parent id passed
                                // below stays module.id.
                                val trackId = "${uri.id}::$itemCount"
                                tracks.add(
                                    Track.createWithExtras(
                                        trackId,
                                        trackIdCount,
                                        module.id,
                                        trackTitle,
                                        chapter.getTitle(),
                                        Uri.parse(UrlNormalizer.normalizeUrl(url)),
                                        headers ?: parentHeaders
                                    )
                                )
                                trackIdCount++
                            }

                        }
                    }
                }
            }
            return Pair(tracks, currentTrackTitle)
        }

        /**
         * Uses the same scheme for a single level. Each playlist item's urls become tracks id::0,
         * id::1 and so on, with the item id as parent id and the item title as both title and
         * album. An item with null or empty urls adds no track and cannot set the title.
         */
        fun toNewTracks(
            audioPlaylist: NewAudioPlaylist,
            trackIdToPlay: String?
        ): Pair<LinkedList<Track>, String?> {
            val tracks = LinkedList<Track>()
            var trackIdCount = 1
            var currentTrackTitle: String? = null
            val parentHeaders = audioPlaylist.getRequestHeaders()

            for (playlistItem in audioPlaylist.playlistItemList) {
                if (!playlistItem.urls.isNullOrEmpty()) {
                    var totalUrls = 0
                    for (url in playlistItem.urls!!) {
                        if (trackIdToPlay != null && trackIdToPlay.startsWith(
                                playlistItem.id
                            )
                        ) {
                            currentTrackTitle = playlistItem.title
                        }

                        val uri = Uri.parse(UrlNormalizer.normalizeUrl(url))
                        val trackId = "${playlistItem.id}::$totalUrls"
                        totalUrls++
                        val trackTitle = playlistItem.title
                        tracks.add(
                            Track.createWithExtras(
                                trackId,
                                trackIdCount,
                                playlistItem.id,
                                trackTitle,
                                playlistItem.title,
                                uri,
                                if (playlistItem.requestHeaders != null) playlistItem.requestHeaders else parentHeaders
                            )
                        )
                        trackIdCount++
                    }
                }

            }
            return Pair(tracks, currentTrackTitle)
        }

        /**
         * Steps up from NORMAL to TRIPLE, then wraps to HALF and CUSTOM_0_75x before NORMAL, so
         * seven calls starting from NORMAL return NORMAL. The when has no else branch, so a new
         * PlaybackSpeed value stops this compiling until it is given a successor.
         */
        fun nextPlaybackSpeed(input: PlaybackSpeed): PlaybackSpeed =
                when (input) {
                    PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                    PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                    PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                    PlaybackSpeed.DOUBLE -> PlaybackSpeed.TRIPLE
                    PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                    PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                    PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
                }
    }
}
