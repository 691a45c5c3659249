/*
 * Post filter labels, each exposing its display text through EventLabel.label.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

enum class EventLabelPostFiltering(override val label: String) : EventLabel {

  ALL("All"),
  MINE("Mine"),
  SAVED("Saved Posts"),
  TOC("TOC")

}
