/*
 * Holds one account's identity, profile, entitlement and subscription fields; each string is
 * nullable but defaults to empty, and both flags default to false.
 */
package com.dratetia.aqua.auth.model

/**
 * subscriptionId is the only read-only property, so changing it needs copy().
 */
data class AccountInfo(
    var identityId: String? = "",
    var userName: String? = "",
    var firstName: String? = "",
    var email: String? = "",
    var lastName: String? = "",
    var title: String? = "",
    var idpName: String? = "",
    var entitlementLevel: String? = "",
    var entitlementTier: String? = "",
    var subscriptionType: String? = "",
    val subscriptionId: String? = "",
    var status: String? = "",
    var isMojoUser: Boolean = false,
    var isDeemedUser: Boolean = false,
    var glsGABToken: String? = ""
)
