package com.melvivik.sdk.mojo.social.main.features.navigation.directions

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * A graph action with its arguments: navigating runs the action's id with them.
 */
open class NavGraphDirection(
    val direction: NavDirections,
    val arguments: Bundle,
) : NavControllerDirection {
    override fun navigate(navController: NavController) {
        navController.navigate(direction.actionId, arguments)
    }
}
