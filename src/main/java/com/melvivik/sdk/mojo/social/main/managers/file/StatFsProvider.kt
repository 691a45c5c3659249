/*
 * Builds a new android.os.StatFs for the given filesystem path on each call.
 */
package com.melvivik.sdk.mojo.social.main.managers.file

import android.os.StatFs

object StatFsProvider {

    fun createStatFs(path: String): StatFs = StatFs(path)
}
