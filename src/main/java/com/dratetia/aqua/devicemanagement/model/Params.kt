/*
 * Carries a single non-null params string.
 */
package com.dratetia.aqua.devicemanagement.model

data class Params(
    val params:String
)
