/*
 * Shows an audio player row for a NamedGroup element and starts local playback only when the
 * player asks for a track. The companion factories inflate audio_view into a frame container, and
 * createAndAttach also adds the result to parent. bindElement sets up the AudioPlayerView and
 * installs a fresh DelegatingPlaybackCallback. That callback's startTrack builds a LocalPlayback,
 * gives it to both the player and the hosting CiteReaderActivity, and plays a Track built from the
 * element. The highlight and lifecycle overrides have empty bodies or return null, 0 or false.
 */
package app.ui.rows

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.Element2
import app.content.NamedGroup
import app.content.PageElementRef
import app.cite.reader.CiteReaderActivity
import app.selection.HighlightListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.view.BaseHolder
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import listener2.DelegatingPlaybackCallback
import listener2.LocalPlayback

class AudioViewHolder private constructor(
            view: View,
            private val textSelectionListener: HighlightListener)
            : BaseHolder(view)
    {
        /**
         * Cached from the inflated view; startTrack casts it to CiteReaderActivity, so the parent
         * must live in that activity or pressing play throws.
         */
        private val context: Context = view.context

        fun getContext() = context

        override fun onResourceBound(g: PageElementRef?) {
        }

        override fun onResourceNotFound(s: String?) {
        }

        companion object {
            fun create(parent: ViewGroup, textSelectionListener: HighlightListener): AudioViewHolder {
                val containerParent = createFrameContainer(parent)
                // With a non-null root, inflate attaches audio_view to containerParent and returns
                // that root, so the holder's view is the container and findViewById searches
                // inside it.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_view, containerParent)

                return AudioViewHolder(view, textSelectionListener)
            }

            fun createAndAttach(parent: ViewGroup, textSelectionListener: HighlightListener): AudioViewHolder {
                val containerParent = createFrameContainer(parent)
                val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_view, containerParent)
                // Unlike create, this also adds the returned container to parent.
                parent.addView(view)

                return AudioViewHolder(view, textSelectionListener)
            }
        }

        /**
         * Set in init, which runs after the earlier property initializers in declaration order.
         */
        private val audioPlayer: AudioPlayerView

        init {
            audioPlayer = view.findViewById(R.id.audio_player)
        }

        override fun bindElement(
            elementRef: Element2?, isSelected: Boolean,
            scale: Float, isEditable: Boolean, toc: Boolean,
            from: Float, highlightConfig: HighlightConfig
        ) {

            // bindElement accepts only NamedGroup; null or any other Element2 makes the cast
            // throw.
            val element = elementRef as NamedGroup

            // The player starts fully expanded with skip buttons hidden; startTrack shows them
            // once playback begins.
            audioPlayer.applyExpansion(1f)
            audioPlayer.setSkipButtonsVisible(false)
            // A new callback is created on every bind and captures this bind's element, so a
            // recycled holder plays whatever element it was bound to last.
            val playbackCallback: DelegatingPlaybackCallback = object : DelegatingPlaybackCallback() {

                override fun startTrack() {

                    // A new LocalPlayback is made each time the player asks for a track; nothing
                    // here releases an earlier one.
                    var _playBack = LocalPlayback(context, true)
                    audioPlayer.playBack = _playBack
                    (context as CiteReaderActivity)
                         .let {
                             // The activity receives the same instance the player uses, so both
                             // refer to one playback.
                             it.setContextualPlayer(_playBack)
                         }

                         audioPlayer.setSkipButtonsVisible(true)

                    // These !! checks run on play, not on bind, so a missing id or name fails only
                    // when the user starts the track.
                    val id = element.getId()!!
                    val name = element.name!!
                    // The element id serves both as the track id and as the media location, so it
                    // must parse as a usable Uri.
                    val url = element.getId()!!
                    val trackId = id
                    val track = Track.create(trackId, 1, null, name, null, Uri.parse(url))
                    _playBack.playTrack(track, true)
                }

                override fun onPauseAction() {
                }

                override fun onPlayAction() {
                }

                override fun onPlaybackCompleted() {
                    // Resets the player's currentPlaybackState to 0 when the track ends, without
                    // touching the playback object.
                    audioPlayer.currentPlaybackState = 0
                }
            }
             audioPlayer.eventListener = playbackCallback
        }

        override fun onContentUnbound() {

        }

        override fun onViewRecycled() {

        }

        override fun getContentType(): Int {
            return 0
        }

        override fun getCurrentElement(): Element2? {
            return null
        }

        override fun onHighlightsUpdated() {

        }

        override fun createHighlightInfoAt(x: Int): HighlightInfo? {
            return null
        }

        override fun createHighlightView(t: String?, x: Int, y: Int, key: Int): View? {
            return null
        }

        override fun onHighlightAdded(h: CITHighlight?) {

        }

        override fun onHighlightUpdated(h: CITHighlight?) {
        }

        override fun onHighlightRemoved(h: CITHighlight?) {
        }

        override fun onHighlightSelected(h: CITHighlight?) {

        }

        override fun onBindStarted() {
        }

        override fun hasPendingHighlight(): Boolean {
            return false
        }

    }
