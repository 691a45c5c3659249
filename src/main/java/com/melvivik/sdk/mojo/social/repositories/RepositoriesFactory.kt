/*
 * Turns already built network services into repository implementations and returns them through
 * the base repository interfaces. Each method wraps its services in the matching implementation.
 * Nothing is cached, so every call creates a new instance. Callers must build the network services
 * first and pass them in.
 */
package com.melvivik.sdk.mojo.social.repositories

import com.melvivik.sdk.mojo.social.base.network.services.link.LinksNetworkService
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.user.UserNetworkService
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.base.repositories.links.LinksRepository
import com.melvivik.sdk.mojo.social.base.repositories.post.PostRepository
import com.melvivik.sdk.mojo.social.base.repositories.reply.ReplyRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.repositories.links.LinksRepositoryImpl
import com.melvivik.sdk.mojo.social.repositories.post.PostRepositoryImpl
import com.melvivik.sdk.mojo.social.repositories.reply.ReplyRepositoryImpl
import com.melvivik.sdk.mojo.social.repositories.user.UserRepositoryImpl

internal object RepositoriesFactory {

    fun getLinksRepository(linksNetworkService: LinksNetworkService): LinksRepository {
        return LinksRepositoryImpl(linksNetworkService)
    }

    /**
     * The post repository needs both the v1 and v2 post services. The v1 service is passed first,
     * matching the constructor order of PostRepositoryImpl.
     */
    fun getPostRepository(
        postNetworkService1: PostNetworkServiceV1,
        postNetworkServiceV2: PostNetworkServiceV2
    ): PostRepository {
        return PostRepositoryImpl(postNetworkService1, postNetworkServiceV2)
    }

    fun getReplyRepository(replyNetworkService: ReplyNetworkServiceV2): ReplyRepository {
        return ReplyRepositoryImpl(replyNetworkService)
    }

    /**
     * The user repository also needs the auth provider, which is passed ahead of the user network
     * service.
     */
    fun getUserRepository(
        authProvider: AuthProvider,
        userNetworkService: UserNetworkService
    ): UserRepository {
        return UserRepositoryImpl(authProvider, userNetworkService)
    }
}
