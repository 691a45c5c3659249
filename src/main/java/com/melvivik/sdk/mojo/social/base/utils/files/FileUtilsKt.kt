/*
 * Declares a copy buffer size of 8192 bytes that is private to this file.
 */
@file:JvmName("FileUtilsKt")

package com.melvivik.sdk.mojo.social.base.utils.files

private const val BUFF_SIZE = 8192
