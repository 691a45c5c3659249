/*
 * Room table row keyed by course ID, storing reading content and scheduled notifications as
 * nullable strings.
 */
package com.dratetia.aqua.scheduledreading.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScheduledReadingEntity (

        @PrimaryKey
        val courseId: String,

        @ColumnInfo(name = "scheduledReadingContent")
        val scheduledReadingContent: String? = null,

        @ColumnInfo(name = "scheduledNotifications")
        val scheduledNotifications: String? = null

)
