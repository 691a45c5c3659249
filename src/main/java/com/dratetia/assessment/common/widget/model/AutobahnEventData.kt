/*
 * Holds nullable start, submission id and completion strings for an event.
 */
package com.dratetia.assessment.common.widget.model

data class AutobahnEventData(var startDate: String? = null, var submittedId: String? = null, var completedDate: String? = null)
