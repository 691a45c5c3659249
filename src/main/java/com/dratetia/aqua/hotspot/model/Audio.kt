/*
 * Holds the URL of a glossary item's audio clip, which may be null.
 */
package com.dratetia.aqua.hotspot.model

data class Audio(val completeUrl: String? = null)
