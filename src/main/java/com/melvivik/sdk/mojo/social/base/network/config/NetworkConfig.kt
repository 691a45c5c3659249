/*
 * Holds the base and social API URLs, plus a debug-logs flag that defaults to false.
 */
package com.melvivik.sdk.mojo.social.base.network.config

data class NetworkConfig(
    val baseUrl: String,
    val socialApiUrl: String,
    val isDebugLogs: Boolean = false
)
