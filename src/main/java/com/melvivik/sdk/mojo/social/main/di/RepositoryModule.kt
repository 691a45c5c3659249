/*
 * Registers RepositoriesFactory and four repositories as Koin singletons, each built once, on
 * first request, by calling the factory.
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.repositories.RepositoriesFactory

import org.koin.dsl.module

val repositoryModule = module {
    single { RepositoriesFactory }

    single {
        // Each get() is resolved by its parameter type when this singleton is first requested.
        get<RepositoriesFactory>().getUserRepository(get(), get())
    }

    single {
        get<RepositoriesFactory>().getLinksRepository(get())
    }

    single {
        get<RepositoriesFactory>().getReplyRepository(get())
    }

    single {
        get<RepositoriesFactory>().getPostRepository(get(), get())
    }
}
