/*
 * Country name and code, read by Gson from JSON keys text and value.
 */
package com.dratetia.auth.createaccount.model

import com.google.gson.annotations.SerializedName

data class Country(
  @SerializedName("text") val countryName: String,
  @SerializedName("value") val countryCode: String
)
