/*
 * Pairs a non-null name with a non-null value, both fixed at construction.
 */
package com.dratetia.aqua.auth.model

data class CdnResponse(
    val name: String,
    val value: String
)
