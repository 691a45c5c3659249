/*
 * Handles the back route by sending a NavigateBack direction to the injected Navigator.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class ReplyToReplyRouterImpl(
    private val navigator: Navigator
) : ReplyToReplyRouter {
    override fun back() {
        // Every back call builds the direction with false as its only argument.
        val directions = NavigateBack(false)
        return navigator.navigate(directions)
    }
}
