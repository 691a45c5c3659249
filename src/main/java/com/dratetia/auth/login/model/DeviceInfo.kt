package com.dratetia.auth.login.model

/**
 * Sent as JSON in the User-Agent header built by AuthAccountManager.buildDeviceInfoHeader.
 */
data class DeviceInfo(
    val deviceId: String,
    val deviceType: String,
    val deviceBrand: String,
    val osName: String,
    val deviceName: String
)
