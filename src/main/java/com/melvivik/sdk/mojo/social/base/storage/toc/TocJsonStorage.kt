/*
 * Declares suspending storage that saves a links table under a string id and reads it back.
 */
package com.melvivik.sdk.mojo.social.base.storage.toc

import com.melvivik.sdk.mojo.social.base.models.LinksTable

interface TocJsonStorage {

    suspend fun saveToc(
        id: String,
        linksTable: LinksTable
    )

    /**
     * The nullable return means callers must handle an id that has nothing stored.
     */
    suspend fun getTocById(id: String): LinksTable?

}
