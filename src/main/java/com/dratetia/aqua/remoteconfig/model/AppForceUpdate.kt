/*
 * Immutable holder of update settings: two version strings and three boolean flags.
 */
package com.dratetia.aqua.remoteconfig.model

data class AppForceUpdate(
    val forced: Boolean,
    val session_purge: Boolean,
    val version: String,
    val soft_upgrade_version: String,
    val session_purge_soft_update: Boolean
)
