package com.dratetia.aqua.bookShelf.model

import sc.c_2

/**
 * Only signatureDDK is required; the other three fields default to null.
 */
data class DeviceDDKResponse(
    @c_2("signature-ddk")
    val signatureDDK: String,
    @c_2("ddk")
    val ddk: String? = null,
    @c_2("devicePhrase")
    val devicePhrase: String? = null,
    @c_2("expirationTime")
    val expirationTime: String? = null
)
