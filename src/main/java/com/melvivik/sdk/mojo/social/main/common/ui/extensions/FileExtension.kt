package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import java.io.File

/**
 * Decimal megabytes, so 2_500_000 bytes gives 2.5.
 */
fun File.fileSizeToMb(): Float {
    return length() / sizeInMb
}

/** We use SI standard. */
private const val sizeInMb = 1_000_000f
