package com.dratetia.aqua.notification.model

/**
 * Groups the scheduled notifications that belong to one course id.
 */
data class ScheduledNotificatonModel(val courseID: String, val scheduledNotificationDetails: List<ScheduledNotification>) {
    /**
     * courseID - course id
     * scheduledNotificationDetails - list of notification details for a given course id
     */
}
