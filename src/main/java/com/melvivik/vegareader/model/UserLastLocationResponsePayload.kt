package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

/**
 * Response payload holding the list of user locations,
 * mapped from the "userLocation" json key.
 */

data class UserLastLocationResponsePayload(
    @SerializedName("userLocation")
    val userLocation: List<UserLocation>
)
