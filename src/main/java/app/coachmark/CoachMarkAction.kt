package app.coachmark

/**
 * Holds the various actions related to CoachMark
 */
enum class CoachMarkAction {
    COACH_MARK_SKIPPED, COACH_MARK_NEXT, COACH_MARK_GOT_IT
}
