/*
 * Formats epoch milliseconds or a Date with a given SimpleDateFormat pattern in the default locale
 * and time zone.
 */
package app.annotation2

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {

    val longDatePattern: String = "MMMM d yyyy"
    val isoPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    fun formatMillis(millis: Long, ptn: String): String {
        val date = Date()
        date.time = millis
        return formatDate(date, ptn)
    }

    fun formatDate(date: Date?, ptn: String): String {
        val format = SimpleDateFormat(ptn)
        // A fresh formatter is made on each call; a null date returns an empty string.
        return if (date == null) "" else format.format(date)
    }
}
