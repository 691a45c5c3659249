/*
 * Holds the image-view screen's state, seeded once with the URL it is constructed with, and
 * exposes the router that back navigation goes through.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.internal

import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class ImageViewModel(
    override val router: ImageViewRouter,
    imageUrl: String
) : BaseNavigationViewModel<ImageViewState>() {
    override val _state: MutableStateFlow<ImageViewState> = MutableStateFlow(ImageViewState(imageUrl))
}
