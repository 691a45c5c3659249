/*
 * Holds a tag's inner text, position and length, plus an optional numeric parameter.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

data class Tag(
    val inner: String,
    val position: Int,
    val tagLength: Int,
    val parameter: Int? = null,
)
