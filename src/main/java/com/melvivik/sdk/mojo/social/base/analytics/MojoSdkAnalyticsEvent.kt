package com.melvivik.sdk.mojo.social.base.analytics

/**
 * Container for SDK event data for transferring to the client App.
 */
data class MojoSdkAnalyticsEvent(
    val name: String,
    val parameters: Map<String, String>
)
