/*
 * Starts each intent through the injected Context; a non-Activity Context requires
 * FLAG_ACTIVITY_NEW_TASK on the intent.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import android.content.Context
import android.content.Intent

internal class InternalRouterImpl(
    private val ctx: Context
) : InternalRouter {
    override fun openIntent(intent: Intent) {
        ctx.startActivity(intent)
    }
}
