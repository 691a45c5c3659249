/*
 * Receives directions from routers and carries them out.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import com.melvivik.sdk.mojo.social.main.features.navigation.directions.Direction

internal interface Navigator {
    fun navigate(direction: Direction)
}
