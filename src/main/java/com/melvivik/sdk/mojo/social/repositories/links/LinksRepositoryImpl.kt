/*
 * Loads the posts markups for an annotation link. It turns the link into a base64 encoded path and
 * asks the links service for the markups stored under that path.
 */
package com.melvivik.sdk.mojo.social.repositories.links

import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.services.link.LinksNetworkService
import com.melvivik.sdk.mojo.social.base.repositories.links.LinksRepository

/**
 * @exclude
 */
class LinksRepositoryImpl(private val linksNetworkService: LinksNetworkService) : LinksRepository {

    override suspend fun getAnnotations(link: AnnotationLink): List<PostsMarkup> {
        // A null result from the service becomes an empty list, so callers never receive null.
        return linksNetworkService.getPostsMarkupsByLink(
            1,
            AnnotationLinkPathHelper.getPath(
                link = link,
                base64Encoded = true
            )
        ).orEmpty()
    }
}
