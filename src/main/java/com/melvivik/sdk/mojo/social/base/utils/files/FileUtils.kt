/*
 * Gets a file's name by cutting its path string at the last "/", and its extension from the text
 * after the last "." in that name.
 */
package com.melvivik.sdk.mojo.social.base.utils.files

import android.content.ContentResolver

import java.io.File

class FileUtils {
    companion object {
        private lateinit var cachedFile: File
        private lateinit var contentResolver: ContentResolver

        fun getFileName(file: File): String {
            return file.toString().substring(file.toString().lastIndexOf("/") + 1)
        }

        fun getFileExtension(file: File): String? {
            val name = getFileName(file)
            // For example, "a/b.tar.gz" gives "gz", "README" gives null, and "file." gives an
            // empty string.
            val index = name.lastIndexOf(EXTENSION_DELIMITER)

            if (index == -1) {
                return null
            } else {
                return name.substring(index + 1)
            }
        }
    }
}
