/*
 * Device threat status, where threatLevel defaults to 0 and the other fields to null.
 */
package com.dratetia.aqua.devicemanagement.model

data class DeviceThreatLevelStatus(
    val threatLevel: Int = 0,
    val serverUpdatedDateTime: String? = null,
    val hasUserWarningDisplayed: Boolean? = null
)
