/*
 * Pops one screen and passes a scroll-to-top flag back to the screen it reveals.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.directions

import androidx.navigation.NavController

internal data class NavigateBack(
    val scrollToTop: Boolean,
) : NavControllerDirection {
    override fun navigate(navController: NavController) {
        // This is set before popping, while previousBackStackEntry is still the screen being
        // returned to. It is skipped when no such entry exists.
        navController.previousBackStackEntry?.savedStateHandle?.set(SCROLL_TO_TOP, scrollToTop)
        navController.popBackStack()
    }

    companion object {
        const val SCROLL_TO_TOP = "SCROLL_TO_TOP"
    }
}
