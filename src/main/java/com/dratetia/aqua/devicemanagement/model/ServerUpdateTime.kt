/*
 * Holds one non-null server update time, kept as a string.
 */
package com.dratetia.aqua.devicemanagement.model

data class ServerUpdateTime(val serverUpdateTime: String)
