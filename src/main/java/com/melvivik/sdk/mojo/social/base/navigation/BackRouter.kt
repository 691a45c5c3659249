/*
 * Declares a router that can step back, adding back() to BaseRouter.
 */
package com.melvivik.sdk.mojo.social.base.navigation

interface BackRouter : BaseRouter {
    fun back()
}
