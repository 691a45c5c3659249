/*
 * Splits a millisecond duration into hours, minutes and seconds, then returns two strings built
 * from that split: a clock text and a spoken phrase made from plural resources.
 */
package audiobook

import android.content.Context
import android.util.Pair
import com.melvivik.audiobook.R
import java.util.Locale

object DurationFormatter {
    fun formatDuration(context: Context, duration: Long, defaultValue: String): Pair<String, String> {

        // Negative input skips all formatting and returns the caller's fallback as both halves.
        if (duration < 0) {
            return Pair(defaultValue, defaultValue)
        }
        val timeIntervalSince1970 = Math.abs(duration)
        // Any sub-second remainder is dropped. Example: 3,725,000 ms gives 1 hour, a remainder of
        // 125,000, 2 minutes and 5 seconds.
        val hours = (timeIntervalSince1970 / 3600000L).toInt()
        val remainder = (timeIntervalSince1970 % 3600000L).toInt()
        val minutes = remainder / 60000
        val seconds = remainder % 60000 / 1000

        // The hour prefix appears only when hours is above zero, so 125,000 ms gives "02:05" and
        // 3,725,000 ms gives "01:02:05".
        var time = String.format(
            Locale.getDefault(), "%s%02d:%02d",
            if ((hours > 0)) String.format(
                Locale.getDefault(),
                "%02d:",
                hours
            ) else "",
            minutes, seconds
        )

        val stringBuilder = StringBuilder()

        val res = context.resources

        if (hours > 0) {
            stringBuilder.append(
                res.getQuantityString(
                    R.plurals.hours,
                    hours,
                    hours
                )
            )
        }

        if (minutes > 0) {
            // When seconds follow, the "and" string is held back for the seconds part; otherwise
            // it joins hours to minutes.
            if (hours > 0) {
                stringBuilder.append(" ")
                stringBuilder.append(
                    if (seconds > 0) ""
                    else res.getString(R.string.and)
                )
            }

            stringBuilder.append(
                res.getQuantityString(
                    R.plurals.minutes,
                    minutes,
                    minutes
                )
            )
        }

        if (seconds > 0) {
            if (hours > 0 || minutes > 0) {
                stringBuilder.append(" ")
                stringBuilder.append(res.getString(R.string.and))
            }

            stringBuilder.append(
                res.getQuantityString(
                    R.plurals.seconds,
                    seconds,
                    seconds
                )
            )
        }

        // A zero duration yields "00:00" and an empty spoken text.
        return Pair(time,stringBuilder.toString())
    }
}
