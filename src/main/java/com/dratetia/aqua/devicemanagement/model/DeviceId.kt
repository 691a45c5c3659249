/*
 * Wraps one nullable device identifier, the element type of RegisterDeviceIds.devices.
 */
package com.dratetia.aqua.devicemanagement.model

data class DeviceId(
    val deviceId: String?
)
