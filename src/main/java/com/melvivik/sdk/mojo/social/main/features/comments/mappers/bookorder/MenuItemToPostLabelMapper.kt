/*
 * Copies a MenuItemLeveled field by field into the TOCMenuItem of a new PostLabel, keeping its
 * unit, label, level and path unchanged, unlike AnnotationLinkToPostLabelMapper, which fixes level
 * at 0.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder

import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

object MenuItemToPostLabelMapper : Mapper<MenuItemLeveled, PostLabel> {
    override fun map(from: MenuItemLeveled): PostLabel {
        return PostLabel(
            TOCMenuItem(
                unit = from.unit,
                label = from.label,
                level = from.level,
                path = from.path
            )
        )
    }
}
