/*
 * Attaches navigation to an activity and host-fragment id, then detaches it.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import android.app.Activity

internal interface NavigationBinder {
    fun bind(activity: Activity, hostFragmentId: Int)
    fun unbind()
}
