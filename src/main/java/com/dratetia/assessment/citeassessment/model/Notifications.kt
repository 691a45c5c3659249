/*
 * Pairs optional messages with an optional header, both defaulting to null.
 */
package com.dratetia.assessment.citeassessment.model

data class Notifications(
    val messages: Messages? = null,
    val header: Header? = null
)
