/*
 * Closed set of internal SDK events for post changes, source navigation, unboxing display and
 * closing; being sealed, a when over them can be exhaustive.
 */
package com.melvivik.sdk.mojo.social.main.event

import androidx.compose.runtime.Stable
import com.melvivik.sdk.mojo.social.base.models.Annotation
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData

@Stable
internal sealed interface MojoSdkEvent {

    data class PostUpdated(
        val postId: Long
    ) : MojoSdkEvent

    data class PostCreated(
        val annotation: Annotation,
        val isMainScreen: Boolean
    ) : MojoSdkEvent

    /**
     * Handlers must accept a null postsMarkup.
     */
    data class PostDeleted(
        val postsMarkup: PostsMarkupV2?
    ) : MojoSdkEvent

    /**
     * The ranges list defaults to empty, so callers may omit it.
     */
    data class NavigateToSource(
        val link: AnnotationLink,
        val ranges: List<Map<String, Any>> = emptyList()
    ) : MojoSdkEvent

    data class ShowUnboxing(
        val unboxes: List<UnboxingData>
    ) : MojoSdkEvent

    /**
     * A payload-free singleton, so every Close is the same instance.
     */
    object Close : MojoSdkEvent
}
