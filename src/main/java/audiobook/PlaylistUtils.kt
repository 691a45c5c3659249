/*
 * Supplies playback-speed stepping and flattens an audiobook playlist into one numbered list of
 * playable tracks. buildTrackList walks each chapter in order. It adds the chapter's own URLs
 * first, then for each module its URLs followed by its items' URLs. Every URL becomes one track
 * with a normalized URI, and its request headers fall back to the playlist-wide headers. The speed
 * helpers are pure lookups over PlaybackSpeed and share no state.
 */
package audiobook

import android.util.Pair
import app.playback2.PlaybackSpeed
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import android.net.Uri
import java.util.LinkedList

open class PlaylistUtils {
    companion object {

        /**
         * Each constant maps to exactly one successor, so eight calls starting at NORMAL visit
         * every listed speed once and return to NORMAL; after TRIPLE the cycle wraps to HALF.
         */
        fun nextPlaybackSpeed(currentPlaybackSpeed : PlaybackSpeed) : PlaybackSpeed {
            return when(currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
            }
        }

        /**
         * Returns the tracks plus the title of the chapter, module or item whose id is a suffix of
         * currentTrackId. The title stays null when currentTrackId is null or nothing matches, and
         * a later match overwrites an earlier one.
         */
        fun buildTrackList(
            playlist : DLEAudioPlaylistData,
            currentTrackId : String? = null
        ) : Pair<LinkedList<DLEAudioTrack>,String?> {
            // Numbering starts at 1 and runs on across chapters, modules and items, so it equals
            // the track's position in the returned list plus one.
            var playlistTrackNumber = 1
            val tracks = LinkedList<DLEAudioTrack>()
            var title: String? = null

            var requestHeaders = playlist.requestHeadersForAllTracks

            // A null chapters list throws NullPointerException here; a chapter with null or empty
            // urls adds no tracks of its own, but its modules are still read.
            for (chapterData in playlist.chapters!!) {
                val chapterTitle = chapterData.title

                val urlList = chapterData.urls

                if(urlList != null && urlList.isNotEmpty()) {
                    for ((urlListIndex, url) in urlList.withIndex()) {
                        // The match uses the chapter id, not the generated "id::index" track id,
                        // and is repeated for each of the chapter's URLs.
                        if(currentTrackId != null && currentTrackId.endsWith(chapterData.id)) {
                            title = chapterTitle
                        }

                        // Track ids join the owner id and the URL's index, so chapter "c7" with
                        // two URLs yields "c7::0" and "c7::1"; chapter headers win over the
                        // playlist-wide ones.
                        tracks.add(
                            DLEAudioTrack.create(
                                chapterData.id + "::" + urlListIndex,
                                playlistTrackNumber,
                                chapterData.id,
                                chapterTitle,
                                chapterTitle,
                                Uri.parse(UrlHelper.normalizeUrl(url)),
                                chapterData.requestHeaders ?: requestHeaders,
                                playlist.dleMediaSessionListener
                            )
                        )
                        playlistTrackNumber++
                    }
                }

                //get modules
                if(chapterData.modules != null) {
                    for(module in chapterData.modules) {
                        val moduleTitle = module.getTitle()

                        if(module.getUrls()?.isNotEmpty() == true) {
                            for((urlListIndex,url) in module.getUrls()!!.withIndex()) {
                                if(currentTrackId != null && currentTrackId.endsWith(module.getId())) {
                                    title = moduleTitle
                                }

                                // Module tracks pass the module title as their own title and the
                                // enclosing chapter title in the slot where chapter tracks repeat
                                // their own title.
                                tracks.add(
                                    DLEAudioTrack.create(
                                        module.getId() + "::" + urlListIndex,
                                        playlistTrackNumber,
                                        module.getId(),
                                        moduleTitle,
                                        chapterTitle,
                                        Uri.parse(UrlHelper.normalizeUrl(url)),
                                        module.getRequestHeaders() ?: requestHeaders,
                                        playlist.dleMediaSessionListener
                                    )
                                )
                                playlistTrackNumber++
                            }
                        }

                        if(module.getItems()?.isNotEmpty() == true) {
                            for((itemIndex, item) in module.getItems()!!.withIndex()) {
                                // An item whose getUrls() returns null throws
                                // NullPointerException, whereas chapters and modules skip null
                                // lists; an empty list adds nothing.
                                for((urlListIndex,url) in item.getUrls()!!.withIndex()) {
                                    val itemTitle = module.getItems()!![itemIndex].getTitle()
                                    val itemRequestHeaders = module.getItems()!![itemIndex].getRequestHeaders()

                                    if(currentTrackId != null && currentTrackId.endsWith(module.getItems()!![itemIndex].getId())) {
                                        title = itemTitle
                                    }

                                    // The id is built from the item's id, but the third argument
                                    // is the module id, not the item's own.
                                    tracks.add(
                                        DLEAudioTrack.create(
                                            item.getId() + "::" + urlListIndex,
                                            playlistTrackNumber,
                                            module.getId(),
                                            itemTitle,
                                            chapterTitle,
                                            Uri.parse(UrlHelper.normalizeUrl(url)),
                                            itemRequestHeaders ?: requestHeaders,
                                            playlist.dleMediaSessionListener
                                        )
                                    )
                                    playlistTrackNumber++
                                }
                            }
                        }
                    }
                }
            }
            return Pair(tracks,title)
        }

        /**
         * Exact inverse of nextPlaybackSpeed: NORMAL steps down to CUSTOM_0_75x and HALF wraps
         * back to TRIPLE.
         */
        fun previousPlaybackSpeed(currentPlaybackSpeed : PlaybackSpeed) : PlaybackSpeed {
            return when(currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.NORMAL
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.HALF -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.HALF
            }
        }

        /**
         * Produces the same mapping as nextPlaybackSpeed for every constant.
         */
        fun nextPlaybackSpeedWrapped(currentPlaybackSpeed : PlaybackSpeed) : PlaybackSpeed {
            return when(currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
            }
        }
    }
}
