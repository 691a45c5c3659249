/*
 * Implements the menu's back navigation by sending the injected Navigator a NavigateBack direction
 * with its flag set to true.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.internal

import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class TocMenuRouterImpl(private val navigator: Navigator) : TocMenuRouter {

    override fun back() {
        navigator.navigate(NavigateBack(true))
    }
}
