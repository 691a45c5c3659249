/*
 * Room entity pairing a sync id with its last sync time; an id of 0 lets Room assign one.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class BookSyncInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var syncId: String? = null,
    var lastSyncTime: Long = 0
)
