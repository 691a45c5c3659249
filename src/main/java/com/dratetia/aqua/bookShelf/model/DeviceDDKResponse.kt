/*
 * Gson fills these fields from JSON keys named by the annotations, and only signatureDDK has no
 * default value.
 */
package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName

data class DeviceDDKResponse(
    @SerializedName("signature-ddk")
    val signatureDDK: String,
    @SerializedName("ddk")
    val ddk: String? = null,
    @SerializedName("devicePhrase")
    val devicePhrase: String? = null,
    @SerializedName("expirationTime")
    val expirationTime: String? = null
)
