package app.coachmark.support

import com.dratetia.assessment.tdxassessment.response.TdxChoice

/**
 * Posted on the EventBus when the student picks a choice for a fill-in blank: the chosen text
 * (response), the choice and its index (null, "" and -1 when the answer is cleared), the blank that
 * was tapped and whether the choices were shown inline.
 */
class FibResponseEvent(
    val response: String,
    val choice: TdxChoice?,
    val index: Int,
    val clickableSpanEvent: CoachMarkText,
    val inlineMode: Boolean
)
