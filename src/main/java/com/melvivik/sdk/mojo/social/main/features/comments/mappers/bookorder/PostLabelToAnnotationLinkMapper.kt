/*
 * Turns a PostLabel's slash-separated path back into a nested AnnotationLink chain. Each path
 * segment is URL-decoded as UTF-8 and becomes one node carrying the same label, and the nodes are
 * linked tail first so the returned first node holds the rest.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import java.net.URLDecoder

object PostLabelToAnnotationLinkMapper : Mapper<PostLabel, AnnotationLink> {
    override fun map(from: PostLabel): AnnotationLink {
        val sourceItems = from.tocMenuItem
        val sourceItemPath = sourceItems.path
        val links = sourceItemPath
            .split("/")
            .map { AnnotationLink(URLDecoder.decode(it, Charsets.UTF_8.name()), sourceItems.label) }
            .toMutableList()
            .takeIf { it.isNotEmpty() }
            ?: throw UnsupportedOperationException("Invalid MenuItemLeveled: empty path")
        return links
            .apply {
                //link subLinks maintaining parent-child relationship
                for (index in lastIndex downTo 1) {
                    // As in the other mappers, tail first so each parent copy captures an already
                    // linked child.
                    this[index - 1] = this[index - 1].copy(subLink = this[index])
                }
            }
            .first()
    }
}
