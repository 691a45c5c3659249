/*
 * Pairs an added device id with a removed one; either may be null.
 */
package com.dratetia.aqua.devicemanagement.model

data class SwapDevices(
    val addedDeviceId: String?,
    val removedDeviceId: String?
)
