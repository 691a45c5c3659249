package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

/**
 * A user's stored location in a book, as mapped from json.
 */

data class UserLocation(
	@SerializedName("id")
	val id: String?,
	@SerializedName("userId")
	val userId: String?,
	@SerializedName("bookId")
	val bookId: String?,
	@SerializedName("courseId")
	val courseId: String?,
	@SerializedName("lastActivity")
	val lastActivity: String?,
	@SerializedName("locations")
	val locations: List<Locations>?,
	@SerializedName("tenantId")
	val tenantId: String?,
	@SerializedName("tenantKey")
	val tenantKey: String?,
	@SerializedName("createdTime")
	val createdTime: Long?,
	@SerializedName("updatedTime")
	val updatedTime: Long?
)
