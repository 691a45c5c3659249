package com.melvivik.vegareader.belvivio.model

/** The event types of a study activity, as the recommendation service names them (PlaActivityEvent.eventType). */
enum class PlaActivityEventType(val label: String) {
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE"),
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED")
}
