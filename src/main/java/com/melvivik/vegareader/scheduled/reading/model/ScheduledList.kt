package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledList(
    var id: Int,
    var reminderDate: Long,
    var dueDate: Long,
    var content: String,
    var scheduledReadingId: String
) {
    // Entries are considered equal when they refer to the same scheduled reading.
    override fun equals(other: Any?): Boolean {
        // Dates, content and id are ignored, so contains and indexOf match on reading id alone.
        val scheduledList: ScheduledList = other as ScheduledList
        return scheduledReadingId.equals(scheduledList.scheduledReadingId)
    }

    override fun hashCode(): Int {
        return scheduledReadingId.hashCode()
    }
}
