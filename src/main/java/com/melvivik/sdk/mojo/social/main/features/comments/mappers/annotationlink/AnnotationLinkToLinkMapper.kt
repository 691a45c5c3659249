/*
 * Builds a network Link chain from an AnnotationLink by matching each level of its path against
 * the menu derived from a LinksTable. The annotation's path parts become cumulative encoded
 * prefixes, each prefix is looked up among menu item paths to choose an id and order, and the
 * resulting Links are nested back to front so the first one heads the chain.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink

import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.utils.extensions.decode
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.LinksTableToMenuMapper

object AnnotationLinkToLinkMapper : Mapper<Pair<LinksTable, AnnotationLink>, Link> {
    override fun map(from: Pair<LinksTable, AnnotationLink>): Link {
        val menuItems = LinksTableToMenuMapper.map(from.first)
        val parts = AnnotationLinkPathHelper.getParts(from.second).toMutableList()

        // encoding path part by part: so "/" will be not encoded
        parts[0] = parts[0].encode()
        for (i in 1..parts.lastIndex) {
            // Each entry becomes the full prefix up to its level, so parts [a, b, c] become [a,
            // a/b, a/b/c], with every segment encoded exactly once.
            parts[i] = "${parts[i-1]}/${parts[i].encode()}"
        }

        return parts
            .mapIndexed { index, path ->
                val section = menuItems.firstOrNull { it.path == path }
                Link(
                    id = section?.unit
                        ?: path.split("/").last().decode(),
                    order = section?.let { menuItems.indexOf(it) }
                )
            }
            .toMutableList()
            .apply {
                // link subLinks
                for (index in lastIndex downTo 1) {
                    this[index - 1] = this[index - 1].copy(subLink = this[index])
                }
            }
            .first()
    }
}
