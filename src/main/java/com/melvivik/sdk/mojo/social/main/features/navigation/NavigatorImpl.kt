/*
 * Keeps the currently bound activity and host id, which bind sets and unbind clears, and navigates
 * by looking up that activity's NavController on every call. All three public methods lock the
 * same instance, so navigate never sees a half-updated binding.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import android.app.Activity

import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.melvivik.sdk.mojo.social.main.features.navigation.directions.Direction
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavControllerDirection

internal class NavigatorImpl : Navigator, NavigationBinder {
    private var activity: Activity? = null
    private var hostFragmentId: Int = 0

    @Synchronized
    override fun bind(activity: Activity, hostFragmentId: Int) {
        this.activity = activity
        this.hostFragmentId = hostFragmentId
    }

    @Synchronized
    override fun navigate(direction: Direction) {
        // Directions of any other type are ignored, as is any call made while no activity is
        // bound.
        if (direction is NavControllerDirection) {
            findNavController()?.let { navController ->
                direction.navigate(navController)
            }
        }
    }

    @Synchronized
    override fun unbind() {
        this.activity = null
        this.hostFragmentId = 0
    }

    private fun findNavController(): NavController? =
        activity?.let {
            Navigation.findNavController(it, hostFragmentId)
        }
}
