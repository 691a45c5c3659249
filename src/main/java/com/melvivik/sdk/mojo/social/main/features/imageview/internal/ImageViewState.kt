/*
 * Immutable screen state holding the URL of the image to show.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.internal

import com.melvivik.sdk.mojo.social.base.state.BaseState

data class ImageViewState(
    val imageUrl: String = ""
) : BaseState
