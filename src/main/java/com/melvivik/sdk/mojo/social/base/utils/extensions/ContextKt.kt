/*
 * Extension helpers that ask the package manager whether an intent can be handled and whether a
 * package is installed.
 */
package com.melvivik.sdk.mojo.social.base.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

@SuppressLint("QueryPermissionsNeeded")
fun Context.isIntentSafe(intent: Intent): Boolean = with(packageManager) {
    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).let {
        // Default-category matches are tried first, then any match at all with no flags, so an
        // activity lacking the DEFAULT category still counts.
        it.isNotEmpty() || queryIntentActivities(intent, 0).isNotEmpty()
    }
}

fun Context.isPackageInstalled(packageName: String) = try {
    // getPackageInfo throws NameNotFoundException for an unknown package, and that exception maps
    // to false.
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
