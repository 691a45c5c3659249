package com.dratetia.ada.notebook.model

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 *  Used to format date for created or updated note in Notebook screen
 */

fun Long.formatDateForNotes() =
        when {
            // Today's notes show only the time, upper-cased so the marker reads e.g. "09:05 PM";
            // older notes show the date.
            DateUtils.isToday(this) -> formatDate("hh:mm aa").uppercase(Locale.getDefault())
            else -> formatDate("MMM dd, yyyy")
        }

fun Long.formatDate(format: String, locale: Locale = Locale.getDefault()): String =
        SimpleDateFormat(format, locale).format(this)

/**
 * Check if note is empty and returns boolean value when editing a note
 */
fun Note.isEmpty(): Boolean {
    // A title of "Untitled" in any case counts as blank. Without an editable title, a note with
    // highlights is never empty.
    return if (titleEditable) {
        (title.isNullOrEmpty() || title.equals("Untitled", true)) && note.isNullOrEmpty()
    } else {
        note.isNullOrEmpty() && highlightContent == null
    }
}
