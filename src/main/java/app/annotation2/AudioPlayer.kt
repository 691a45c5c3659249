/*
 * Plays one audio URL at a time through a single shared MediaPlayer and reports start, progress
 * and stop to one listener. play either loads a new source or seeks within the current one. The
 * prepared and seek-complete callbacks both run startPlayback, which starts the sound and a 100 ms
 * progress timer. Completion, errors, stopPlayback and resetPlayer free the player, so the next
 * play builds a fresh one.
 */
package app.annotation2

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class AudioPlayer private constructor() {

    interface PlaybackListener {
        fun onStop(url: String)
        fun onProgress(url: String)
        fun onStart(url: String)
    }

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Current source; play compares against it and each listener callback reports it.
     */
    private var url = ""
    private var cookie = ""
    /**
     * Start offset in ms from play, applied once the player is prepared; zero means play from the
     * beginning.
     */
    private var pendingSeek: Int = 0
    private var listener: PlaybackListener? = null
    /**
     * Set on the first get only; if the context is collected, get()!! throws inside
     * preparePlayer's try, which ends in onStop and a reset.
     */
    private lateinit var context: WeakReference<Context>

    private var progressTimer: Timer? = null
    private var progressTask: TimerTask? = null

    private fun attachListeners() {
        mediaPlayer?.setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
        mediaPlayer?.setOnPreparedListener { this.onPrepared(it) }
        mediaPlayer?.setOnCompletionListener(
            MediaPlayer.OnCompletionListener { this.onCompletion(it) }
        )
        mediaPlayer?.setOnSeekCompleteListener { this.onSeekComplete(it) }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        pausePlayback()
        resetPlayer()
        return true
    }

    private fun onCompletion(mediaPlayer: MediaPlayer) {
        listener?.onStop(url)
        progressTimer?.apply {
            cancel()
            progressTimer = null
        }
        progressTask?.cancel()
        resetPlayer()
    }

    private fun pausePlayback() {
        progressTimer?.cancel()
        mediaPlayer?.apply {
            if (isPlaying) pause()
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            attachListeners()
        }

        try {
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)

            // With an empty url the player exists with no source, so no callback fires.
            if (TextUtils.isEmpty(url)) {
                return
            }

            if (!TextUtils.isEmpty(cookie)) {
                val headers = HashMap<String, String>()
                headers["Cookie"] = cookie
                mediaPlayer?.setDataSource(context.get()!!, Uri.parse(url), headers)
            } else {
                mediaPlayer?.setDataSource(context.get()!!, Uri.parse(url))
            }

            mediaPlayer?.prepareAsync()

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onStop(url)
            resetPlayer()
        }
    }

    @Throws(IOException::class)
    private fun loadSource(url: String, cookie: String, startPosition: Int) {
        this.url = url
        pendingSeek = startPosition
        this.cookie = cookie
        preparePlayer()
    }

    private fun startPlayback() {
        // With an offset, e.g. play(u, c, 5000): the player is prepared, seeks to 5000 and clears
        // the offset; seek completion re-enters here and start() runs, so onStart fires twice.
        if (pendingSeek != 0) {
            mediaPlayer?.seekTo(pendingSeek)
            pendingSeek = 0
        } else {
            mediaPlayer?.start()
        }
        listener?.onStart(url)

        // Replaces any earlier timer; the task runs on the Timer thread, calling onProgress every
        // 100 ms off the main thread.
        progressTimer?.cancel()
        progressTimer = Timer()
        progressTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {
                listener?.onProgress(url)
            }
        }
        progressTask = task
        progressTimer?.scheduleAtFixedRate(task, 0, 100)
    }

    private fun onPrepared(mp: MediaPlayer) {
        startPlayback()
    }

    private fun onSeekComplete(mp: MediaPlayer) {
        startPlayback()
    }

    private fun releasePlayer() {
        progressTimer?.cancel()
        mediaPlayer?.apply {
            stop()
            release()
            mediaPlayer = null
        }
    }

    fun stopPlayback() {
        // Without a listener set, nothing is stopped or released.
        if (listener != null) {
            listener?.onStop(url)
            releasePlayer()
        }
    }

    fun resetPlayer() {
        progressTask?.cancel()
        progressTimer?.cancel()
        mediaPlayer?.apply {
            reset()
            release()
            mediaPlayer = null
        }
    }

    @Throws(IOException::class)
    fun play(url: String, ssoCookie: String, position: Int) {
        // The same url with a live player only seeks; the seek completion restarts playback
        // through startPlayback.
        if (mediaPlayer == null) {
            loadSource(url, ssoCookie, position)
        } else if (isDifferentUrl(url)) {
            releasePlayer()
            loadSource(url, ssoCookie, position)
        } else {
            mediaPlayer?.seekTo(position)
        }
    }

    private fun isDifferentUrl(url: String): Boolean {
        return this.url != url
    }

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    companion object {
        private var instance: AudioPlayer? = null

        /**
         * The context is kept only from the first call; later calls return the existing instance
         * and ignore theirs.
         */
        fun get(context: Context): AudioPlayer {
            if (instance == null) {
                instance = AudioPlayer()
                instance!!.context = WeakReference(context)
            }

            return instance as AudioPlayer
        }
    }
}
