/*
 * Builds the table-of-contents state from the flattened menu of LinksTableToMenuMapper plus the
 * item that matches the current link as deeply as the tree allows. The link's parts are encoded
 * the same way as menu paths, so plain string equality can compare them.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu

import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.features.comments.state.TOCMenuState

internal object TOCMenuStateMapper : Mapper<Pair<LinksTable, AnnotationLink?>, TOCMenuState> {

    override fun map(from: Pair<LinksTable, AnnotationLink?>): TOCMenuState {
        val menuItems = LinksTableToMenuMapper.map(from.first)

        // Build every path prefix, then look for the deepest one present in the menu
        val selectedPath =
            AnnotationLinkPathHelper.getParts(from.second).map { it.encode() }.toMutableList().apply {
                // Turns the parts into cumulative prefixes, so [A, B, C] becomes [A, A/B, A/B/C];
                // reversing puts the deepest first, and the lazy sequence stops at the first one
                // found.
                for (index in 1..lastIndex) {
                    this[index] = this[index - 1] + "/" + this[index]
                }
                reverse()
            }.asSequence().map { path ->
                menuItems.find { item -> item.path == path }
            }.firstOrNull { it != null }
                ?: menuItems.first()

        return TOCMenuState(false, menuItems, selectedPath)
    }
}
