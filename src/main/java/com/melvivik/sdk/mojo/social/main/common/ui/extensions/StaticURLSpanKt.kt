/*
 * Link color as an ARGB Long and link text size in dp, both read by StaticURLSpan.
 */
@file:JvmName("StaticURLSpanKt")

package com.melvivik.sdk.mojo.social.main.common.ui.extensions

const val LINK_COLOR = 0xFF0066FFL

const val LINK_TEXT_SIZE_DP = 15
