/*
 * Declares the contract for turning an annotation link into a list of posts markup.
 */
package com.melvivik.sdk.mojo.social.base.repositories.links

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup

interface LinksRepository {
    suspend fun getAnnotations(annotationLink: AnnotationLink): List<PostsMarkup>
}
