/*
 * Builds one StorageFactory from three resolved dependencies and exposes its userStorage and
 * tocStorage as singletons.
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.storage.StorageFactory

import org.koin.dsl.module

val storageModule = module {
    single { StorageFactory(get(), get(), get()) }
    single { get<StorageFactory>().userStorage }
    single { get<StorageFactory>().tocStorage }
}
