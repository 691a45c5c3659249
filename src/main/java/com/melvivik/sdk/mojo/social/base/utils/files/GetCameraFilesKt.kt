@file:JvmName("GetCameraFilesKt")

package com.melvivik.sdk.mojo.social.base.utils.files

import android.content.Context
import android.util.Log

import java.io.File

private const val TAG = "Attach: camera"

/***
 * Returns a file for use in [GetCameraFiles] contract.
 *
 * @param fileName the name of result file
 */
internal fun makePhotoFile(
    fileName: String,
    context: Context
): File {
    val filepath = File(context.getExternalFilesDir(null), "photos")
    if (!filepath.exists()) {
        // A mkdirs failure is only logged, and the file path is still built.
        if (!filepath.mkdirs()) {
            Log.e(TAG, "failed to create directory")
        } else {
            Log.d(TAG, "directory exists or created:$filepath")
        }
    } else {
        Log.d(TAG, "directory exists or created:$filepath")
    }
    // e.g. "<external files dir>/photos/image<millis>.jpg".
    return File(filepath.path + File.separator + fileName)
}
