/*
 * Shows a toast built on the activity's application context, short unless a duration is given.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.app.Activity
import android.widget.Toast

fun Activity.toast(str: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(
        applicationContext,
        str,
        duration
    ).show()
}
