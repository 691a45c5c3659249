/*
 * Declares one suspending lookup of post markups by markup id and link, whose list result may be
 * null.
 */
package com.melvivik.sdk.mojo.social.base.network.services.link

import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup

interface LinksNetworkService {
    suspend fun getPostsMarkupsByLink(
        markupId: Long,
        markupLink: String
    ): List<PostsMarkup>?
}
