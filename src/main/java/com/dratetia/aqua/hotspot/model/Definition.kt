/*
 * Carries a glossary item's definition text and its schema string, both nullable.
 */
package com.dratetia.aqua.hotspot.model

data class Definition(val schema: String? = null, val text: String? = null)
