/*
 * Mutable holder for status, message and id strings, all defaulting to null.
 */
package com.melvivik.vegareader.model

data class UserLastLocationResponse(
    var status: String? = null,
    var message: String? = null,
    var id: String? = null
)
