package com.dratetia.aqua.notification.model

/**
 * Both dates are Unix time in milliseconds. Only id is read-only.
 */
data class ScheduledNotification(val id: Int, var reminderDate: Long, var dueDate: Long, var content: String, var scheduledReadingId: String) {
    /**
     reminderDate - notification reminder date & time, unix time in millisec
     dueDate - assignment due date, unix time in millisec
     content - notification message
     scheduledReadingId - scheduled reading id
     */
}
