package com.melvivik.sdk.mojo.social.base.managers.file

/**
 * Kinds of files the SDK keeps on disk: the stored name gets the first extension.
 */
enum class FileType(val mime: String, val possibleExtensions: List<String>) {
    JSON_OBJECT("application/json", listOf("json")),
    PDF("application/pdf", listOf("pdf")),
    IMAGE("image/jpeg", listOf("jpg", "jpeg", "png", "gif", "bmp", "webp"));

    val extension: String get() = possibleExtensions.first()
}
