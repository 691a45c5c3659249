/*
 * Pixel thresholds on the longer and shorter image sides that trigger photo downscaling.
 */
@file:JvmName("ImageUtilsKt")

package com.melvivik.sdk.mojo.social.main.utils

const val MAX_PHOTO_SIZE_MAJOR = 1920
const val MAX_PHOTO_SIZE_MINOR = 1080
