/*
 * Produces the PostLabel list for a LinksTable: one header entry for the table itself, labeled
 * with the no-chapter text, followed by one entry per sub table in their order.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper

object LinksTableToPostLabelMapper : Mapper<LinksTable, List<PostLabel>> {
    private const val NO_CHAPTER = "No Chapter"

    override fun map(from: LinksTable): List<PostLabel> {
        var index = 0

        /* add header */
        val postList = mutableListOf<PostLabel>()
        // The header takes level 0 and uses the raw table id as its path.
        postList.add(PostLabel(TOCMenuItem(from.id, NO_CHAPTER, index, from.id)))

        /* add TOC */
        from.subTables.forEach {
            // Levels count up per entry, so sub tables get 1, 2, 3 and so on; this order matches
            // the requests from PostsBatchMapper.map, which getPostBatches relies on.
            index++
            val path = from.id + "/" + it.id.encode()
            postList.add(PostLabel(TOCMenuItem(it.id, it.context, index, path)))
        }

        return postList
    }
}
