/*
 * Wraps a single EnvironmentType in a data class, giving value equality and copy().
 */
package com.melvivik.sdk.mojo.social.base.network.config

data class Environment(
    val type: EnvironmentType
)
