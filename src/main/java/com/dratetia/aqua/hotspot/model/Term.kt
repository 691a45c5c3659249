/*
 * Carries the glossary term text and its schema string, both optional.
 */
package com.dratetia.aqua.hotspot.model

data class Term(val schema: String? = null, val text: String? = null)
