/*
 * Declares the post creation screen's navigation: back, inherited from BackRouter, and opening the
 * TOC menu with selection data and a from-type.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface PostCreationRouter : BackRouter {
    fun toTOCMenu(tocMenuSelectionData: TOCMenuSelectionData, tocMenuFromType: TOCMenuFromType)
}
