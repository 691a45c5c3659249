package com.melvivik.sdk.mojo.social.base.models.post

import com.melvivik.sdk.mojo.social.base.network.models.Link

/**
 * Container for Post data and its markups
 */
data class PostsMarkup(
    val icon: String? = null,
    val link: Link? = null,
    val count: Int = 0
)
