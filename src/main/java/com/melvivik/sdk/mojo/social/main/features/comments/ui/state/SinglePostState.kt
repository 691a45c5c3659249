/*
 * Immutable state for a single post with its sort choice and sort menu, implemented as a BaseState
 * data class and updated by copying.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.state

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState

/**
 * The link, sort and sortMenuState fields have no defaults, so every caller must supply them; post
 * stays null until one is set, and loading starts false.
 */
internal data class SinglePostState(
    val link: AnnotationLink,
    val userId: String = "",
    val post: PostV2? = null,
    val sort: PostSort,
    val sortMenuState: MenuState,
    val actionMessage: Int? = null,
    val alertDialogState: ActionAlertDialogState? = null,
    val errorMessage: Int? = null,
    val loading: Boolean = false
) : BaseState
