/*
 * Builds the batch requests that load posts per table-of-contents section and maps the batch
 * responses back onto section labels. map emits one PostBatchInputV2 for the whole table followed
 * by one per sub table. getPostBatches pairs each response by position with the PostLabel list
 * from LinksTableToPostLabelMapper, which has the same header-then-sub-tables order. Both must be
 * called with the same LinksTable, and the responses must stay in request order.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostDataV2
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostBatchInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper

object PostsBatchMapper {

    private const val URL_SUB_LINK_SEPARATOR = "/"

    fun getPostBatches(
        toc: LinksTable,
        postOutputs: List<PostOutputDataV2>
    ): Map<PostLabel, PostDataV2> {
        val postBatches = mutableMapOf<PostLabel, PostDataV2>()
        val postBatchSources = LinksTableToPostLabelMapper.map(toc)
        postOutputs.forEachIndexed { index, outputV2 ->
            val postBatchTarget = postBatchSources[index]
            // Posts are converted one by one, and the total count and cursor are copied as
            // received.
            postBatches[postBatchTarget] = PostDataV2(
                posts = outputV2.posts.map { PostV2Mapper.postOutputV2ToPostV2(it) },
                totalCount = outputV2.totalCount,
                nextPageCursor = outputV2.nextPageCursor
            )
        }
        return postBatches
    }

    fun map(
        toc: LinksTable,
        filter: PostFilter = PostFilter.ALL
    ): List<PostBatchInputV2> {
        return mutableListOf<PostBatchInputV2>().apply {
            /* add header */
            val postBatchInput = PostBatchInputV2(
                linkPath = toc.id,
                exactLinkPath = false,
                pageSize = 10,
                sort = PostSort.BOOK_ORDER,
                filter = filter,
            )
            add(postBatchInput)

            /* add TOC */
            toc.subTables.forEach {
                val batchInput = PostBatchInputV2(
                    linkPath = toc.id.getLinkPath(it),
                    exactLinkPath = true,
                    pageSize = 10,
                    sort = PostSort.BOOK_ORDER,
                    filter = filter,
                )
                add(batchInput)
            }
        }
    }

    private fun String.getLinkPath(
        link: LinksTable,
        isEncodeLink: Boolean = true
    ): String {
        val subLinkPath = if (isEncodeLink) link.id.encode() else link.id
        // Only the appended segment is encoded; the receiver string is used as is.
        return this + URL_SUB_LINK_SEPARATOR + subLinkPath
    }
}
