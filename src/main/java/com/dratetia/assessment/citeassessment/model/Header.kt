/*
 * Holds a header's type and its collapsed and expanded MessageState, each nullable.
 */
package com.dratetia.assessment.citeassessment.model

data class Header (
  val type: String? = null,
  val collapsed: MessageState? = null,
  val expanded: MessageState? = null
)
