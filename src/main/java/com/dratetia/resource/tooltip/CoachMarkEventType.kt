/*
 * Names three coach mark events: skipped, next, or got it.
 */
package com.dratetia.resource.tooltip

enum class CoachMarkEventType {
    COACH_MARK_SKIPPED,
    COACH_MARK_NEXT,
    COACH_MARK_GOT_IT
}
