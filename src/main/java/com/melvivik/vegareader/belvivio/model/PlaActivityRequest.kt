/*
 * Groups activities under one deck; context and contextType default to null, and refreshDeck
 * defaults to false.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityRequest(val deck: String, val activities: List<PlaActivity>, val context: String? = null, val contextType: String? = null, val refreshDeck: Boolean = false)
