/*
 * Converts a network Link chain into an AnnotationLink chain and normalizes link context objects.
 * map walks the subLink chain into a flat list, then rebuilds the nesting back to front so each
 * copied node points at the already linked copy after it. mapLinkContextV2 uses mapRanges to turn
 * floating-point range values into Ints.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.LinkContext
import com.melvivik.sdk.mojo.social.base.network.models.v2.LinkContextV2
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper

object AnnotationLinkMapper : Mapper<Link, AnnotationLink> {
    override fun map(from: Link): AnnotationLink {
        return mutableListOf<AnnotationLink>()
            .apply {
                var nextLink: Link? = from
                while (nextLink != null) {
                    // Only id and data are taken from each source node; the subLink is rebuilt
                    // below rather than copied.
                    add(AnnotationLink(nextLink.id, nextLink.data))
                    nextLink = nextLink.subLink
                }
                // link subLinks
                for (index in lastIndex downTo 1) {
                    // Going from the tail backward matters because copy() makes a new object, so a
                    // child must be fully linked before its parent captures it: for A→B→C, C is
                    // set on B first, then that new B on A.
                    this[index - 1] = this[index - 1].copy(subLink = this[index])
                }
            }
            .first()
    }

    fun linkContextToLinkContextV2(from: LinkContext?): LinkContextV2 {
        // A null input still yields a non-null LinkContextV2, with highlight null.
        return LinkContextV2(
            highlight = from?.highlight
        )
    }

    fun mapLinkContextV2(from: LinkContextV2?): LinkContextV2? {
        // Unlike linkContextToLinkContextV2, a null input gives null back.
        return from?.let { LinkContextV2(
            highlight = from.highlight,
            ranges = mapRanges(from.ranges)
        ) }
    }

    private fun mapRanges(from: List<Map<String, Any>>?): List<Map<String, Any>> {
        val ranges = mutableListOf<Map<String, Any>>()
        // A null ranges list yields an empty list.
        from?.forEach { map ->
            val rangeMap = mutableMapOf<String, Any>()
            map.forEach {
                // Whole numbers that arrive as Double or Float, such as 12.0, are stored as 12;
                // toInt truncates, so 3.7 becomes 3, and values of other types pass through
                // unchanged.
                if (it.value is Double || it.value is Float) {
                    rangeMap[it.key] = (it.value as Number).toInt()
                } else {
                    rangeMap[it.key] = it.value
                }
            }
            ranges.add(rangeMap)
        }
        return ranges
    }
}
