/*
 * Device registration state with full device records; every field is nullable and defaults to
 * null.
 */
package com.dratetia.aqua.devicemanagement.model

data class RegisterDeviceDetails(
    val limitReached:Boolean? = null,
    val limit:Int? = null,
    val devices:List<Devices>? = null
)
