/*
 * Fetches the post markups tied to a link for one tenant inside handleError. Each API item becomes
 * a PostsMarkup carrying its icon, link and count, in the same order. An empty response gives an
 * empty list.
 */
package com.melvivik.sdk.mojo.social.network.services.links

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.services.link.LinksNetworkService
import com.melvivik.sdk.mojo.social.network.api.v1.LinksApi

class LinksNetworkServiceV1(
    private val linksApi: LinksApi,
    private val errorHandler: ErrorHandler
) : LinksNetworkService {

    override suspend fun getPostsMarkupsByLink(tenantId: Long, link: String): List<PostsMarkup> =
        errorHandler.handleError {
            linksApi.getPostsMarkupsByLink(tenantId, link).map { PostsMarkup(it.icon, it.link, it.count) }
        }
}
