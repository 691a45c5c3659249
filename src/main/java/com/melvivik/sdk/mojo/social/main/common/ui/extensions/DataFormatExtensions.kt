package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.text.format.DateUtils
import android.util.Log
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

/**
 * Extracts the relative time of the [String] in yyyy-MM-dd'T'HH:mm:app.widgets.SSS'Z' format.
 * Returns an empty String in case the parsing throws a [DateTimeParseException].
 *
 * @return the [String] representing the relative time.
 */
fun String.getRelativeTime() =
    try {
        val formatter =
            DateTimeFormatterBuilder()
                .appendPattern(DATE_FORMAT)
                .toFormatter()
        val localDateTime = LocalDateTime.parse(this, formatter)

        // The parsed time has no zone, so it is taken as UTC. The result is rounded to whole
        // minutes, giving text such as "5 minutes ago".
        DateUtils.getRelativeTimeSpanString(
            localDateTime.atZone(ZoneOffset.UTC).toInstant().toEpochMilli(),
            ZonedDateTime.now().toInstant().toEpochMilli(),
            DateUtils.MINUTE_IN_MILLIS,
        ).toString()
    } catch (parseException: DateTimeParseException) {
        // A malformed date gives an empty string. Any other exception is rethrown.
        Log.i("Can't parse date: $this", parseException.message ?: "")
        ""
    } catch (exception: Exception) {
        throw exception
    }

/**
 * Expected format [DATE_FORMAT]
 * @param [creationTime] the date in [String] that should be parsed
 * @see DATE_FORMAT
 * @return true if [creationTime] is not after this date and at most [EDITED_TIME] hours have passed since this date.
 */
fun String.isEdited(creationTime: String): Boolean {
    // Unlike getRelativeTime, a malformed input throws DateTimeParseException here.
    val updatedAt =
        LocalDateTime.parse(
            this,
            DateTimeFormatterBuilder()
                .appendPattern(DATE_FORMAT)
                .toFormatter(),
        )

    val createdAt =
        LocalDateTime.parse(
            creationTime,
            DateTimeFormatterBuilder()
                .appendPattern(DATE_FORMAT)
                .toFormatter(),
        )

    // An update stamped before creation counts as not edited.
    if (createdAt.isAfter(updatedAt)) {
        return false
    }

    // The parsed dates are UTC, so compare them with the current UTC time
    val duration = updatedAt.until(LocalDateTime.now(ZoneOffset.UTC), ChronoUnit.HOURS)
    // HOURS truncates, so 48h59m gives 48 and still counts. A future updatedAt gives a negative
    // value, which also passes.
    return duration <= EDITED_TIME
}

/**
 * The quoted 'Z' is matched literally, so no offset is parsed.
 */
private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

private const val EDITED_TIME = 48
