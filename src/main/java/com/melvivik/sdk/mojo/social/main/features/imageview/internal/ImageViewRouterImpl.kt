/*
 * Back navigation for the image view, carried out by sending a NavigateBack direction to the
 * injected Navigator.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.internal

import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class ImageViewRouterImpl(private val navigator: Navigator) : ImageViewRouter {
    override fun back() = navigator.navigate(NavigateBack(false))
}
