/*
 * Implements the post creation routes by pure delegation, with no state of its own. Going back is
 * sent to the Navigator as a NavigateBack direction built with false. Opening the TOC menu is
 * forwarded to the GlobalRouter with both arguments unchanged.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class PostCreationRouterImpl(
    private val navigator: Navigator,
    private val globalRouter: GlobalRouter,
) : PostCreationRouter {
    override fun back() {
        navigator.navigate(NavigateBack(false))
    }

    override fun toTOCMenu(tocMenuSelectionData: TOCMenuSelectionData, tocMenuFromType: TOCMenuFromType) {
        globalRouter.toTocMenu(tocMenuSelectionData, tocMenuFromType)
    }
}
