/*
 * Gson model of one country, mapping the JSON keys text, value and phoneCode onto these
 * properties.
 */
package com.dratetia.auth.signinhelp.model

import com.google.gson.annotations.SerializedName

data class Country (
    @SerializedName("text")
    var countryName: String,

    @SerializedName("value")
    var countryCode : String,

    @SerializedName("phoneCode")
    var phoneCode : String
)
