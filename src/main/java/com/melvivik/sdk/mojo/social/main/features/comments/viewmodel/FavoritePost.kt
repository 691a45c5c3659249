/*
 * Sends a favorite or unfavorite request for a post through the interactor, then updates that
 * post's favorite state under its label.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import com.melvivik.sdk.mojo.social.base.models.PostLabel

internal suspend fun PostsFilterViewModel.favoritePostBody(
    favorite: Boolean,
    postId: Long,
    postLabel: PostLabel
) {
    if (favorite) {
        postInteractor.favoritePost(postId)
    } else {
        postInteractor.unfavoritePost(postId)
    }
    // Runs only after the interactor call returns; if that call throws, the local update is
    // skipped.
    updateFavoritePost(postLabel, postId, favorite)
}
