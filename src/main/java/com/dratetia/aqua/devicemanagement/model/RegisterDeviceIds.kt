/*
 * Same shape as RegisterDeviceDetails, but the list holds only DeviceId entries.
 */
package com.dratetia.aqua.devicemanagement.model

data class RegisterDeviceIds(
    val limitReached:Boolean? = null,
    val limit:Int? = null,
    val devices:List<DeviceId>? = null
)
