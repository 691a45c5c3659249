/*
 * Flattens a LinksTable tree into a depth-first list of MenuItemLeveled rows, each parent before
 * its children, each row carrying its depth and a slash-joined path of encoded ids from the root.
 * map seeds the recursion with the root at level 0 and an empty path, and subLinkTableToItems
 * appends every row into that one shared list.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

internal object LinksTableToMenuMapper : Mapper<LinksTable, List<MenuItemLeveled>> {

    private fun subLinkTableToItems(
        result: MutableList<MenuItemLeveled>,
        from: List<LinksTable>,
        level: Int,
        path: String
    ) {
        from.forEach { linkTable ->

            val id = linkTable.id
            val encodedId = id.encode()
            // Level 0 uses the bare id so the path has no leading slash; root A, child B and
            // grandchild C give paths A, A/B and A/B/C at levels 0, 1 and 2.
            val nextPath = if (level > 0) {
                "$path/$encodedId"
            } else {
                encodedId
            }

            result.add(
                MenuItemLeveled(
                    unit = id,
                    label = linkTable.context,
                    level = level,
                    path = nextPath
                )
            )

            if (linkTable.subTables.isNotEmpty()) {
                subLinkTableToItems(result, linkTable.subTables, level + 1, nextPath)
            }
        }
    }

    override fun map(from: LinksTable): List<MenuItemLeveled> {
        val result = mutableListOf<MenuItemLeveled>()
        subLinkTableToItems(result, listOf(from), 0, "")
        return result
    }
}
