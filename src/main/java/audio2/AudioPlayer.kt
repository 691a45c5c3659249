/*
 * Wraps one MediaPlayer for a single url and reports playback changes to the given AudioListener.
 * load() must run first, because it builds and synchronously prepares the player and stores the
 * result in prepared, and pause, resume and play all check that flag. stop() tears the player down
 * and clears prepared, so a later load() builds a new one.
 */
package audio2

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.text.TextUtils
import app.assessment2.AddLogger
import java.io.IOException

class AudioPlayer(private val url: String?, private val listener: AudioListener) {
    private var player: MediaPlayer? = null
    /**
     * Set only by load() and cleared by stop(); while it is false, pause and resume do nothing and
     * play falls through to stop.
     */
    private var prepared = false
    /**
     * Millisecond offset saved by pause() for resume() to seek back to; it becomes 0 if no player
     * existed when pause() ran.
     */
    private var pausedPosition = 0
    /**
     * Prepares synchronously, and only when a url is given and no player exists yet. It returns
     * false otherwise, or when preparation fails; the failure is logged and the partly built
     * player is released.
     */
    private fun prepare(): Boolean {
        try {
            if (!TextUtils.isEmpty(url) && player == null) {
                player = MediaPlayer()
                player!!.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
                player!!.setDataSource(url)
                player!!.prepare()
                player!!.setOnPreparedListener { listener.onPrepared() }
                player!!.setOnCompletionListener { listener.onCompleted() }
                return true
            }
        } catch (ise: IllegalStateException) {
            AddLogger.debug("AudioPlayer", "IllegalStateException preparing MediaPlayer:  " + ise.message)
            player?.release()
            player = null
        } catch (ioe: IOException) {
            AddLogger.debug("AudioPlayer", "IOException preparing MediaPlayer:  " + ioe.message)
            player?.release()
            player = null
        }
        return false
    }

    fun pause() {
        if (prepared) {
            if (player != null) {
                player!!.pause()
            }
            // Read after pausing so the saved offset is where playback actually halted.
            pausedPosition = player?.currentPosition ?: 0
            listener.onPaused()
        }
    }

    fun resume() {
        if (prepared) {
            if (player != null) {
                player!!.seekTo(pausedPosition)
                player!!.start()
            }
            listener.onResumed()
        }
    }

    fun play() {
        if (prepared) {
            player?.start()
            listener.onStarted()
        } else {
            stop()
        }
    }

    fun stop() {
        prepared = false
        if (player == null) return
        player!!.stop()
        player!!.reset()
        player!!.release()
        player = null
    }

    fun load() {
        // prepare() returns false when a player already exists, so calling load() again without
        // stop() leaves prepared false.
        prepared = prepare()
    }
}
