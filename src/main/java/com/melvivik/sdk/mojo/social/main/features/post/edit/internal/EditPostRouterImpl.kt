/*
 * Leaves the edit screen by sending a NavigateBack direction, built with false, to the Navigator
 * supplied at construction.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class EditPostRouterImpl(
    private val navigator: Navigator
) : EditPostRouter {

    override fun back() {
        navigator.navigate(NavigateBack(false))
    }

}
