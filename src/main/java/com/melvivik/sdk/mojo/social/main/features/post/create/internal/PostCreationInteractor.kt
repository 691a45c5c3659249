/*
 * Creates a post in a group through the post repository and returns it as a PostV2. createPost
 * assembles a PostAddInputV2 from the title, the HTML, optional plain text with its tag ranges,
 * the attachments and a link mapped from the links table plus annotation link. It then maps the
 * repository's output back to the domain model. The user repository and storage are only passed up
 * to UserInteractor.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Content
import com.melvivik.sdk.mojo.social.base.network.models.Highlight
import com.melvivik.sdk.mojo.social.base.network.models.v2.LinkContextV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.repositories.post.PostRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.common.interactors.UserInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink.AnnotationLinkToLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper

internal class PostCreationInteractor(
    private val postRepository: PostRepository,
    userRepository: UserRepository,
    userStorage: UserStorage,
) : UserInteractor(userRepository, userStorage) {
    /**
     * groupId defaults to 1 and tags to an empty list, so callers may omit both.
     */
    suspend fun createPost(
        groupId: Long = 1L,
        rawText: String?,
        contentsTables: LinksTable,
        contents: AnnotationLink,
        title: String?,
        html: String?,
        attachments: List<Attachment>?,
        tags: List<Map<String, Any?>>? = emptyList(),
    ): PostV2 {
        val postOutputV2 =
            postRepository.addPost(
                groupId = groupId,
                input = PostAddInputV2(
                    title = title,
                    content = PostContentV2(
                        html = html,
                        linkContext = rawText?.ifEmpty { null }
                            ?.let {
                                LinkContextV2(
                                    listOf(
                                        Highlight(
                                            type = "text",
                                            content = Content(
                                                text = it,
                                            ),
                                        ),
                                    ),
                                    ranges = tags as List<Map<String, Any>>?,
                                )
                            },
                        attachments = attachments.orEmpty(),
                    ),
                    link = AnnotationLinkToLinkMapper.map(contentsTables to contents),
                ),
            )
        // Converts the repository's network output into the PostV2 returned to the caller.
        return PostV2Mapper.postOutputV2ToPostV2(postOutputV2)
    }
}
