package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

/**
 * Label container for parameters with multiple value.
 *
 * @property label label name.
 */
sealed interface EventLabel {

  val label: String

  companion object {

    /**
     * One key shared by every label enum; only the label text differs.
     */
    const val trackableKey = "event_label"
  }
}
