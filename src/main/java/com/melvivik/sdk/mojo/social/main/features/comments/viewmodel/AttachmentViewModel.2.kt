package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

/**
 * Held as a Float so fractional sizes compare without integer rounding.
 */
private const val FILE_SIZE_LIMIT = 4F
