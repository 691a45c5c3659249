/*
 * Reads vote, authorship and favorite state from PostV2 and builds updated copies instead of
 * changing posts in place. The two map helpers copy the map and the list under one label, replace
 * a single post in that list and return the new map; the other labels keep their lists. Favorite
 * changes go through updateFavoriteStatus, while a vote sets score and votes together.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAllOfFavoriteBy
import com.melvivik.sdk.mojo.social.main.features.comments.helpers.toVotes

internal val PostV2.voteValue: VoteValue
    get() = this.votes?.firstOrNull()?.vote ?: VoteValue.ZERO

internal fun PostV2.isAuthor(userId: String) = this.userId == userId

internal fun PostV2.isFavorite(userId: String): Boolean {
    return this.favoriteBy?.any { it.id == userId } == true
}

/**
 * Root means the post points at the table itself with no sub-link; a matching id that has a
 * sub-link is not root.
 */
internal fun PostV2.isRoot(linksTable: LinksTable) = this.link.id == linksTable.id &&
    this.link.subLink == null

/**
 * Favoriting copies the existing list and appends the user, while unfavoriting drops every entry
 * with that id. A null list counts as empty in both cases.
 */
internal fun PostV2.updateFavoriteStatus(
    favorite: Boolean,
    userId: String?,
) =
    if (favorite) {
        this.copy(
            favoriteBy = mutableListOf<PostAllOfFavoriteBy>().also { list ->
                this.favoriteBy?.let { list.addAll(it) }
                list.add(PostAllOfFavoriteBy(id = userId))
            }
        )
    } else {
        this.copy(
            favoriteBy = this.favoriteBy?.filterNot { it.id == userId } ?: listOf()
        )
    }

internal fun Map<PostLabel, List<PostV2>>.favoritedPost(
    selectedItem: PostLabel,
    postId: Long,
    favorite: Boolean,
    userId: String?
): Map<PostLabel, List<PostV2>> {
    val data = this.toMutableMap()
    val item = mutableListOf<PostV2>().also { list ->
        data[selectedItem]?.let { list.addAll(it) }
    }

    // The post must be in the selected label's list: a missing label gives an empty list,
    // indexOfFirst returns -1 and the assignment throws.
    val index = item.indexOfFirst { it.id == postId }
    item[index] = item[index].updateFavoriteStatus(favorite, userId)
    data[selectedItem] = item
    return data
}

internal fun Map<PostLabel, List<PostV2>>.votedPost(
    selectedItem: PostLabel,
    postId: Long,
    value: VoteValue?,
    voteCount: Int?,
): Map<PostLabel, List<PostV2>> {
    val data = this.toMutableMap()
    val item = data[selectedItem]?.toMutableList() ?: mutableListOf()
    val index = item.indexOfFirst { it.id == postId }
    // A null vote value sets votes to null, while score still takes voteCount, which may also be
    // null.
    item[index] = item[index].copy(
            score = voteCount,
            votes = value?.toVotes()
        )
    data[selectedItem] = item
    return data
}
