/*
 * Contract for any object that exposes a NetworkConfig through a read-only property.
 */
package com.melvivik.sdk.mojo.social.base.network.config

interface NetworkConfigProvider {
    val networkConfig: NetworkConfig
}
