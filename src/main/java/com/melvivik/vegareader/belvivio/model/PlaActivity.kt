/*
 * Holds one recorded card activity with its identifiers, start and end times as strings, and its
 * events.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivity(val activityId: String, val cardId: String, val cardType: String, val sessionId: String, val startTime: String, val endTime: String, val events: List<PlaActivityEvent>)
