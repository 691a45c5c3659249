package listeners

/** Told by the CITE assessment summary card once it has handled one of its actions. */
interface CiteAssessmentSummaryListener {
    fun onActionHandled()
}
