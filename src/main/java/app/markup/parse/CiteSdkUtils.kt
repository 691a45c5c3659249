/*
 * Collects stateless helpers in a companion object: screen measurements, javascript: URL strings
 * that add a style element and a viewport meta tag to a loaded page, duration formatting, in-place
 * MathML offset shifting of a CITHighlight, audio play and pause toggling, and a basic alert
 * dialog. The two script builders share the same injection shape. buildStyleInjectionScript scales
 * the viewport through getViewportScale, while getTableStyleScript fixes the scale at 1.
 */
package app.markup.parse

import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlaylistView
import java.util.concurrent.TimeUnit

class CiteSdkUtils {
    companion object CiteSdkHelpers {
        /**
         * The width in pixels is divided by density to get dp, then scaled. For example, 1080px at
         * density 3 gives 360dp, halved to 180, and 180 / 600 gives 0.3. That value becomes the
         * viewport initial-scale.
         */
        private fun getViewportScale(context: Context): Float {
            val screenSize = Point()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(screenSize)
            // half of the screen width in dp, relative to a 600dp reference width
            return (screenSize.x / context.resources.displayMetrics.density * 0.5 / 600).toFloat()
        }

        /**
         * A null receiver yields null, and a receiver without the separator is returned unchanged.
         * Otherwise only the text before the first occurrence is kept, so "a/b/c" with "/" gives
         * "a".
         */
        fun String?.substringBefore(separator: String): String? {
            return if (this?.contains(separator) == true) {
                this.split(separator)[0]
            } else this
        }

        fun getScreenHeight(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            // On API 30 and newer the height comes from the context's own display. If that display
            // is null, the metrics are never filled, and the height of the newly constructed
            // DisplayMetrics is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                context.display?.getRealMetrics(metrics)
            else
                wm.defaultDisplay.getMetrics(metrics)
            return metrics.heightPixels
        }

        /**
         * The whole CSS asset is read into memory and pasted inside a single-quoted style string.
         * Any exception, such as a missing asset, is logged and yields null.
         */
        fun buildStyleInjectionScript(context: Context): String? {
            try {
                val mInputStream = context.assets.open("multicolumnstyles.css")
                val mBuffer = ByteArray(mInputStream.available())
                mInputStream.read(mBuffer)
                mInputStream.close()

                // the javascript to inject css and viewport
                return (
                        "javascript:(function() {\n" +
                                "        var node = document.createElement('style');\n" +
                                "        node.type = 'text/css';\n" +
                                "        node.innerHTML = '" + mBuffer.toString(Charsets.UTF_8) + "';\n" +
                                "        var node1 = document.createElement('meta');\n" +
                                "        node1.name = 'viewport';\n" +
                                "        node1.content='width=device-width,initial-scale=" + getViewportScale(context) +
                                "';\n" +
                                "        document.head.appendChild(node);\n" +
                                "        document.head.appendChild(node1);\n" +
                                "    })()"
                        ).trimIndent()
            } catch (e: Exception) {
                CiteLogger.errorWithCause("CiteSdkUtils", "Exception", e)
                return null
            }
        }

        /**
         * Leftover milliseconds are dropped, and hours appear only when nonzero. So 3,725,000 ms
         * gives 01:02:05, and 125,000 ms gives 02:05.
         */
        fun formatDuration(milliSeconds: Long): String? {
            val totalSecs = TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
            val hours = totalSecs / 3600
            val minutes = totalSecs % 3600 / 60
            val seconds = totalSecs % 60
            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }

        /**
         * Adjusts highlight offsets of an already-existing annotation
         */
        fun adjustHighlightOffsets(highlights: CITHighlight) {
            // Web MathML highlights first add 3 per element to the end and shift the start by 3
            // per leading element. The end gets that shift too only with exactly one selected id.
            // Then mathmlRange plus mathmlStartLength is subtracted from the end, and
            // mathmlStartLength from the start. Example: start 10, end 20, counts 2 and 1, one id,
            // range 4, start length 1. The end becomes 26, the start 13, the end 29, then the end
            // 24 and the start 12. Offsets change in place, so a second call shifts them again.
            if (highlights.isFromWeb && highlights.isMathmlContent) {
                val mathMlOffset = highlights.mathmlCount * 3
                // each MathML element shifts the offsets by 3
                highlights.endOffsetValue = highlights.endOffsetValue + mathMlOffset
                if (highlights.startMathMlCount > 0) {
                    val startmathMl = highlights.startMathMlCount * 3
                    highlights.startOffsetValue = highlights.startOffsetValue + startmathMl
                    if (highlights.selectedResourceIds.size == 1) {
                        highlights.endOffsetValue = highlights.endOffsetValue + startmathMl
                    }
                }
                highlights.endOffsetValue = highlights.endOffsetValue - (highlights.mathmlRange + highlights.mathmlStartLength)
                highlights.startOffsetValue = highlights.startOffsetValue - (highlights.mathmlStartLength)
            } else if (!highlights.isNewAnnotation) {

                // Other existing annotations get only the additive shifts, with no subtraction.
                // New annotations outside the first branch stay untouched.
                if (highlights.isMathmlContent) {
                    val mathMlOffset = highlights.mathmlCount * 3
                    // each MathML element shifts the offsets by 3
                    highlights.endOffsetValue = highlights.endOffsetValue + mathMlOffset
                }
                if (highlights.startMathMlCount > 0) {
                    val startmathMl = highlights.startMathMlCount * 3
                    highlights.endOffsetValue = highlights.endOffsetValue + startmathMl
                    highlights.startOffsetValue = highlights.startOffsetValue + startmathMl
                }

            }
        }

        fun togglePlayback(audioPlayer: AudioPlayer?, playlistView: MojoAudioPlaylistView?): Boolean {
            // The method returns true whenever both arguments are present, whichever path runs.
            if (audioPlayer == null || playlistView == null) return false

            // State 0 starts the track through the playlist view; every other state goes to
            // adjustPlayer.
            if (audioPlayer.getPlaybackState() == 0) {
                playlistView.onStartTrack()
            } else {
                adjustPlayer(audioPlayer)
            }
            return true
        }

        fun showAlertDialog(context: Context, title: String, message: String) {
            val alert = AlertDialog.Builder(context)
            alert.setTitle(title)
            alert.setMessage(message)
            alert.setPositiveButton(context.resources.getString(R.string.ok), null)
            alert.create().show()
        }

        fun adjustPlayer(audioPlayer: AudioPlayer?) {
            if (audioPlayer != null) {
                // Only state 3 (pause) and state 2 (prepare) act. Any other state, or a null
                // player, does nothing.
                if (audioPlayer.getPlaybackState() == 3) {
                    audioPlayer.pause()
                } else if (audioPlayer.getPlaybackState() == 2) {
                    audioPlayer.prepare()
                }
            }
        }

        /**
         * Unlike buildStyleInjectionScript, this reads no asset and has no null result.
         */
        fun getTableStyleScript(): String {
            return (
                    "javascript:(function() {\n" +
                            "        var node = document.createElement('style');\n" +
                            "        node.type = 'text/css';\n" +
                            "        node.innerHTML = 'table{word-break: normal !important;}';\n" +
                            "        var node1 = document.createElement('meta');\n" +
                            "        node1.name = 'viewport';\n" +
                            "        node1.content='width=device-width,initial-scale=1.000000';\n" +
                            "        document.head.appendChild(node);\n" +
                            "        document.head.appendChild(node1);\n" +
                            "    })()"
                    )
        }
    }
}
