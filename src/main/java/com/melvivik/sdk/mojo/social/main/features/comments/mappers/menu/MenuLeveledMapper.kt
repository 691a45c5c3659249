/*
 * Gives only the selected menu item for a links tree and an optional current link, by running the
 * full TOCMenuStateMapper and discarding the rest of its state.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

internal object MenuLeveledMapper : Mapper<Pair<LinksTable, AnnotationLink?>, MenuItemLeveled?> {

    override fun map(from: Pair<LinksTable, AnnotationLink?>): MenuItemLeveled? =
        TOCMenuStateMapper.map(from).selectedItem
}
