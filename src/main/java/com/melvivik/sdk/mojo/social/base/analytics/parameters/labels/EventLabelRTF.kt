/*
 * Rich text option labels, each exposing its display string through EventLabel.label for use as an
 * event label.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

/**
 * Labels for Rich Text Options (RTF).
 */
enum class EventLabelRTF(override val label: String) : EventLabel {

  BOLD("Bold"),
  ITALIC("Italic"),
  UNDERLINE("Underline"),
  STRIKETHROUGH("Strikethrough"),
  QUOTATION("Quotation"),
  HYPERLINK("Hyperlink"),
  ATTACHMENT("Attachment")
}
