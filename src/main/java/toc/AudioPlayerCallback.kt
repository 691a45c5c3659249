/*
 * Declares a MediaPlayerController that holds the given audio player view.
 */
package toc

import data.maintenance.MediaPlayerController

class AudioPlayerCallback(private val audioPlayerView: VegaAudioPlayerView) : MediaPlayerController
