/*
 * Supplies one DisplayMode value through a single non-suspending getter.
 */
package com.melvivik.sdk.mojo.social.base.providers.display

interface DisplaySettingsProvider {
    fun getDisplayMode(): DisplayMode
}
