package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.strings

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * If [quantity] and the plurals resource have different counts of options, and the "other" option isn't specified, it may crash at runtime.
 * If there are not enough arguments, it may crash at runtime.
 */
@Composable
@Suppress("ComposableNaming")
internal fun pluralsResource(id: Int, quantity: Int, vararg formatArgs: Any): String {
    // quantity only selects the plural form; a count shown in the text must also be passed in
    // formatArgs.
    return resources().getQuantityString(id, quantity, *formatArgs)
}

/**
 * Only callable during composition, since it reads composition locals.
 */
@Composable
private fun resources(): android.content.res.Resources {
    // Read the configuration so that callers recompose when it changes
    LocalConfiguration.current
    val context = LocalContext.current

    return context.resources
}
