/*
 * Caches tables of contents as JSON files, one per id under the cache directory, using Gson for
 * serialization and FileManager for file access. An id must be saved before getTocById can find
 * it; a missing file or malformed JSON surfaces as a plain Exception.
 */
package com.melvivik.sdk.mojo.social.storage.content

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileType
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.storage.toc.TocJsonStorage
import java.io.ByteArrayInputStream

internal class TocFileJsonStorageImpl(
    private val cacheDir: String,
    private val fileManager: FileManager,
    private val gson: Gson
) : TocJsonStorage {

    companion object {
        private const val TAG = "TocFileJsonStorageImpl"

        private const val TOC_CACHE_FOLDER_NAME = "toc_cache"
    }

    /**
     * With cacheDir "/c" and id "a1" the path is "/c/toc_cache/a1"; the id is inserted as-is.
     */
    private fun getDirById(id: String) = "$cacheDir/$TOC_CACHE_FOLDER_NAME/$id"

    override suspend fun getTocById(id: String): LinksTable {
        val path = getDirById(id)
        val file = fileManager.getFileIfExists(path, FileType.JSON_OBJECT)
        // A null result means nothing was saved for this id.
        file ?: throw Exception("No cache file at $path")

        return try {
            gson.fromJson(file.readText(), LinksTable::class.java)
        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are wrapped; read errors propagate directly.
            throw Exception(e)
        }
    }

    override suspend fun saveToc(id: String, input: LinksTable) {
        val path = getDirById(id)
        // getFile is used because the file may not exist yet.
        val file = fileManager.getFile(path, FileType.JSON_OBJECT)

        val jString = gson.toJson(input)
        val inputStream = ByteArrayInputStream(jString.toByteArray())

        try {
            fileManager.writeFile(inputStream, file)
        } catch (e: Exception) {
            val errorMsg = e.message ?: e.localizedMessage
            Log.e(TAG, errorMsg)
            // Logged, then rethrown so callers still see the failure.
            throw e
        }
    }
}
