/*
 * A direction that carries out its own navigation when it is handed a NavController.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.directions

import androidx.navigation.NavController

interface NavControllerDirection : Direction {
    fun navigate(navController: NavController)
}
