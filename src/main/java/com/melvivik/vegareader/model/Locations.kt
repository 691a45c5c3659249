/*
 * Gson-mapped location with each JSON key named explicitly; unlike Location, updatedTime arrives
 * as a Long and no duration field exists.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class Locations(
    @SerializedName("id") val id: String?,
    @SerializedName("activity") val activity: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("updatedTime") val updatedTime: Long?,
    @SerializedName("displayTitle") val displayTitle: String?,
    @SerializedName("offset") val offset: String?,
    @SerializedName("audioIndex") val audioIndex: String?
)
