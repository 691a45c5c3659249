/*
 * Declares the Koin module that wires the SDK's core services and its main view model. Each single
 * is created lazily on first request and then shared. The routers and the download manager pull
 * the Navigator or FileManager from the container, so every consumer works against the same
 * instance. Context, UserStorage, TocJsonStorage and FileNetworkService are requested with get, so
 * a module loaded alongside this one must provide them, or resolution throws when the dependent
 * definition is first built.
 */
package com.melvivik.sdk.mojo.social.main.di

import android.content.Context
import com.google.gson.Gson
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.mojo.social.base.managers.file.DownloadManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.managers.file.UploadManager
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import com.melvivik.sdk.mojo.social.base.providers.config.MojoSdkBuildConfigProvider
import com.melvivik.sdk.mojo.social.base.storage.toc.TocJsonStorage
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.event.EventBusImpl
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.features.MojoSDKViewModel
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouterImpl
import com.melvivik.sdk.mojo.social.main.features.navigation.InternalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.InternalRouterImpl
import com.melvivik.sdk.mojo.social.main.features.navigation.NavigationBinder
import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.NavigatorImpl
import com.melvivik.sdk.mojo.social.main.features.navigation.Router
import com.melvivik.sdk.mojo.social.main.features.navigation.RouterImpl
import com.melvivik.sdk.mojo.social.main.managers.cleanup.CleanUpManagerImpl
import com.melvivik.sdk.mojo.social.main.managers.file.DownloadManagerImpl
import com.melvivik.sdk.mojo.social.main.managers.file.FileManagerImpl
import com.melvivik.sdk.mojo.social.main.managers.file.UploadManagerImpl
import com.melvivik.sdk.mojo.social.main.providers.config.MojoSdkBuildConfigProviderImpl
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.binds
import org.koin.dsl.module

val coreModule = module {

    single { Gson() }
    // The implementation here, and TocProvider below, is used as a value with no constructor call,
    // so Koin hands out that one existing object.
    single<MojoSdkBuildConfigProvider> { MojoSdkBuildConfigProviderImpl }
    single { Resources(get<Context>()) }
    single { TocProvider }
    single { MojoSdkEventDispatcher() }
    single<EventBus> { EventBusImpl() }

    // One NavigatorImpl is bound under both Navigator and NavigationBinder, so the binder side and
    // the routers below act on the same instance; separate definitions would create two
    // navigators.
    single {
        NavigatorImpl()
    } binds arrayOf(Navigator::class, NavigationBinder::class)
    single<Router> { RouterImpl(get<Navigator>()) }
    single<GlobalRouter> { GlobalRouterImpl(get<Navigator>()) }
    single<CleanUpManager> { CleanUpManagerImpl(get<UserStorage>()) }

    // Unlike the singles, viewModel ties each instance to the requesting owner, while its four
    // dependencies stay shared.
    viewModel {
        MojoSDKViewModel(
            get<Router>(),
            get<EventBus>(),
            get<TocJsonStorage>(),
            get<MojoSdkEventDispatcher>(),
        )
    }

    single<InternalRouter> { InternalRouterImpl(get<Context>()) }

    single<FileManager> {
        // The root directory is the app's internal filesDir, read from Context when the manager is
        // first created.
        FileManagerImpl(get<Context>().filesDir)
    }
    single<DownloadManager> {
        // Receives the same FileManager singleton as every other consumer.
        DownloadManagerImpl(
            get<FileNetworkService>(),
            get<FileManager>()
        )
    }
    single<UploadManager> { UploadManagerImpl(get<FileNetworkService>()) }
}
