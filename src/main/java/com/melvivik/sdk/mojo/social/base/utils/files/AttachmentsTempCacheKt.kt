/*
 * Shared constants: the PNG extension, the copy buffer size and the name-extension separator.
 */
@file:JvmName("AttachmentsTempCacheKt")

package com.melvivik.sdk.mojo.social.base.utils.files

internal const val EXTENSION_PNG = "png"
internal const val BUFF_SIZE = 8192
internal const val EXTENSION_DELIMITER = "."
