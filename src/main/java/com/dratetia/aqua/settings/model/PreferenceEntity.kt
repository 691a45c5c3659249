/*
 * Room row of settings keyed by id, with nullable notification, alert and cellular-download
 * columns.
 */
package com.dratetia.aqua.settings.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PreferenceEntity (
        @PrimaryKey val id: String,
        @ColumnInfo(name = "notification_onOff") val notificationOnOff: Boolean? = false,
        @ColumnInfo(name = "notification_alert1") val notificationAlertOne: Int? = 0,
        @ColumnInfo(name = "notification_alert2") val notificationAlertTwo: Int? = 0,
        @ColumnInfo(name = "download_over_cellular") val downloadOverCellular : Boolean? = true
)
