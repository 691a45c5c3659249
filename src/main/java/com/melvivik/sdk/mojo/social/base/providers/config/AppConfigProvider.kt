/*
 * Exposes the host app's environment, version code and name, and debug flag.
 */
package com.melvivik.sdk.mojo.social.base.providers.config

import com.melvivik.sdk.mojo.social.base.network.config.Environment

interface AppConfigProvider {
    fun getEnvironment(): Environment

    fun getVersionCode(): Int

    fun getVersionName(): String

    fun isDebug(): Boolean
}
