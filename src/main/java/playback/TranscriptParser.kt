/*
 * Fetches a timed transcript over HTTPS and parses it into TranscriptItem entries. loadTranscript
 * starts a worker thread that reads the response line by line and treats each line shaped like
 * hh:mm:ss.mmm --> hh:mm:ss.mmm as a cue header. It converts both timestamps with toMillis and
 * takes the following one or two lines as the caption. Each finished item is posted to the main
 * looper and appended to the list that loadTranscript has already returned.
 */
package playback

import android.os.Handler
import android.os.Looper
import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

class TranscriptParser {

    companion object {
        /**
         * Loads the transcript from the Url on a background thread.
         *
         * @param transcriptUrl URL to download the transcript.
         * @return List that gets the parsed transcript on the main thread. Gets no further entries after an I/O error.
         */
        fun loadTranscript(transcriptUrl: String): ArrayList<TranscriptItem> {
            // Returned at once and filled later, so callers first see it empty and then growing;
            // each item is added on the main thread, where callers read it.
            val transcript = ArrayList<TranscriptItem>()
            val mainThread = Handler(Looper.getMainLooper())
            // Network access and parsing run off the caller's thread; the function returns before
            // any line is read.
            thread(start = true) {
                        var conn: HttpsURLConnection? = null
                        var inStream: InputStream? = null
                        try {
                            val url = URL(transcriptUrl)
                            conn = url.openConnection() as HttpsURLConnection
                            inStream = conn.getInputStream()
                            val isrReader = InputStreamReader(inStream)
                            val bufReader = BufferedReader(isrReader)
                            var start: Long? = null
                            var end: Long? = null
                            var caption : String?

                            while (bufReader.readLine().also { caption = it } != null) {
                                if (Regex("(\\d+):(\\d+):(\\d+).(\\d+)\\s[-][-][>]\\s(\\d+):(\\d+):(\\d+).(\\d+)").matches(caption!!)) {

                                    // Splits the header on the arrow; trimming with it <= ' '
                                    // removes spaces and control characters around each timestamp.
                                    val time = Regex("-->").split(caption!!, 0).toTypedArray()
                                    if (time.size == 2) {
                                        start = toMillis(time[0].trim { it <= ' ' })
                                        end = toMillis(time[1].trim { it <= ' ' })
                                    }

                                    // Both lines after a header are consumed here, so the outer
                                    // loop resumes after the cue's text.
                                    var text = bufReader.readLine()
                                    val pause = bufReader.readLine()
                                    // A non-empty second line continues the caption, joined with a
                                    // space; an empty line ends the cue.
                                    if (pause != "" && pause != "\n") {
                                        text = text + " " + pause
                                    }
                                    val item = TranscriptItem(start!!, end!!, text)
                                    mainThread.post { transcript.add(item) }
                                }
                            }
                        } catch (ex: IOException) {
                            // Items posted before the error stay in the list.
                            ex.printStackTrace()

                        } finally {
                            // Runs on both success and IOException, releasing the stream and then
                            // the connection.
                            try {
                                inStream?.close()
                            } catch (ignored: IOException) {
                            }
                            conn?.disconnect()
                        }
                    }

            return transcript
        }

        private fun toMillis(timeStamp: String): Long {
            // Only two-digit hours, minutes and seconds followed by a three-digit fraction are
            // accepted; anything else yields -1.
            if (!Regex("^\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$").matches(timeStamp))
                return -1L

            val splitTimeStamp: Array<String> = Regex(":").split(timeStamp, 0).toTypedArray()
            // Worked example for 01:02:03.450: hours give 3,600,000 and minutes 120,000; the
            // seconds below add 3,000 and the fraction adds 450, for a total of 3,723,450.
            val toMilli = (splitTimeStamp[0].toInt() * 60 * 60 * 1000).toLong() + (splitTimeStamp[1].toInt() * 60 * 1000).toLong()
            val sMillis = splitTimeStamp[2]

            val finalTime: Array<String> = Regex("\\.").split(sMillis, 0).toTypedArray()
            val parseMs = (finalTime[0].replace(",", "").toInt() * 1000).toLong()
            val pMs: String = finalTime[1]
            // Keeps only digits and dots in the fraction before it is added as milliseconds.
            val sMs = Regex("[^0-9.]").replace(pMs, "")

            return toMilli + parseMs + sMs.toInt()
        }
    }
}
