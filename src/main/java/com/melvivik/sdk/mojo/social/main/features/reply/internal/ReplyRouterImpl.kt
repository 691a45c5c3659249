/*
 * Implements reply navigation by turning each back request into a NavigateBack direction for the
 * shared Navigator.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class ReplyRouterImpl(
    private val navigator: Navigator
) : ReplyRouter {

    override fun back() {
        navigator.navigate(NavigateBack(false))
    }
}
