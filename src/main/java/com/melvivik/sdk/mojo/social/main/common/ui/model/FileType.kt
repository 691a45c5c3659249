/*
 * Labels for the three sources a file can come from: camera, photo or file.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

enum class FileType(val value: String) {
    CAMERA("Camera"),
    PHOTO("Photo"),
    FILE("File")
}
