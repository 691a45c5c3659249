/*
 * Maps asset ids to files under the SDK folder; getFile and getTempFile create parent folders,
 * while getFileIfExists does not. writeFile streams data into a file, reporting the running byte
 * count.
 */
package com.melvivik.sdk.mojo.social.main.managers.file

import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileType
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode
import java.io.File
import java.io.InputStream

/**
 * Keeps the SDK's files under rootDir/mojo_sdk. An asset id (a url or a path) is encoded into one
 * file name; an id that is already a path under rootDir is used as that path.
 */
class FileManagerImpl(private val rootDir: File) : FileManager {

    /**
     * Computed on each access, so nothing is created until a method calls mkdirs.
     */
    private val sdkDir: File get() = File(rootDir, SDK_FOLDER)

    private fun fileFor(assetId: String, type: FileType, suffix: String = ""): File {
        // Any id starting with "/" is treated as an absolute path. For example, "/x/cover" with
        // IMAGE gives "/x/cover.jpg", and with the temp suffix it gives "/x/cover.tmp.jpg".
        val base = if (assetId.startsWith("/")) File(assetId) else File(sdkDir, assetId.encode())
        // The suffix goes before the extension, so the temp file sits next to the final file.
        return File(base.parentFile, base.name + suffix + "." + type.extension)
    }

    override fun getFile(assetId: String, type: FileType): File =
        fileFor(assetId, type).also { it.parentFile?.mkdirs() }

    override fun getFileIfExists(assetId: String, type: FileType): File? =
        fileFor(assetId, type).takeIf { it.exists() }

    override fun getTempFile(assetId: String, type: FileType): File =
        fileFor(assetId, type, TEMP_SUFFIX).also { it.parentFile?.mkdirs() }

    override fun isEnoughSpace(length: Long): Boolean {
        val dir = sdkDir.also { it.mkdirs() }
        // The check is strict: a length equal to the usable space returns false.
        return dir.usableSpace > length
    }

    override fun writeFile(inputStream: InputStream, targetFile: File, onProgress: ((Long) -> Unit)?): Boolean =
        try {
            targetFile.parentFile?.mkdirs()
            inputStream.use { input ->
                targetFile.outputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var written = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        written += read
                        // The count is cumulative. For 20000 bytes read in full 8192-byte chunks,
                        // onProgress gets 8192, 16384 and then 20000.
                        onProgress?.invoke(written)
                    }
                }
            }
            // The -1 is sent after both streams are closed.
            onProgress?.invoke(-1L)
            true
        } catch (e: java.io.IOException) {
            false
        }

    private companion object {
        const val SDK_FOLDER = "mojo_sdk"
        const val TEMP_SUFFIX = ".tmp"
        const val BUFFER_SIZE = 8 * 1024
    }
}
