/*
 * Wraps a nullable list of UserLocation, so a missing list stays distinct from an empty one.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocationData(
    val userLocation: List<UserLocation>?
)
