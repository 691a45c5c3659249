/*
 * Room entity holding study-tool data per product and index: recommendation and activity-request
 * strings, plus an isSynced flag that starts false.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class StudyToolData(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,
    var productId: String? = null,
    var indexId: String? = null,
    var chapterIndex: String? = null,
    var plaRecommendation: String? = null,
    var plaActivityRequest: String? = null,
    var isSynced: Boolean? = false
)
