/*
 * Declares the page number, zero, that reply paging starts from.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.helpers

internal const val FIRST_PAGE = 0
