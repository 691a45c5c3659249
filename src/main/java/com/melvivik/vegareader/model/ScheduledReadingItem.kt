/*
 * Dated reading entry that may nest child entries, with mutable expanded and last-item flags.
 */
package com.melvivik.vegareader.model

class ScheduledReadingItem(
    val date: Long,
    val urn: String,
    val title: String,
    val subTaskItem: ArrayList<ScheduledReadingItem>?,
    var isExpanded: Boolean,
    var isLastItem: Boolean,
    val id: String? = null
)
