/*
 * Immutable UI state for a filtered and sorted list of posts grouped by label, with the filter,
 * sort and table-of-contents menus, per-key paging and transient messages or dialogs. Derived
 * counts and load modes are computed getters, so they are recomputed from the current fields on
 * each read and never stored.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.state

import androidx.annotation.StringRes
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState
import com.melvivik.sdk.mojo.social.main.common.ui.state.PagingState
import com.melvivik.sdk.mojo.social.main.extensions.isFavorite
import com.melvivik.sdk.mojo.social.main.features.comments.state.TOCMenuState

internal data class PostsFilterState(
    val userId: String = "",
    val filterMenuState: MenuState,
    val sortMenuState: MenuState,
    val TOCMenuState: TOCMenuState,
    val posts: Map<PostLabel, List<PostV2>> = hashMapOf(),
    val paging: Map<String, PagingState> = hashMapOf(),
    val filter: PostFilter = PostFilter.ALL,
    val sort: PostSort = PostSort.BOOK_ORDER,
    @StringRes val actionMessage: Int? = null,
    @StringRes val errorMessage: Int? = null,
    val loading: Boolean = false,
    val alertDialogState: ActionAlertDialogState? = null,
    val editedPosts: List<Long> = emptyList(),
    val statusChange: Boolean = false,
) : BaseState {
    /**
     * Sums the server-side totals from every paging entry, not the posts loaded so far; an empty
     * paging map gives 0.
     */
    val totalCount
        get() = paging.values.sumOf { it.totalPostCount }

    /**
     * Counts loaded posts across all labels that isFavorite reports for userId; a post listed
     * under two labels is counted twice.
     */
    val favoritePostsCount
        get() = posts.values.sumOf { postList -> postList.count { it.isFavorite(userId) } }

    /**
     * True only for the default BOOK_ORDER sort.
     */
    val isLinkOrder
        get() = sort == PostSort.BOOK_ORDER

    /**
     * Requires both book order and a selected table-of-contents item at level 0; any other sort,
     * or a deeper selected level, makes this false.
     */
    val isBatchLoad
        get() = isLinkOrder && TOCMenuState.selectedItem.level == 0
}
