/*
 * Pairs a checked value with a flag saying whether it already exists.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountEmailUsernameAvailability(val value: String, val exists: Boolean)
