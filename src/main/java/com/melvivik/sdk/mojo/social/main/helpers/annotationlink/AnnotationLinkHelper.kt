/*
 * Checks annotation links against a links table. isInvalid picks the link to test from the entry
 * point type and compares ids, while isParagraph, isRoot and getUnitName use the menu that the two
 * mapper objects build from the table. The object holds no state, so its methods can be called in
 * any order.
 */
package com.melvivik.sdk.mojo.social.main.helpers.annotationlink

import com.melvivik.sdk.mojo.social.base.errors.InvalidLinkException
import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.LinksTableToMenuMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.MenuLeveledMapper
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint

object AnnotationLinkHelper {

    /**
     * Only PostsFilters and PostCreation entries carry a link to check, and every other entry
     * point counts as valid. With the default shouldThrow, a mismatch raises InvalidLinkException
     * instead of returning true.
     */
    @Suppress("NestedBlockDepth")
    fun isInvalid(entry: MojoSdkEntryPoint, linksTable: LinksTable, shouldThrow: Boolean = true): Boolean =
        when (entry) {
            is MojoSdkEntryPoint.PostsFilters -> entry.isInvalid(linksTable, shouldThrow)
            is MojoSdkEntryPoint.PostCreation -> entry.isInvalid(linksTable, shouldThrow)
            else -> false
        }

    /**
     * True when no menu entry mapped from the table has the same path as this link.
     */
    fun isParagraph(linksTable: LinksTable, annotationLink: AnnotationLink): Boolean =
        LinksTableToMenuMapper.map(linksTable).none { it.path == AnnotationLinkPathHelper.getPath(annotationLink) }

    /**
     * A link with a sub-link is checked with that sub-link's own sub-link dropped, so only the
     * first two levels decide. A link without a sub-link passes that part, and in both cases the
     * link id must equal the table id.
     */
    fun isRoot(linksTable: LinksTable, annotationLink: AnnotationLink): Boolean =
        (annotationLink.subLink?.let {
            isParagraph(linksTable, annotationLink.copy(subLink = it.copy(subLink = null)))
        } ?: true) && (annotationLink.id == linksTable.id)

    private fun MojoSdkEntryPoint.PostCreation.isInvalid(linksTable: LinksTable, shouldThrow: Boolean): Boolean =
        postSelectionData.annotationLink.isInvalid(linksTable, shouldThrow)

    private fun MojoSdkEntryPoint.PostsFilters.isInvalid(linksTable: LinksTable, shouldThrow: Boolean): Boolean =
        link.isInvalid(linksTable, shouldThrow)

    @Suppress("ThrowsCount")
    private fun AnnotationLink.isInvalid(linksTable: LinksTable, shouldThrow: Boolean): Boolean {
        val isInvalid = id != linksTable.id
        if (shouldThrow && isInvalid) {
            throw InvalidLinkException("Link id '$id' doesn't match to linksTable id '${linksTable.id}'")
        }
        return isInvalid
    }

    /**
     * Returns an empty string when the leveled mapper finds no entry or the entry has no label.
     */
    fun getUnitName(linksTable: LinksTable, annotationLink: AnnotationLink): String =
        MenuLeveledMapper.map(linksTable to annotationLink)?.label.orEmpty()
}
