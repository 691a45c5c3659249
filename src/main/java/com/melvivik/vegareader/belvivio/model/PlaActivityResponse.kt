/*
 * Carries a mastery value that defaults to 0, a message, and a recommendation that may be null.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityResponse(val mastery: Float = 0f, val message: String, val recommendation: PlaRecommendation?)
