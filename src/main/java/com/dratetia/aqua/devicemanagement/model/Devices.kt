/*
 * Mutable device record in which every field defaults to null, so a no-argument constructor
 * exists.
 */
package com.dratetia.aqua.devicemanagement.model

data class Devices(
    var deviceId:String? = null,
    var displayName:String? = null,
    var deviceName: String? = null,
    var osName: String? = null,
    var browserName: String? = null,
    var lastLoginDate: String? = null,
)
