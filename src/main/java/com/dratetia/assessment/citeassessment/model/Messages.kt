/*
 * Groups three optional message items, each defaulting to null when omitted.
 */
package com.dratetia.assessment.citeassessment.model

data class Messages(
    val latePenalty: MessageItem? = null,
    val scoreUpdated: MessageItem? = null,
    val instructorMessages: MessageItem? = null
)
