/*
 * Immutable user profile value; only avatar and userName are required, and every other field
 * defaults to null when the caller omits it.
 */
package com.melvivik.sdk.mojo.social.base.models.user

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar

data class User (
    val id: String? = null,
    val aboutMe: String? = null,
    val avatar: UserAvatar,
    val userName: String,
    val givenName: String? = null,
    val familyName: String? = null,
    val homeCountryCode: String? = null,
    val score: Int? = null,
    val creationDate: String? = null,
    val updatedAt: String? = null
)
