/*
 * Bundles posts, a total count and an optional cursor; the defaults give an empty page with no
 * cursor.
 */
package com.melvivik.sdk.mojo.social.base.models.v2.post

data class PostDataV2 (
    val posts: List<PostV2> = emptyList(),
    val totalCount: Int = 0,
    val nextPageCursor: Int? = null)
