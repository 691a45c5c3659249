/*
 * Records one event within an activity; score defaults to 0 when it is not given.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityEvent(val eventType: String, val eventTime: String, val score: Int = 0)
