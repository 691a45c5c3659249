/*
 * Turns a menu item back into a chain of AnnotationLink objects, one per path segment, each
 * segment decoded with URLDecoder as UTF-8; every link in the chain carries the item's label as
 * its data.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import java.net.URLDecoder

internal object MenuItemToLinkMapper : Mapper<MenuItemLeveled, AnnotationLink> {

    override fun map(from: MenuItemLeveled): AnnotationLink {
        val ids = from.path.split("/").map { text ->
            AnnotationLink(id = URLDecoder.decode(text, Charsets.UTF_8.name()), data = from.label)
        }.toMutableList()

        if (ids.isEmpty()) {
            throw UnsupportedOperationException("Invalid MenuItemLeveled: empty path")
        }

        // Chain every link to the one that follows it, starting from the end
        for (index in ids.lastIndex downTo 1) {
            val nextItem = ids[index]
            val previousItem = ids[index - 1]
            ids[index - 1] = previousItem.copy(subLink = nextItem)
        }
        return ids.first()
    }
}
