package com.melvivik.sdk.mojo.social.base.managers.file

import java.io.File
import java.io.InputStream

/**
 * Files the SDK keeps under its own folder, one per asset id and type.
 */
interface FileManager {
    /** The file for the asset, parent folders created; it need not exist yet. */
    fun getFile(assetId: String, type: FileType): File

    /** The file for the asset, or null when it has not been saved. */
    fun getFileIfExists(assetId: String, type: FileType): File?

    /** A fresh temporary file to download the asset into before it is moved into place. */
    fun getTempFile(assetId: String, type: FileType): File

    /** Whether the SDK's folder has room for length more bytes. */
    fun isEnoughSpace(length: Long): Boolean

    /**
     * Copies the stream into targetFile; onProgress gets the bytes written so far and -1 at the
     * end. Returns false when the copy fails.
     */
    fun writeFile(inputStream: InputStream, targetFile: File, onProgress: ((Long) -> Unit)? = null): Boolean
}
