/*
 * Bundles three integer values for the sort, filter and close buttons.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.theme

data class AppResources(
    val sortBtn: Int,
    val filterBtn: Int,
    val closeBtn: Int
)
