/*
 * Registers the network layer with Koin. A config provider is built from three injected
 * dependencies, and the shared NetworkFactory is built from that provider's networkConfig plus two
 * more dependencies. Each of the seven service bindings obtains its instance from the factory.
 * Koin singles are created lazily, so the first injection of any service also builds the factory
 * and provider.
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import com.melvivik.sdk.mojo.social.base.network.services.link.LinksNetworkService
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.user.UserNetworkService
import com.melvivik.sdk.mojo.social.main.providers.config.NetworkConfigProviderImpl
import com.melvivik.sdk.mojo.social.network.NetworkFactory

import org.koin.dsl.module

val networkModule = module {
    single<NetworkConfigProvider> {
        NetworkConfigProviderImpl(
            get(),
            get(),
            get()
        )
    }
    // networkConfig is read from the provider only once, when this singleton is first created.
    single<NetworkFactory> {
        NetworkFactory(
            get<NetworkConfigProvider>().networkConfig,
            get(),
            get()
        )
    }
    // Because each binding is a single, its factory getter runs once and every injection shares
    // that instance.
    single<UserNetworkService> { get<NetworkFactory>().getUserNetworkService() }
    single<LinksNetworkService> { get<NetworkFactory>().getLinksNetworkService() }
    single<PostNetworkServiceV1> { get<NetworkFactory>().getPostNetworkServiceV1() }
    single<PostNetworkServiceV2> { get<NetworkFactory>().getPostNetworkServiceV2() }
    single<ReplyNetworkServiceV1> { get<NetworkFactory>().getReplyNetworkServiceV1() }
    single<ReplyNetworkServiceV2> { get<NetworkFactory>().getReplyNetworkServiceV2() }
    single<FileNetworkService> { get<NetworkFactory>().getFileNetworkService() }
}
