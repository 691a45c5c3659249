/*
 * Builds the SDK's storage objects on first access and keeps one instance of each for this
 * factory's lifetime.
 */
package com.melvivik.sdk.mojo.social.storage

import android.content.Context
import com.google.gson.Gson
import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.storage.toc.TocJsonStorage
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.storage.content.TocFileJsonStorageImpl
import com.melvivik.sdk.mojo.social.storage.user.UserStorageImpl

internal class StorageFactory(
    private val context: Context,
    private val fileStorage: FileManager,
    private val gson: Gson
) {
    /**
     * The TOC cache sits under the app cache directory, which Android may clear, so readers must
     * handle a missing file.
     */
    val tocStorage: TocJsonStorage by lazy {
        TocFileJsonStorageImpl(
            context.cacheDir.absolutePath,
            fileStorage,
            gson
        )
    }
    /**
     * User data lives in the shared preferences DataStore from the Context extension, not in
     * files.
     */
    val userStorage: UserStorage by lazy {
        UserStorageImpl(
            context.dataStore,
            gson
        )
    }
}
