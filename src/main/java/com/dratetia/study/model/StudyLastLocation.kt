package com.dratetia.study.model

/**
 * This model is used to record the study last location.
 */
data class StudyLastLocation(
  val activity: String = "study",
  val type: String = "DECK",
  val id: String? = null,
  val cardId: String? = null,
  val deckName: String? = null,
  val updatedTime: String? = null,
  val isInitFromSearch: Boolean = false,
)
