/*
 * Holds one user's profile as a data class. identityId is required, and every other field is
 * nullable with a default, so callers pass only what they know.
 */
package com.dratetia.aqua.auth.model

data class UserProfileEntity(
    val identityId: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val idpName: String? = null,
    var userName: String? = null,
    val institutionName: String? = null,
    val email: String? = "Not Available",
    val userType: String? = null,
    val loginAttemptCount: Int? = 0,
    val canLaunchCourse: Boolean? = false,
    val entitlementLevel: String? = null,
    val entitlementTier: String? = null,
    val subscriptionType: String? = null,
    val subscriptionId: String? = null,
    val status: String? = null,
    val isMojoUser: Boolean? = false,
    val isDeemedUser: Boolean? = false,
)
