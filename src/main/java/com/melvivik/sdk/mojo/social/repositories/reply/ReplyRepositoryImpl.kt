/*
 * Implements ReplyRepository purely by Kotlin class delegation: every ReplyNetworkServiceV2 member
 * is forwarded to the injected service, with no caching or transformation in between.
 */
package com.melvivik.sdk.mojo.social.repositories.reply

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.repositories.reply.ReplyRepository

/**
 * The body declares nothing, so any ReplyRepository member must be satisfied by the delegated
 * service members.
 */
internal class ReplyRepositoryImpl(
    private val replyNetworkService: ReplyNetworkServiceV2
) : ReplyRepository, ReplyNetworkServiceV2 by replyNetworkService
